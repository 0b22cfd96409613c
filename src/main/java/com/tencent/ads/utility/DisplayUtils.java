/*
 * Classifies the default display as portrait or landscape by comparing its current width and
 * height, which are read fresh on each call. isPortrait and isLandscape compare the code that
 * getScreenOrientation returns.
 */
package com.tencent.ads.utility;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

/**
 * 屏幕方向判断工具类
 */
public class DisplayUtils {

    /**
     * 获取屏幕方向
     *
     * @param context
     * @return 1 - portrait; 2 - landscape
     */
    public static int getScreenOrientation(Context context) {
        // The result stays 0 when no WindowManager or Display is available or any Throwable
        // occurs, so isPortrait and isLandscape both return false in that case.
        int screenOrientation = 0;
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                @SuppressWarnings("deprecation")
                Display display = windowManager.getDefaultDisplay();
                if (display != null) {
                    int width = 0, height = 0;
                    // Display.getSize needs API 13; older releases fall back to the deprecated
                    // getWidth and getHeight.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                        Point size = new Point();
                        display.getSize(size);
                        width = size.x;
                        height = size.y;
                    } else {
                        width = display.getWidth();
                        height = display.getHeight();
                    }

                    // A square screen counts as portrait; 1080x1920 gives 1 and 1920x1080 gives 2.
                    if (width <= height) {
                        screenOrientation = 1;
                    } else {
                        screenOrientation = 2;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return screenOrientation;
    }

    public static boolean isPortrait(Context context) {
        return (1 == getScreenOrientation(context));
    }

    public static boolean isLandscape(Context context) {
        return (2 == getScreenOrientation(context));
    }

}
