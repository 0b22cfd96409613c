package com.tencent.qqlive.tvkplayer.tools.utils;

import android.content.Context;
import android.os.Build;

/**
 * Device facts the player's views read: the model and the screen's size in pixels.
 */
public class DeviceInfo2 {
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
