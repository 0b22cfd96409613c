/*
 * Screen measurement and system-UI helpers: dp/px conversion, display metrics, dimension
 * resources, status-bar height, and immersive or stable layout flags. Most reads go through
 * CommonUtils.getResourcesSafe() or the application's Resources. getDisplayMetrics instead asks
 * the default Display of the given context's WindowManager. hideSystemUi and setLayoutStable both
 * set the decor view's system UI visibility, so a later call replaces what an earlier one set.
 */
package com.tencent.qqlive.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class DisplayUtils {
    public static int dpToPx(float dp) {
        float density = CommonUtils.getResourcesSafe().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }

    /**
     * Uses the same half-up rounding as dpToPx, but takes the density from the context's default
     * Display: 16dp at density 3 gives 48.
     */
    public static int dpToPxWithContext(Context context, int dp) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return (int) (dm.density * dp + 0.5F);
    }

    public static float getDensity() {
        return CommonUtils.getResourcesSafe().getDisplayMetrics().density;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics;
    }

    public static int getDimensionPixelSize(int resId) {
        return resolveDimension(AppContext.getApplication().getResources(), resId);
    }

    /**
     * A resId of 0 or below yields 0 without touching Resources; a positive id that does not exist
     * throws from getDimensionPixelSize.
     */
    public static int resolveDimension(Resources res, int resId) {
        return resId > 0 ? res.getDimensionPixelSize(resId) : 0;
    }

    /**
     * Null Resources or null metrics give 0 instead of throwing.
     */
    public static int getScreenHeight() {
        Resources resources = AppContext.getApplication().getResources();
        if (resources == null) {
            return 0;
        }
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (dm == null) {
            return 0;
        }
        return dm.heightPixels;
    }

    public static int getScreenWidth() {
        Resources resources = AppContext.getApplication().getResources();
        if (resources == null) {
            return 0;
        }
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (dm == null) {
            return 0;
        }
        return dm.widthPixels;
    }

    /**
     * Looks up the platform's internal status_bar_height dimension id through reflection and
     * resolves it to pixels. Any failure along the way is printed and 0 is returned.
     */
    public static int getStatusBarHeight() {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // Reads the field's value through an instance and parses its string form to get the
            // resource id.
            int x = Integer.parseInt(field.get(obj).toString());
            result = CommonUtils.getResourcesSafe().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getShortSide() {
        // Takes the smaller pixel dimension, so the result is the same in portrait and landscape.
        return Math.min(CommonUtils.getResourcesSafe().getDisplayMetrics().widthPixels, CommonUtils.getResourcesSafe().getDisplayMetrics().heightPixels);
    }

    public static void hideSystemUi(Activity activity) {
        if ((activity != null) && (!activity.isFinishing()) && (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)) {
            // Sets the layout-stable, hide-navigation and immersive flags together; a null or
            // finishing activity is left unchanged.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The inverse of dpToPx, with the same half-up rounding: 48px at density 3 gives 16.
        return (int) (pxValue / scale + 0.5f);
    }

    public static void setViewVisible(View view, boolean visible) {
        // A hidden view uses GONE, so it also gives up its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setLayoutStable(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Replaces every system UI visibility flag with LAYOUT_STABLE alone, which undoes the
            // flags set by hideSystemUi.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
