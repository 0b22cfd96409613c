/* Stand-in for the HTTP DNS library's obfuscated log helper: debug(tag, msg) writes a debug line, info() an info line, both through the library's LoggerAdapter; isDebugEnabled() says whether debug lines are written, which they always are here. */
package d.b.c.a;

import android.util.Log;

import com.tencent.httpdns.utils.LoggerAdapter;

public class b_2 {
    public static boolean isDebugEnabled() {
        return true;
    }

    public static void debug(String tag, String msg) {
        LoggerAdapter.sDefaultLogger.log(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        LoggerAdapter.sDefaultLogger.log(Log.INFO, tag, msg);
    }
}
