package com.renvivel.mgutil;

import android.content.Context;

public class SharedPrefUtils {
    /** The SDK's preferences file. */
    public static final String PREFS_NAME = "mgmi_sdk_prefs";

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
