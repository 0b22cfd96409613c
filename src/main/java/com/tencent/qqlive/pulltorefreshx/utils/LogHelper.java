/*
 * Routes info logs through one LogPrinter, which writes them at info level with android.util.Log.
 */
package com.tencent.qqlive.pulltorefreshx.utils;

import android.util.Log;

/**
 * LogHelper提供Log打印
 */

public class LogHelper {

    private static LogPrinter printer = new LogPrinter();

    public static void info(String tag, String msg) {
        printer.print(tag, msg);
    }

    public static class LogPrinter {
        public void print(String tag, String msg) {
            Log.i(tag, msg);
        }
    }
}
