package com.tencent.qqlive.utils;

import android.content.res.Resources;

/**
 * Device facts read from the system: the status bar height.
 */
public class DeviceUtils {
    public static int getStatusBarHeight() {
        Resources resources = AppContext.getApplication().getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
