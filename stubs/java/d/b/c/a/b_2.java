/* Stand-in for the HTTP DNS library's obfuscated log helper: a(tag, msg) writes a debug line, c() an info line, both through the library's LoggerAdapter; a() says whether debug lines are written, which they always are here. */
package d.b.c.a;

import android.util.Log;

import com.tencent.httpdns.utils.LoggerAdapter;

public class b_2 {
    public static boolean a() {
        return true;
    }

    public static void a(String tag, String msg) {
        LoggerAdapter.sDefaultLogger.log(Log.DEBUG, tag, msg);
    }

    public static void c(String tag, String msg) {
        LoggerAdapter.sDefaultLogger.log(Log.INFO, tag, msg);
    }
}
