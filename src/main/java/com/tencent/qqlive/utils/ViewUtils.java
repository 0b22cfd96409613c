package com.tencent.qqlive.utils;

import android.view.View;

/**
 * View helpers: show or hide a view that may be absent, and the screen width.
 */
public class ViewUtils {
    public static void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static int getScreenWidth() {
        return AppContext.getApplication().getResources().getDisplayMetrics().widthPixels;
    }
}
