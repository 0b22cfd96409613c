/*
 * Reads sizes from Resources.getSystem(), the system-wide resources, so no app context is needed
 * and the values come from the system's display metrics, not an activity's.
 */
package com.tencent.qqlive.utils;

import android.content.res.Resources;

/**
 * The device screen's size in pixels and the status bar's height.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources system = Resources.getSystem();
        // getIdentifier returns 0 when the system defines no such dimension, and the method then
        // reports a height of 0.
        int id = system.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? system.getDimensionPixelSize(id) : 0;
    }
}
