/*
 * Builds a SubtitleConfig with fixed font sizes, margins and per-line character limits. Its screen
 * width comes from the longer side of the current window. That side is looked up through the
 * WindowManager and kept in a static cache. A failed lookup is logged and yields zero, and
 * createConfig then falls back to 1920 pixels.
 */
package com.tencent.qqlive.tvkplayer.plugin.subtitle.config;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

public class SubtitleConfigLoader {


    /**
     * Cache for getScreenMaxSize. Zero means not found yet, so a lookup that failed is tried again
     * on the next call.
     */
    private static int screenMaxSize = 0;

    public static SubtitleConfig createConfig() {

        SubtitleConfig config = new SubtitleConfig();


        // This local shadows the static cache of the same name. It holds the returned value, which
        // may be zero.
        int screenMaxSize = getScreenMaxSize(TVKCommParams.getApplicationContext());
        config.screenWidth = screenMaxSize;
        config.fontSizeCh = 24;
        config.fontSizeEng = 16;


        config.fontSizeThai = 36;
        config.fontSizeSmall = 12;


        config.bottomMargin = 60;
        config.sideMargin = 100;
        config.widthRatio = 100;

        if (screenMaxSize <= 0) {
            config.screenWidth = 1920;
        }

        // The wrap width leaves 100 pixels on each side. For example, a width of 1920 gives 1720.
        config.maxLineWidth = config.screenWidth - 200;
        config.firstLineLength = 30;
        config.secondLineLength = 60;
        config.thaiLineLength = 60;

        return config;
    }


    // Returns the longer side of the window in pixels, cached after the first successful lookup.
    public static int getScreenMaxSize(Context context) {
        if (screenMaxSize != 0) {
            return screenMaxSize;
        }
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = 0, height = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics windowMetrics = wm.getCurrentWindowMetrics(); // Requires API 30+
                width = windowMetrics.getBounds().width();
                height = windowMetrics.getBounds().height();

            } else {
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                width = dm.widthPixels;
                height = dm.heightPixels;
            }
            // Taking the larger side makes the result the same in portrait and landscape. For
            // example, a 1080x2340 window gives 2340.
            screenMaxSize = Math.max(height, width);
        } catch (Throwable e) {
            TVKLogger.printException("TVKPlayer", e);
        }
        return screenMaxSize;
    }
}
