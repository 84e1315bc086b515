/*
 * Stores the logged-in user's email, business id and business name in the private "user"
 * preferences, via the context from Utils.initialize, which must run first.
 */
package com.online.friday.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.online.friday.model.User;

/**
 * Keeps the logged-in business owner in shared preferences, so the login lasts across starts. A
 * null email means nobody is logged in.
 */
public class UserHelper {
    private static SharedPreferences getPreferences() {
        return Utils.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public static String getEmail() {
        return getPreferences().getString("email", null);
    }

    public static String getBusinessId() {
        return getPreferences().getString("business_id", null);
    }

    public static String getBusinessName() {
        return getPreferences().getString("business_name", null);
    }

    public static void updateBusinessName(String businessName) {
        getPreferences().edit().putString("business_name", businessName).apply();
    }

    public static void saveUser(User user) {
        // All three keys go in one edit, so they are stored together. apply updates memory at once
        // and writes to disk in the background.
        getPreferences().edit()
                .putString("email", user.email)
                .putString("business_id", user.businessId)
                .putString("business_name", user.businessName)
                .apply();
    }

    public static void clearUser() {
        // Removes every key, business name included, so all three getters return null afterwards.
        getPreferences().edit().clear().apply();
    }
}
