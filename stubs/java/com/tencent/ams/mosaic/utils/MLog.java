// Stand-in for the Mosaic logger (outside code): writes to android.util.Log.
package com.tencent.ams.mosaic.utils;

import android.util.Log;

public class MLog {

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
