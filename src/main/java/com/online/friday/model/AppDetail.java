/*
 * Holds the app information from a server response: an option value, a message and the latest
 * version string. It also checks whether that version is newer than the installed one.
 */
package com.online.friday.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.online.friday.common.Utils;

public class AppDetail {
    @SerializedName("option")
    public int option;

    @SerializedName("message")
    public String message;

    @SerializedName("version")
    public String version;

    /**
     * Segments are read as numbers through Utils.getInt. Equal versions, including "2.0" against
     * "2.0.0", return false because no segment differs.
     */
    public boolean hasNewVersion(Context context) {
        // Compared segment by segment as numbers, a missing segment counting as 0, e.g. "1.10" is
        // newer than "1.9.9".
        String[] installed = Utils.getAppVersion(context).split("\\.");
        String[] server = version.split("\\.");
        for (int i = 0; i < Math.max(installed.length, server.length); i++) {
            int installedPart = i < installed.length ? Utils.getInt(installed[i]) : 0;
            int serverPart = i < server.length ? Utils.getInt(server[i]) : 0;
            if (installedPart != serverPart) {
                return installedPart < serverPart;
            }
        }
        return false;
    }
}
