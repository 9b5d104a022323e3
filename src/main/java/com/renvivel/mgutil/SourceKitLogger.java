package com.renvivel.mgutil;

import android.util.Log;

/**
 * Logger Class for SDK logs.
 * There are various levels of logging you can use to suppress certain things you do not want to see in the console.
 */
public class SourceKitLogger {
    private static String TAG = "SourceKitLogger";
    public static final String LOG_LOCAL_MOUDLE_TAG = "MGMISDK";
    public static final String LOG_LOCAL_MOUDLE_ID = "200";

    /**
     * Different levels of logging
     */
    public enum LogLevel {
        /**
         * Log with {@link Log#v(String, String)}
         */
        verbose(1),
        /**
         * Log with {@link Log#d(String, String)}
         */
        debug(2),
        /**
         * Log with {@link Log#i(String, String)}
         */
        info(3),
        /**
         * Log with {@link Log#w(String, String)}
         */
        warning(4),
        /**
         * Log with {@link Log#e(String, String)}
         */
        error(5),
        alldebug(6),
        /**
         * Don't Log anything
         */
        invalid(7);

        private int value;

        LogLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The default alldebug (6) is above info and warning, so i() and w() log nothing by default,
     * while d() and e() still log.
     */
    public static LogLevel LEVEL = LogLevel.alldebug;

    /**
     * Logs only at verbose level.
     */
    public static void v(String tag, String msg) {
        if (LEVEL.getValue() <= LogLevel.verbose.getValue()) {
            Log.v(tag, msg == null ? "null" : msg);
        }
    }

    /**
     * At alldebug the tag gets a "mgmisdk_" prefix. Levels up to error log with the tag as given;
     * invalid logs nothing.
     */
    public static void d(String tag, String msg) {
        if (LEVEL.getValue() == LogLevel.alldebug.getValue()) {
            msg = msg == null ? "null" : msg;
            tag = "mgmisdk_" + tag;
            Log.d(tag, msg);
        } else if (LEVEL.getValue() <= LogLevel.error.getValue()) {
            msg = msg == null ? "null" : msg;
            Log.d(tag, msg);
        }

    }

    public static void i(String tag, String msg) {
        if (LEVEL.getValue() <= LogLevel.info.getValue()) {
            msg = msg == null ? "null" : msg;
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LEVEL.getValue() <= LogLevel.warning.getValue()) {
            msg = msg == null ? "null" : msg;
            Log.w(tag, msg);
        }
    }

    /**
     * At alldebug the given tag is dropped and "mgmisdk_" is used as the tag.
     */
    public static void e(String tag, String msg) {
        if (LEVEL.getValue() == LogLevel.alldebug.getValue()) {
            msg = msg == null ? "null" : msg;
            Log.e("mgmisdk_", msg);
        } else if (LEVEL.getValue() <= LogLevel.error.getValue()) {
            msg = msg == null ? "null" : msg;
            Log.e(tag, msg);
        }
    }

    /**
     * Ignores LEVEL and always logs, even at invalid.
     */
    public static void e(String tag, String msg, Throwable tr) {
        msg = msg == null ? "null" : msg;
        Log.e(tag, msg, tr);
    }

    public static void setLoggingLevel(LogLevel level) {
        Log.i(TAG, "Changing logging level from :" + LEVEL + ". To:" + level);
        LEVEL = level;
    }
}
