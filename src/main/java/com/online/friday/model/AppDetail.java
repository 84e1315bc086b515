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

    public boolean hasNewVersion(Context context) {
        // Dots are dropped and the digits compared as numbers, e.g. "1.2.3" becomes 123.
        return Utils.getInt(Utils.getAppVersion(context).replace(".", "")) < Utils.getInt(version.replace(".", ""));
    }
}
