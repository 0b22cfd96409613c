package com.lanvenex.aiagent.base.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The current time as text, for file names, task ids and log lines.
 */
public class TimeUtils {
    private static String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** For file names: 20240131_235959. */
    public static String getCurrentTimeString() {
        return format("yyyyMMdd_HHmmss");
    }

    public static String getTimestamp() {
        return format("yyyyMMddHHmmssSSS");
    }

    public static String nowString() {
        return format("yyyyMMddHHmmss");
    }

    public static String getFormattedTime() {
        return format("HH:mm:ss.SSS");
    }

    public static String formatNow() {
        return format("yyyy-MM-dd HH:mm:ss");
    }
}
