/*
 * Static helpers that read display size and density from an Activity's window, the application's
 * resources or the raw display, and that resize, pad, set margins on, show, hide or brighten views
 * and windows. Size getters fall back to application-context metrics when given no Activity. The
 * clamping and dialog helpers build on getWindowHeight, getWindowWidth and the status bar height.
 * The view setters treat -100 as "keep the current value" and only apply new layout params or
 * padding when some value actually changes.
 */
package com.tencent.qqliveaudiobox.basicapi.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqlive.utils.ScreenUtils;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.basicapi.LayoutDimens;

public class DisplayUtils {
    /**
     * True only on API 20 and above, because the comparison is strictly greater than KITKAT (19).
     */
    public static final boolean isAboveKitKat = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;

    public static float dpToPx(Context context, float dp) {
        // The added 0.5 makes a caller's int cast round to nearest rather than truncate, e.g.
        // 10.3dp at density 2.0 gives 21.1, cast to 21.
        return (dp * context.getResources().getDisplayMetrics().density) + 0.5f;
    }

    /**
     * Converts the dimension resource to pixels and caps it at the height below the status bar.
     */
    public static int getClampedHeight(Activity activity, int dimenResId) {
        int dimensionPixelSize = activity.getResources().getDimensionPixelSize(dimenResId);
        int contentHeight = getContentHeight(activity);
        return dimensionPixelSize > contentHeight ? contentHeight : dimensionPixelSize;
    }

    /**
     * Caps the resource size at the window width, e.g. 1200px against a 1024px-wide window returns
     * 1024.
     */
    public static int getClampedWidth(Activity activity, int dimenResId) {
        int dimensionPixelSize = activity.getResources().getDimensionPixelSize(dimenResId);
        return dimensionPixelSize > getWindowWidth(activity) ? getWindowWidth(activity) : dimensionPixelSize;
    }

    public static int getMaxScreenSize() {
        // Takes the longer side, so the result does not depend on orientation.
        return Math.max(CommonUtils.getResourcesSafe().getDisplayMetrics().widthPixels, CommonUtils.getResourcesSafe().getDisplayMetrics().heightPixels);
    }

    public static int getContentHeight(Activity activity) {
        // For example, a 1080px window with a 48px status bar gives 1032.
        return getWindowHeight(activity) - ScreenUtils.getStatusBarHeight();
    }

    public static int getDensityDpi(Activity activity) {
        // With no Activity there is no window to query, so 0 is returned rather than a guessed
        // density.
        if (activity == null) {
            return 0;
        }
        WindowManager windowManager = (WindowManager) activity.getSystemService("window");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.densityDpi;
    }

    public static int getWindowHeight(Activity activity) {
        if (activity == null) {
            // Without an Activity this falls back to the application context's resource metrics.
            return getScreenHeight(AppContext.get());
        }
        WindowManager windowManager = (WindowManager) activity.getSystemService("window");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static final int getScreenHeight(Context context) {
        int i = 0;
        // A null context yields 0, as does a missing DisplayMetrics object.
        if (context == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        if (displayMetrics != null) {
            i = displayMetrics.heightPixels;
        }
        return i;
    }

    public static int getRealScreenMaxSize() {
        WindowManager windowManager = (WindowManager) BasicConfig.getContext().getSystemService("window");
        Point realSize = new Point();
        if (windowManager != null) {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            if (defaultDisplay != null) {
                // API 17 and later report the full physical size directly; API 14 to 16 read the
                // raw size by reflection, and anything older leaves both sides at 0.
                if (Build.VERSION.SDK_INT >= 17) {
                    defaultDisplay.getRealSize(realSize);
                } else if (Build.VERSION.SDK_INT >= 14) {
                    try {
                        realSize.x = ((Integer) Display.class.getMethod("getRawWidth", new Class[0]).invoke(defaultDisplay, new Object[0])).intValue();
                        realSize.y = ((Integer) Display.class.getMethod("getRawHeight", new Class[0]).invoke(defaultDisplay, new Object[0])).intValue();
                    } catch (Exception unused) {
                    }
                }
            }
        }
        int max = Math.max(realSize.x, realSize.y);
        // Zero means no real size was obtained, so the resource-based longest side is used
        // instead.
        if (max > 0) {
            return max;
        }
        return getMaxScreenSize();
    }

    public static int getWindowWidth(Activity activity) {
        if (activity == null) {
            // Without an Activity this falls back to the application context's resource metrics.
            return getScreenWidth(AppContext.get());
        }
        WindowManager windowManager = (WindowManager) activity.getSystemService("window");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static final int getScreenWidth(Context context) {
        int i = 0;
        if (context == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        if (displayMetrics != null) {
            i = displayMetrics.widthPixels;
        }
        return i;
    }

    public static int getDialogWidth(Context context, boolean isNeedFillParent) {
        int i;
        int dimensionPixelSize;
        // Upper bound of 600dp, truncated to whole pixels after the +0.5 rounding in dpToPx.
        int dpToPx = (int) dpToPx(context, 600.0f);
        // An Activity gives its window height; any other context uses ScreenUtils' screen height.
        // Both subtract the status bar and the top dialog space.
        if (context instanceof Activity) {
            i = getContentHeight((Activity) context) - context.getResources().getDimensionPixelSize(LayoutDimens.dialogTopSpace);
            dimensionPixelSize = context.getResources().getDimensionPixelSize(LayoutDimens.dialogBottomSpace);
        } else {
            i = (ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeight()) - context.getResources().getDimensionPixelSize(LayoutDimens.dialogTopSpace);
            dimensionPixelSize = context.getResources().getDimensionPixelSize(LayoutDimens.dialogBottomSpace);
        }
        // Available size is the height below the status bar minus both dialog spaces, e.g. 1032 -
        // 60 - 40 = 932.
        int i2 = i - dimensionPixelSize;
        if (isNeedFillParent) {
            return i2;
        }
        // Not filling the parent caps the size at 600dp, e.g. at density 1.0 the 932 above becomes
        // 600, while a 500 result stays 500.
        return dpToPx > i2 ? i2 : dpToPx;
    }

    public static class Lock {
    }

    private static int cachedValue = -1;
    public static Lock lock = new Lock();

    public static final boolean isVisible(View view) {
        return view == null ? false : view.getVisibility() == View.VISIBLE;
    }

    public static boolean isSmallScreen() {
        // The threshold is compared against raw pixel width, not dp.
        return getScreenWidth(AppContext.get()) <= 1700;
    }

    private static boolean isValidVisibility(int visibility) {
        // Only the three View visibility constants are accepted; any other int is ignored by
        // setVisibilityIfAllowed.
        return visibility == View.VISIBLE || visibility == View.GONE || visibility == View.INVISIBLE;
    }

    public static final void setVisibilityIfAllowed(View view, int visibility) {
        // Skips null views, unchanged values and unknown constants, so setVisibility is only
        // called for a real change.
        if (view != null && view.getVisibility() != visibility && isValidVisibility(visibility)) {
            view.setVisibility(visibility);
        }
    }

    public static void setScreenBrightness(Activity activity, float brightness) {
        // Finishing Activities are skipped.
        if (activity != null && !activity.isFinishing()) {
            Window window = activity.getWindow();
            if (window.getAttributes().screenBrightness != brightness) {
                window.getAttributes().screenBrightness = brightness;
                // The window only picks up the changed brightness when the attributes are passed
                // back through setAttributes.
                window.setAttributes(window.getAttributes());
            }
        }
    }

    public static void setLayoutSize(View view, int width, int height) {
        boolean z;
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                boolean z2 = false;
                // -100 means keep the current width; an equal value also counts as no change.
                if (width == -100 || layoutParams.width == width) {
                    z = false;
                } else {
                    layoutParams.width = width;
                    z = true;
                }
                if (height != -100 && layoutParams.height != height) {
                    layoutParams.height = height;
                    z2 = true;
                }
                // setLayoutParams triggers a new layout, so it is only called when width or height
                // actually changed.
                if (z || z2) {
                    view.setLayoutParams(layoutParams);
                    // Below API 14 the minimum size is also set to the new width and height.
                    if (Build.VERSION.SDK_INT < 14) {
                        view.setMinimumWidth(layoutParams.width);
                        view.setMinimumHeight(layoutParams.height);
                    }
                }
            }
        }
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                // Every listed branch reaches the same MarginLayoutParams overload; layout params
                // that do not support margins are left untouched.
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    applyMargins(view, (RelativeLayout.LayoutParams) layoutParams, left, top, right, bottom);
                } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                    applyMargins(view, (LinearLayout.LayoutParams) layoutParams, left, top, right, bottom);
                } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                    applyMargins(view, (FrameLayout.LayoutParams) layoutParams, left, top, right, bottom);
                } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    applyMargins(view, (ViewGroup.MarginLayoutParams) layoutParams, left, top, right, bottom);
                }
            }
        }
    }

    private static void applyMargins(View view, ViewGroup.MarginLayoutParams marginLayoutParams, int left, int top, int right, int bottom) {
        boolean z;
        boolean z2 = false;
        // -100 means keep that side's margin; only differing values are written and mark the
        // params dirty.
        if (left == -100 || marginLayoutParams.leftMargin == left) {
            z = false;
        } else {
            marginLayoutParams.leftMargin = left;
            z = true;
        }
        if (top != -100 && marginLayoutParams.topMargin != top) {
            marginLayoutParams.topMargin = top;
            z = true;
        }
        if (right != -100 && marginLayoutParams.rightMargin != right) {
            marginLayoutParams.rightMargin = right;
            z = true;
        }
        if (bottom != -100 && marginLayoutParams.bottomMargin != bottom) {
            marginLayoutParams.bottomMargin = bottom;
            z2 = true;
        }
        // Params are re-applied only if at least one margin changed.
        if (z || z2) {
            view.setLayoutParams(marginLayoutParams);
        }
    }

    public static void setPaddings(View view, int left, int top, int right, int bottom) {
        boolean z;
        if (view != null) {
            int paddingLeft = view.getPaddingLeft();
            int paddingTop = view.getPaddingTop();
            int paddingRight = view.getPaddingRight();
            int paddingBottom = view.getPaddingBottom();
            boolean z2 = true;
            // Each side that is -100 or already equal keeps the view's current padding, so
            // setPadding receives a full set of values.
            if (left != -100 && paddingLeft != left) {
                z = true;
            } else {
                z = false;
                left = paddingLeft;
            }
            if (top != -100 && paddingTop != top) {
                z = true;
            } else {
                top = paddingTop;
            }
            if (right != -100 && paddingRight != right) {
                z = true;
            } else {
                right = paddingRight;
            }
            if (bottom != -100 && paddingBottom != bottom) {
                z = true;
            } else {
                bottom = paddingBottom;
            }
            if (!z) {
                z2 = z;
            }
            // Padding is only reset when some side differs, e.g. current (8,8,8,8) and a call with
            // (-100,16,-100,8) gives setPadding(8,16,8,8).
            if (z2) {
                view.setPadding(left, top, right, bottom);
            }
        }
    }
}
