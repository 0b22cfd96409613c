/*
 * Static logging front that prefixes every message with "[InteractComp]" and sends it to a
 * registered InteractLogListener, or to Android's Log when none is set. The listener is one static
 * field shared by the whole process, so setting it redirects all later logging, and setting it to
 * null sends output back to Log.
 */
package com.tencent.smartscreen.video.push.log;

import android.util.Log;

public class InteractLog {

    private static InteractLogListener listener = null;

    public static void setOnICLogListener(InteractLogListener listener) {
        InteractLog.listener = listener;
    }

    private static String prefixMessage(String message) {
        return "[InteractComp]" + message;
    }

    public static void logError(String tag, String message) {
        if (listener != null) {
            listener.e(tag, prefixMessage(message));
        } else {
            Log.e(tag, prefixMessage(message));
        }
    }

    public static void logInfo(String tag, String message) {
        if (listener != null) {
            listener.i(tag, prefixMessage(message));
        } else {
            Log.i(tag, prefixMessage(message));
        }
    }

    public static void logWarn(String tag, String message) {
        if (listener != null) {
            listener.w(tag, prefixMessage(message));
        } else {
            Log.w(tag, prefixMessage(message));
        }
    }
}
