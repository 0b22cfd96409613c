/*
 * Routes voice-module logging through a static facade. When a LogSink is installed, every message
 * goes to it, reduced to info or error with any throwable dropped. Otherwise the message goes to
 * Logcat at its own level, prefixed with the caller's file, method and line. Only info and error
 * are public, and both pass a null throwable.
 */
package com.lanvenex.voice.log;

import android.util.Log;

public final class VoiceLog {
    private static LogSink sink;

    /**
     * 设置 LogSink
     *
     * @param s LogSink
     */
    public static void setSink(LogSink s) {
        // Passing null switches output back to Logcat.
        sink = s;
    }

    private static void dispatch(String tag, Level level, String msg, Throwable tr) {
        if (sink != null) {
            logToSink(tag, level, msg, tr);
        } else {
            logToLogcat(tag, level, msg, tr);
        }
    }

    private static void logToLogcat(String tag, Level level, String msg, Throwable tr) {
        // Frame 0 is logToLogcat, frame 1 is dispatch, frame 2 is info or error, and frame 3 is
        // their caller. Adding or removing a call level between the public method and here would
        // label the wrong caller.
        StackTraceElement element = new Throwable().getStackTrace()[3];
        String className = element.getFileName();
        // Strips the extension so the prefix shows a bare file name. For example, a call from
        // FeedbackSender.sendResult yields a prefix beginning "[FeedbackSender: sendResult: ". A
        // missing file name prints as "null".
        if (className != null && className.contains(".java")) {
            className = className.replace(".java", "");
        }
        String methodName = element.getMethodName();
        int lineNumber = element.getLineNumber();
        String logMessage = String.format("[%s: %s: %d]%s", className, methodName, lineNumber, msg);
        switch (level) {
            case DEBUG:
                if (tr == null) {
                    Log.d(tag, logMessage);
                } else {
                    Log.d(tag, logMessage, tr);
                }
                break;
            case INFO:
                if (tr == null) {
                    Log.i(tag, logMessage);
                } else {
                    Log.i(tag, logMessage, tr);
                }
                break;
            case WARN:
                if (tr == null) {
                    Log.w(tag, logMessage);
                } else {
                    Log.w(tag, logMessage, tr);
                }
                break;
            case ERROR:
                if (tr == null) {
                    Log.e(tag, logMessage);
                } else {
                    Log.e(tag, logMessage, tr);
                }
                break;
            case VERBOSE:
                if (tr == null) {
                    Log.v(tag, logMessage);
                } else {
                    Log.v(tag, logMessage, tr);
                }
                break;
            default:
                break;
        }
    }

    /**
     * DEBUG, VERBOSE and INFO go to sink.info, and WARN and ERROR go to sink.error. Only the tag
     * and message are passed, with no caller prefix or throwable.
     */
    private static void logToSink(String tag, Level level, String msg, Throwable tr) {
        if (sink != null) {
            switch (level) {
                case DEBUG:
                case VERBOSE:
                case INFO:
                    sink.info(tag, msg);
                    break;
                case WARN:
                case ERROR:
                    sink.error(tag, msg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The order here is not severity order; both switches test names, so reordering does not
     * change routing.
     */
    private enum Level {
        DEBUG, INFO, VERBOSE, WARN, ERROR
    }

    /**
     * 输出 info 日志
     *
     * @param tag 日志标签
     * @param msg 日志内容
     */
    public static void info(String tag, String msg) {
        dispatch(tag, Level.INFO, msg, null);
    }

    /**
     * 输出 error 日志
     *
     * @param tag 日志标签
     * @param msg 日志内容
     */
    public static void error(String tag, String msg) {
        dispatch(tag, Level.ERROR, msg, null);
    }
}
