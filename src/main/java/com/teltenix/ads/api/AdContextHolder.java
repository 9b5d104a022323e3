/*
 * Keeps one process-wide Context. setContext stores only the first value it is given, and
 * getContext returns that value, or null before any call.
 */
package com.teltenix.ads.api;

import android.app.Application;
import android.content.Context;

public class AdContextHolder {
    private static Context context = null;
    private static Application application = null;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        if (context == null) {
            context = ctx;
        }

    }
}
