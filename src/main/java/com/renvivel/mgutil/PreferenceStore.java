package com.renvivel.mgutil;

import android.content.Context;

/**
 * The SDK's preferences (in {@link SharedPrefUtils#PREFS_NAME}) bound to the application context.
 */
public class PreferenceStore {
    private static volatile PreferenceStore instance;
    private final Context context;

    private PreferenceStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore(context);
                }
            }
        }
        return instance;
    }

    public String getOaid() {
        return SharedPrefUtils.getString(context, "oaid", "");
    }
}
