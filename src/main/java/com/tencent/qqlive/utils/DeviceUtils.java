package com.tencent.qqlive.utils;

import android.content.res.Resources;

import com.tencent.thumbplayer.api.manager.TPMgr;

/**
 * Device facts read from the system: the status bar height, and the play capacity level the player
 * core rates the device at.
 */
public class DeviceUtils {
    public static int getStatusBarHeight() {
        Resources resources = AppContext.getApplication().getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getPlayCapacityLevel() {
        return TPMgr.getPlayCapacityLevel();
    }
}
