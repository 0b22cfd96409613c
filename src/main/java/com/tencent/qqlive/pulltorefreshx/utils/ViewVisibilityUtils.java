/*
 * Decides whether a view is mostly on screen by comparing a square at its top-left corner, whose
 * side is 80 divided by scaledDensity, against the view's globally visible rectangle.
 */
package com.tencent.qqlive.pulltorefreshx.utils;

import android.graphics.Rect;
import android.view.View;

public class ViewVisibilityUtils {

    public static boolean isViewMostlyVisible(View view) {
        if (view == null) {
            return false;
        }
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        // A visible rect with a negative top counts as not visible.
        if (rect.top < 0) {
            return false;
        } else {
            int visibleViewLeft = rect.left;
            int visibleViewRight = rect.right;
            int visibleViewBottom = rect.bottom;
            int[] recyclerViewPos = new int[2];
            view.getLocationOnScreen(recyclerViewPos);
            int x = recyclerViewPos[0];
            int y = recyclerViewPos[1];
            int MINVISIBLESIZEWIDTH = 80;

            int padding = (int) (MINVISIBLESIZEWIDTH / AppContextUtils.getResources().getDisplayMetrics().scaledDensity);
            // Overlap of the square with the visible rect: with padding 30 and a 30 by 20 overlap,
            // the ratio is 600/900 ≈ 0.67, just over 0.66.
            int visibleXCount = Math.min(x + padding, visibleViewRight) - Math.max(x, visibleViewLeft);
            int visibleYCount = Math.min(y + padding, visibleViewBottom) - Math.max(y, rect.top);
            if (visibleYCount < 0 || visibleXCount < 0) {
                return false;
            }
            //可见部分需超过 padding * padding 区域的66%
            if ((float) visibleYCount * visibleXCount / (padding * padding) > 0.66) {
                return true;
            }
            return false;
        }
    }
}
