/*
 * Formats the current time as year-month-day hour:minute:second.millis, using US locale digits.
 */
package com.tencent.qqlivetv.base.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
