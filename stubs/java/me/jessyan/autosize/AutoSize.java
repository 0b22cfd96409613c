/*
 * Stand-in for AndroidAutoSize (not served here): sets the density the app asks for, so that
 * the design size in dp fills the screen's width (or height).
 */
package me.jessyan.autosize;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSize {
    private AutoSize() {
    }

    public static void initCompatMultiProcess(Context context) {
        AutoSizeConfig.getInstance().init(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        onAdaptListener listener = config.getOnAdaptListener();
        if (listener != null) {
            listener.onAdaptBefore(activity, activity);
        }
        apply(activity.getResources(), sizeInDp, isBaseOnWidth);
        if (config.getApplication() != null) {
            apply(config.getApplication().getResources(), sizeInDp, isBaseOnWidth);
        }
        if (listener != null) {
            listener.onAdaptAfter(activity, activity);
        }
    }

    static void apply(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        if (sizeInDp <= 0) {
            return;
        }
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The height used is the full screen height that AutoSizeConfig.init captured.
        // AndroidAutoSize subtracts the status bar height here unless its device-size switch is
        // on, but this stub never reads that switch.
        int screenPx = isBaseOnWidth ? config.getScreenWidth() : config.getScreenHeight();
        if (screenPx <= 0) {
            screenPx = isBaseOnWidth ? metrics.widthPixels : metrics.heightPixels;
        }
        float density = screenPx / sizeInDp;
        float fontScale = config.isExcludeFontScale() || config.getInitDensity() == 0
                ? 1f : config.getInitScaledDensity() / config.getInitDensity();
        metrics.density = density;
        metrics.scaledDensity = density * fontScale;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        if (config.getUnitsManager().isSupportScreenSizeDP()) {
            resources.getConfiguration().screenWidthDp = (int) (metrics.widthPixels / density);
            resources.getConfiguration().screenHeightDp = (int) (metrics.heightPixels / density);
        }
    }
}
