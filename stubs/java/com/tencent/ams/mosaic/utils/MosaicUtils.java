// Stand-in for the Mosaic engine's utilities (outside code): only what the ad views call.
package com.tencent.ams.mosaic.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class MosaicUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void safeRemoveView(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
