package com.tencent.qqliveaudiobox.basicapi;

import android.content.Context;

/**
 * App-wide helpers of the video app.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /** The application context BasicConfig holds. */
    public static Context getVideoAppContext() {
        return BasicConfig.getContext();
    }
}
