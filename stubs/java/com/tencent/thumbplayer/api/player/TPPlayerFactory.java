/* Stand-in for the ThumbPlayer SDK (the native player core, not served by any registry): called members only. */
package com.tencent.thumbplayer.api.player;

import android.content.Context;
import android.os.Looper;

public class TPPlayerFactory {
    public static ITPPlayer createTPPlayer(Context context, Looper callbackLooper, Looper workLooper,
                                           TPPlayerConstructParams params) {
        return new TPClockPlayer(callbackLooper != null ? callbackLooper : Looper.getMainLooper());
    }
}
