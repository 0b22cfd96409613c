package com.lanvenex.tvagent.voice.view.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sets a view's layout size: which = 1 for the width, 3 for the height.
 */
public class ViewSizeUtils {
    public static void setSize(View view, int which, int size, boolean relayout) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        if (which == 3) {
            params.height = size;
        } else {
            params.width = size;
        }
        view.setLayoutParams(params);
        if (relayout) {
            view.requestLayout();
        }
    }
}
