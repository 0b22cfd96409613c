package com.lanvenex.aiagent.base.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 通用时间工具类
 * The current time as text, for file names, task ids and log lines; seconds, day-of-year
 * differences and interval checks.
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

    /**
     * 当前秒时间戳
     * @return Now in Seconds Timestamp
     */
    public static long currentSeconds() {
        // Truncates: 1999 ms gives 1.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 两个时间戳在各自年份中的天序号之差
     * @param leftTime 较小时间戳
     * @param rightTime 较大时间戳
     * @return 天数差
     */
    public static int dayOfYearDiff(long leftTime, long rightTime) {
        // Years are ignored and the default time zone applies; Dec 31 of a non-leap year to the
        // next Jan 1 gives 1 - 365 = -364.
        Calendar leftDate = Calendar.getInstance();
        leftDate.setTimeInMillis(leftTime);
        Calendar rightDate = Calendar.getInstance();
        rightDate.setTimeInMillis(rightTime);
        return (rightDate.get(Calendar.DAY_OF_YEAR) - leftDate.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * 判断时间戳间距是否超过指定的时间间隔
     * @param pivotTimeMillis 起始的时间戳
     * @param currentTimeMillis 当前时间戳
     * @param timeIntervalMillis 期望的时间间隔
     * @return 起始时间到当前时间戳是否已经经过了指定时间间隔
     */
    public static boolean isIntervalElapsed(long pivotTimeMillis, long currentTimeMillis, long timeIntervalMillis) {
        // A pivot later than current, as after a clock change, counts as elapsed.
        if(currentTimeMillis < pivotTimeMillis){
            return true;
        }
        if (pivotTimeMillis <= 0) {
            return true;
        } else {
            // The bound is inclusive: pivot 1000, current 6000, interval 5000 gives true.
            return currentTimeMillis - pivotTimeMillis >= timeIntervalMillis;
        }
    }
}
