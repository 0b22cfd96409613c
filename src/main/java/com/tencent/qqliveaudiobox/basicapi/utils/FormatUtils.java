/*
 * Formats numbers, times and byte counts into display strings. The time formatters return null for
 * non-positive epoch milliseconds and create a new SimpleDateFormat on each call. They use the
 * default time zone and locale, except the weekday form, which uses simplified Chinese.
 */
package com.tencent.qqliveaudiobox.basicapi.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtils {
    /**
     * Accepts whatever Double.parseDouble accepts, such as " 1.5 ", "1e3" or "NaN"; null throws
     * inside and yields false.
     */
    public static boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String formatHourMinute(long time) {
        if (time <= 0) {
            return null;
        }
        return new SimpleDateFormat("HH:mm").format(new Date(time));
    }

    public static String formatDateWithWeekday(long time) {
        if (time <= 0) {
            return null;
        }
        return new SimpleDateFormat("MM.dd(E)", Locale.SIMPLIFIED_CHINESE).format(new Date(time));
    }

    public static String formatChineseDate(long time) {
        if (time <= 0) {
            return null;
        }
        return new SimpleDateFormat("MM月dd日").format(new Date(time));
    }

    /**
     * Sizes round up and use 1024-based units. Examples: 1536 bytes gives "0.1M" (0.0015 rounded
     * up), 5.2 MiB gives "6M", and 1.5 GiB gives "1.5G".
     */
    public static String formatFileSize(long fileS) {
        if (fileS <= 0)
            return "0M";

        String unit = "M";
        DecimalFormat df;
        String fileSizeString;
        if (fileS >= 1073741824) {
            df = new DecimalFormat(".0");
            df.setRoundingMode(RoundingMode.UP);
            fileSizeString = df.format((float) fileS / 1073741824);
            unit = "G";
        } else if (fileS >= 1024 * 1024) {
            df = new DecimalFormat("#");
            df.setRoundingMode(RoundingMode.UP);
            fileSizeString = df.format((float) fileS / (1024 * 1024));
        } else {
            df = new DecimalFormat("0.0");
            df.setRoundingMode(RoundingMode.UP);
            fileSizeString = df.format((float) fileS / (1024 * 1024));
        }
        return fileSizeString + unit;
    }
}
