package com.online.friday.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class Utils {
    private static final String TAG = "Friday";
    private static Context sContext;

    /**
     * Keeps the application context for the helpers below and for UserHelper. ActivityMain calls
     * it first thing.
     */
    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    static Context getContext() {
        return sContext;
    }

    /**
     * Stand-in for Google Analytics, which is not rebuilt here: the screen hit is only logged.
     */
    public static void sendToGA(String screenName) {
        Log.i(TAG, "GA hit: " + screenName);
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The price as shown under a product, dots between thousands: "1200000" gives "1.200.000 đ".
     * Text that is not a number is shown as it is.
     */
    public static String getPrice(String price) {
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setGroupingSeparator('.');
            return new DecimalFormat("#,###", symbols).format(Double.parseDouble(price)) + " \u0111";
        } catch (Exception e) {
            return price;
        }
    }

    public static int getScreenWidth() {
        return sContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return sContext.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * dp to pixels: on a density 3 screen, length(40) is 120.
     */
    public static float length(float dp) {
        return dp * sContext.getResources().getDisplayMetrics().density;
    }

    public static int getNavigationBarHeight(Activity activity) {
        return getSystemDimension(activity, "navigation_bar_height");
    }

    public static int getStatusBarHeight(Activity activity) {
        return getSystemDimension(activity, "status_bar_height");
    }

    private static int getSystemDimension(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Text to int; anything that is not a number gives 0.
     */
    public static int getInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Flattens an array to one comma-separated string for a parcel; null stays null.
     */
    public static String getFromArray(String[] values) {
        return values == null ? null : android.text.TextUtils.join(",", values);
    }

    /**
     * Splits what getFromArray made; null stays null and "" gives an empty array.
     */
    public static String[] getFromString(String value) {
        if (value == null) return null;
        if (value.length() == 0) return new String[0];
        return value.split(",", -1);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The manifest's versionName, or "" when it cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }
}
