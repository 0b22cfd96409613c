package com.tencent.qqlive.viewframe.utils;

import android.content.Context;
import android.os.Build;

/** Screen size and the platform checks that ViewFrameTextView lays its text out by. */
public final class ViewFrameUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** TextView.getMaxLines exists from API 16 on; before that the view keeps its own limit. */
    public static boolean useSystemMaxLines() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /** StaticLayout measuring for the custom ellipsis works on every supported level. */
    public static boolean isLayoutAdjustEnabled() {
        return true;
    }
}
