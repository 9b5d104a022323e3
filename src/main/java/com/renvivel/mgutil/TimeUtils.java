/*
 * Formats the current time with a given or default SimpleDateFormat. It also formats playback
 * progress as "mm:ss/mm:ss" through one StringBuilder and one Formatter, kept in static fields and
 * reused across calls.
 */
package com.renvivel.mgutil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class TimeUtils {
    /**
     * Gives 14 digits, year through second, with no separators.
     */
    public static final SimpleDateFormat DEFAULT_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");

    // 格式化当前时间
    public static String formatNow(SimpleDateFormat dateFormat) {
        if (dateFormat == null) {
            dateFormat = DEFAULT_FORMAT;
        }
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    // 格式化播放时间
    private static StringBuilder builder;
    private static Formatter formatter;

    /**
     * Example: position 75500 and duration 3725000 give 75 s and 3725 s, formatted as
     * "01:15/62:05". Minutes are not folded into hours.
     */
    public static String formatProgress(long position, long duration) {
        if (builder == null) {
            builder = new StringBuilder();
        }
        if (formatter == null) {
            formatter = new Formatter(builder, Locale.getDefault());
        }

        // The cast applies to duration before the division, so a value beyond the int range is
        // truncated first.
        int totalSeconds = (int) duration / 1000;
        int totalSecond = totalSeconds % 60;
        int totalMinute = totalSeconds / 60;
        int currentSeconds = (int) position / 1000;
        int currentSecond = currentSeconds % 60;
        int currentMinute = currentSeconds / 60;

        // Clearing the shared buffer is needed because the Formatter appends to it. Without this,
        // each result would include all earlier ones.
        builder.setLength(0); // reset buffer
        return formatter.format("%02d:%02d/%02d:%02d", currentMinute, currentSecond, totalMinute, totalSecond).toString();
    }
}
