/*
 * Computes where a view sits inside a chosen ancestor, in that ancestor's scrolled content
 * coordinates, for exposure reporting. It walks up the parent chain, adding each ancestor's offset
 * and removing its scroll, and accumulates into a static two-element buffer.
 */
package com.tencent.qqliveaudiobox.basicapi.utils;

import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tencent.qqlive.utils.FontUtils;

//用于支持曝光上报
public class ExposureUtils {


    private static float[] tempLocation = new float[2];

    public static boolean computeViewRect(ViewGroup root, View view, Rect outRect) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && FontUtils.isDebug() && (!view.isAttachedToWindow())) {
            Log.e("ExposureReporterUtils", "view:[" + view.hashCode() + "] not attach to window! but ok, we continue do it, we could!");
        }
        // Starts from the view's own left and top in its parent. Example: a view at (10,20) whose
        // parent sits at (0,100) and is scrolled 30 in y gives (10,90) before the root's scroll is
        // applied.
        tempLocation[1] = tempLocation[0] = 0.0f;
        tempLocation[0] += view.getLeft();
        tempLocation[1] += view.getTop();
        ViewParent p;
        for (p = view.getParent(); (p instanceof View) && (p != root); p = p.getParent()) {
            View pa = (View) p;
            tempLocation[0] -= pa.getScrollX();
            tempLocation[1] -= pa.getScrollY();
            tempLocation[0] += pa.getLeft();
            tempLocation[1] += pa.getTop();
        }
        // The root's scroll is subtracted but not its left and top, so the result is relative to
        // the root itself.
        if (root != null) {
            tempLocation[0] -= root.getScrollX();
            tempLocation[1] -= root.getScrollY();
        }
        outRect.left = (int) (tempLocation[0] + 0.5f);
        outRect.top = (int) (tempLocation[1] + 0.5f);
        outRect.right = outRect.left + view.getWidth();
        outRect.bottom = outRect.top + view.getHeight();
        // True only when the walk stopped at root; false when it reached a non-View parent first.
        return p == root;
    }
}
