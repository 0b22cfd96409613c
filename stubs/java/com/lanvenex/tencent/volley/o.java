/* Stand-in for the log facade of the maker's volley copy: formats like com.android.volley.VolleyLog and hands the line to the adapter set with f(), else to logcat. */
package com.lanvenex.tencent.volley;

import android.util.Log;

import java.util.Locale;

public class o {
    private static final String TAG = "Volley";
    private static volatile f adapter;
    private static volatile boolean debug;

    /** Sets the adapter and whether debug lines are written. */
    public static void f(f logAdapter, boolean isDebug) {
        adapter = logAdapter;
        debug = isDebug;
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
    }

    /** Debug line. */
    public static void e(String format, Object... args) {
        if (!debug) {
            return;
        }
        String msg = format(format, args);
        if (adapter != null) {
            adapter.d(TAG, msg);
        } else {
            Log.d(TAG, msg);
        }
    }

    /** Error line. */
    public static void c(String format, Object... args) {
        String msg = format(format, args);
        if (adapter != null) {
            adapter.e(TAG, msg);
        } else {
            Log.e(TAG, msg);
        }
    }

    /** Error line with its cause. */
    public static void d(Throwable tr, String format, Object... args) {
        String msg = format(format, args);
        if (adapter != null) {
            adapter.e(TAG, msg, tr);
        } else {
            Log.e(TAG, msg, tr);
        }
    }
}
