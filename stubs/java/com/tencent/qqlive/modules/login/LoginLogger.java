/* Stand-in for the sign-in SDK's logger (a sign-in service, not rebuilt here): lines go to the
 * Android log, a format with its arguments filled in. */
package com.tencent.qqlive.modules.login;

import android.util.Log;

public final class LoginLogger {
    private LoginLogger() {
    }

    public static void log(String tag, String format, Object... args) {
        Log.i(tag, args.length == 0 ? format : String.format(format, args));
    }

    public static void log(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
