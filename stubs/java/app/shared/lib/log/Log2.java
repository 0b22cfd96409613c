/* Stand-in for the shared log library's Log2 (not served here): writes to the Android log. */
package app.shared.lib.log;

import android.util.Log;

public class Log2 {
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
