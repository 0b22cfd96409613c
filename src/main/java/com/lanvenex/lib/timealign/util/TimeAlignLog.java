/*
 * Routes the library's log calls either to a registered LogListener or, when none is set, to
 * Logcat. Every public method funnels into log, which checks the static logger on each call, so
 * setLogger switches the output for all later messages. The Logcat path prefixes each message with
 * the caller's file, method and line, taken from the current stack.
 */
package com.lanvenex.lib.timealign.util;

import android.util.Log;

public final class TimeAlignLog {
    /**
     * Null until setLogger is called; setting it back to null restores Logcat output.
     */
    private static LogListener logger;

    private enum Level {
        D,
        E,
        I,
        V,
        W
    }

    private static void logToLogcat(String tag, Level level, String message, Throwable e) {
        // Index 4 counts frames from here: logToLogcat, log, the WithTag method, then debug,
        // error, info or logError, so element 4 is their caller; a direct call to a WithTag method
        // reports one frame further up.
        StackTraceElement element = new Throwable().getStackTrace()[4];
        String fileName = element.getFileName();
        String methodName = element.getMethodName();
        int line = element.getLineNumber();
        if (fileName != null && fileName.contains(".java")) {
            // Strips the extension, e.g. "Foo.java" becomes "Foo", so the prefix reads "[Foo: run:
            // 42]message".
            fileName = fileName.replace(".java", "");
        }
        String msg = String.format("[%s: %s: %d]%s", fileName, methodName, line, message);
        switch (level) {
            case D:
                if (e == null) {
                    Log.d(tag, msg);
                } else {
                    Log.d(tag, msg, e);
                }
                break;
            case E:
                if (e == null) {
                    Log.e(tag, msg);
                } else {
                    Log.e(tag, msg, e);
                }
                break;
            case I:
                if (e == null) {
                    Log.i(tag, msg);
                } else {
                    Log.i(tag, msg, e);
                }
                break;
            case V:
                if (e == null) {
                    Log.v(tag, msg);
                } else {
                    Log.v(tag, msg, e);
                }
                break;
            case W:
                if (e == null) {
                    Log.w(tag, msg);
                } else {
                    Log.w(tag, msg, e);
                }
                break;
                default:
                    break;
        }
    }

    private static void logToListener(String tag, Level level, String message, Throwable e) {
        if (logger != null) {
            switch (level) {
                case D:
                case I:
                case V:
                    logger.i(tag, message);
                    break;
                case E:
                case W:
                    logger.e(tag, message);
                    break;
                    default:
                        break;
            }
        }
    }

    private static void log(String tag, Level level, String message, Throwable e) {
        if (logger != null) {
            logToListener(tag, level, message, e);
        } else {
            logToLogcat(tag, level, message, e);
        }
    }

    public static void debug(String message) {
        debugWithTag("TimeAlign", message);
    }

    public static void debugWithTag(String tag, String message) {
        log(tag, Level.D, message, null);
    }

    public static void error(String message) {
        errorWithTag("TimeAlign", message);
    }

    public static void errorWithTag(String tag, String message) {
        log(tag, Level.E, message, null);
    }

    public static void info(String message) {
        infoWithTag("TimeAlign", message);
    }

    public static void infoWithTag(String tag, String message) {
        log(tag, Level.I, message, null);
    }

    public static void setLogger(LogListener logListener) {
        logger = logListener;
    }

    public static void logError(String message) {
        errorWithTag("TimeAlign", message);
    }

}
