/*
 * Static logging facade that forwards debug, info and error messages and flush requests to the
 * LogPrinter installed by init. The printer is a shared static, so init must run before any
 * logging call, or forwarding hits a null printer. Each log method returns 0 whatever the printer
 * returns.
 */
package com.tencent.qqliveaudiobox.log;

import android.text.TextUtils;
import android.util.Log;

public final class TvLog {
    private static boolean enabled = false;

    private static LogPrinter printer;

    public static int debug(String tag, String msg) {
        return debugImpl(tag, msg);
    }

    public static int error(String tag, String msg) {
        return errorImpl(tag, msg);
    }

    public static int errorWithStack(String tag, Throwable throwable) {
        return errorWithStack(tag, throwable, "");
    }

    private static int debugImpl(String tag, String msg) {
        printer.debug(tag, msg);
        return 0;
    }

    private static int errorImpl(String tag, String msg) {
        printer.error(tag, msg);
        return 0;
    }

    /**
     * Builds the message as msg plus a newline, followed by the throwable's stack trace. An empty
     * or null msg adds nothing, and a null throwable adds no trace. Example: msg "load" with an
     * exception gives "load\n" followed by the trace, and when both are empty an empty string is
     * logged.
     */
    public static int errorWithStack(String tag, Throwable throwable, String msg) {
        String message;
        if (!TextUtils.isEmpty(msg)) {
            message = msg + "\n";
        } else {
            message = "";
        }
        if (throwable != null) {
            message = message + Log.getStackTraceString(throwable);
        }
        return error(tag, message);
    }

    public static int info(String tag, String msg) {
        return infoImpl(tag, msg);
    }

    private static int infoImpl(String tag, String msg) {
        printer.info(tag, msg);
        return 0;
    }


    /**
     * Uses the same message assembly as errorWithStack, but logs at info level.
     */
    public static int infoWithStack(String tag, Throwable throwable, String msg) {
        String message;
        if (!TextUtils.isEmpty(msg)) {
            message = msg + "\n";
        } else {
            message = "";
        }
        if (throwable != null) {
            message = message + Log.getStackTraceString(throwable);
        }
        return info(tag, message);
    }

    public static void init(LogPrinter logPrinter, boolean enable) {
        printer = logPrinter;
        enabled = enable;
    }

    public static void flush(int level) {
        flush(level, null);
    }

    public static void flush(int level, String name) {
        printer.flush(level);
    }

}
