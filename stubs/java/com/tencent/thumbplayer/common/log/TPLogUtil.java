/* Stand-in for the ThumbPlayer SDK (the native player core, not served by any registry): called members only. */
package com.tencent.thumbplayer.common.log;

import android.util.Log;

public class TPLogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
