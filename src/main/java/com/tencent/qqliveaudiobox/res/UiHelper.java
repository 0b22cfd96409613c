package com.tencent.qqliveaudiobox.res;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.Window;

/**
 * Dimension look-ups that take a theme attribute, a dimen resource or a plain pixel value, and the
 * window and system bar settings the app's screens share.
 */
public final class UiHelper {
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private UiHelper() {
    }

    /**
     * The pixel size for id: a theme attribute of the context's theme, else a dimen resource. A value
     * that is no resource id is taken as pixels already; an unresolved attribute gives 0.
     */
    public static int getThemeDimension(Context context, int id) {
        if ((id >>> 24) == 0) {
            return id;
        }
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(id, value, true) && value.type == TypedValue.TYPE_DIMENSION) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        try {
            return context.getResources().getDimensionPixelSize(id);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    public static float getDimension(Context context, int dimenId) {
        return context.getResources().getDimension(dimenId);
    }

    public static int getDimensionPixelSize(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    public static int getDimensionValue(Context context, int dimenId) {
        return context.getResources().getDimensionPixelOffset(dimenId);
    }

    /** Widens the view's touch area by padding pixels on each side, through its parent. */
    public static void expandTouchArea(final View view, final int padding) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.inset(-padding, -padding);
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    /** Hides the status and navigation bars; they come back only briefly on a swipe. */
    public static void hideSystemUi(View decorView) {
        decorView.setSystemUiVisibility(IMMERSIVE_FLAGS);
    }

    public static void applyImmersiveMode(Activity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            hideSystemUi(window.getDecorView());
        }
    }

    public static void applyNavigationBarColor(Activity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            window.setNavigationBarColor(Color.BLACK);
        }
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Landscape screens run immersive; portrait ones keep a dark status bar. */
    public static void setStatusBarStyleByOrientation(Activity activity) {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyImmersiveMode(activity);
        } else {
            setLightStatusBar(activity, false);
        }
    }

    /** Window set-up every app screen gets when it is created. */
    public static void onActivityCreatedHook(Activity activity) {
        applyNavigationBarColor(activity);
        setStatusBarStyleByOrientation(activity);
    }
}
