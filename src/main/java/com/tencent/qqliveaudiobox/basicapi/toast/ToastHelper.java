/*
 * Shows toasts with a custom layout and keeps at most one retained toast in a static field so that
 * later calls can cancel it. Each public show method except showToastOnUiThread passes a
 * ToastBuilder to showCustomToast. showCustomToast drops requests with no context, an empty
 * message or a blocked message, then builds and shows the toast on the main thread, running inline
 * when already on it and posting otherwise. ToastBuilder carries the options; its boxed fields
 * stay null when unset, and showCustomToast then skips or replaces those values.
 */
package com.tencent.qqliveaudiobox.basicapi.toast;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.DimenIds;
import com.tencent.qqliveaudiobox.basicapi.DrawableIds;
import com.tencent.qqliveaudiobox.basicapi.LayoutDimens;
import com.tencent.qqliveaudiobox.basicapi.LayoutIds;
import com.tencent.qqliveaudiobox.basicapi.ViewIds;
import com.tencent.qqliveaudiobox.basicapi.logger.Logger2;
import com.tencent.qqliveaudiobox.basicapi.utils.ViewGuard;

public class ToastHelper {
    /**
     * Set only for toasts built with retain true. cancelCurrent leaves the reference in place, so
     * a later cancel reaches the same toast, while cancelAndReset also clears it.
     */
    private static Toast currentToast = null;

    public static void cancelCurrent() {
        if (currentToast != null) {
            currentToast.cancel();
        }
    }

    public static void cancelAndReset() {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
    }

    public static void showCustomToast(ToastBuilder builder) {
        Context context = builder.getContext();
        if (context == null) {
            return;
        }

        // When isPipAllowed returns false, the application context replaces the caller's context.
        if (!AppConfig.getInstance().isPipAllowed()) {
            context = context.getApplicationContext();
        }

        String message = builder.getMessage();
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // With the debug panel flag on, the plain system toast is used, so the builder's icon,
        // gravity, offset and styling are ignored and isKeyBlocked is never checked.
        if (AppConfig.getInstance().isDebugPanel()) {
            showToastOnUiThread(context, message);
            return;
        }

        if (AppConfig.getInstance().isKeyBlocked(message)) {
            return;
        }

        final Context toastContext = context;
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    int duration = builder.getDuration();
                    // makeText supplies the toast object, and its default view is replaced by the
                    // inflated layout just below.
                    Toast toast = Toast.makeText(toastContext, message, duration);
                    View view = View.inflate(toastContext, LayoutIds.layoutResId, null);
                    ViewGuard.assertViewVisible(view);
                    toast.setView(view);
                    // Once the layout leaves its window, the toast's view is cleared, so the toast
                    // no longer references the layout.
                    view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener(){

                        public void onViewAttachedToWindow(View view) {
                        }

                        public void onViewDetachedFromWindow(View view) {
                            toast.setView(null);
                        }
                    });
                    Drawable drawable = builder.getIcon();
                    ImageView imageView = (ImageView)view.findViewById(ViewIds.secondViewId);
                    imageView.setImageDrawable(drawable);
                    // 8 and 0 are View.GONE and View.VISIBLE, so the icon slot collapses when no
                    // icon is set.
                    imageView.setVisibility(drawable == null ? 8 : 0);
                    TextView textView = (TextView)view.findViewById(ViewIds.thirdViewId);
                    // The message is measured with a Paint at the TextView's own text size, and
                    // the view's width is set to that, so the label width matches the message
                    // drawn on one line.
                    Paint paint = new Paint();
                    paint.setTextSize(textView.getTextSize());
                    int textWidth = (int)paint.measureText(message);
                    textView.getLayoutParams().width = textWidth;
                    textView.setText(message);
                    // An explicit offset from the builder wins; otherwise AppConfig.getDisplayFlag
                    // supplies one for this context. getYOffset is only unboxed after the null
                    // check.
                    int yOffset = builder.getYOffset() == null ? AppConfig.getInstance().getDisplayFlag(toastContext) : builder.getYOffset();
                    // The builder's gravity is first mapped by resolveFlag, and the x offset is
                    // always 0.
                    toast.setGravity(AppConfig.getInstance().resolveFlag(builder.getGravity()), 0, yOffset);
                    View backgroundView = view.findViewById(ViewIds.firstViewId);
                    // Background and text color keep the layout's own values unless the builder
                    // set them.
                    if (builder.getBackground() != null) {
                        backgroundView.setBackground(builder.getBackground());
                    }
                    if (builder.getTextColor() != null) {
                        textView.setTextColor(builder.getTextColor());
                    }
                    toast.setDuration(duration);
                    toast.show();
                    // Only retained toasts can be cancelled later through cancelCurrent or
                    // cancelAndReset.
                    if (builder.isRetain()) {
                        currentToast = toast;
                    }
                }
                catch (Exception exception) {
                    Logger2.logError("ToastHelper", "showCustomToastWithDuration exception:" + exception);
                }
            }
        };
        // The views and the toast are built inside the runnable, and Android requires that work on
        // the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadUtils.runOnMain(runnable);
        } else {
            runnable.run();
        }
    }

    public static void showLongToast(Context context, String message) {
        ToastHelper.showToastWithDuration(context, message, Toast.LENGTH_LONG);
    }

    /**
     * The string is read from AppContext resources, not from the context passed in.
     */
    public static void showLongToastResource(Context context, int resId) {
        String message = AppContext.get().getResources().getString(resId);
        ToastHelper.showToastWithDuration(context, message, Toast.LENGTH_LONG);
    }

    public static void showShortToast(Context context, String message) {
        ToastHelper.showToastWithDuration(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * Unlike showShortToast, this goes through showCenterToast, which uses gravity 23, does not
     * cancel the current toast and does not retain the new one.
     */
    public static void showShortToastResource(Context context, int resId) {
        String message = AppContext.get().getResources().getString(resId);
        ToastHelper.showCenterToast(context, message);
    }

    public static void showCenterToast(Context context, String message) {
        // setIcon(null) hides the icon, and the toast is not retained, so cancelCurrent cannot
        // reach it.
        ToastBuilder toastBuilder = new ToastBuilder().setContext(context).setMessage(message).setIcon(null).setDuration(Toast.LENGTH_SHORT);
        toastBuilder = toastBuilder.setGravity(23);
        ToastHelper.showCustomToast(toastBuilder);
    }

    public static void showIconToastResource(Context context, int resId) {
        String message = AppContext.get().getString(resId);
        ToastHelper.showIconToast(context, message);
    }

    /**
     * context must be non-null here, because its resources are read for the background before
     * showCustomToast's null check.
     */
    public static void showIconToast(Context context, String message) {
        ToastHelper.cancelCurrent();
        Context appContext = AppContext.get();
        // The toastOffset dimension in pixels is passed through dpToPxWithContext to get the y
        // offset.
        int yOffset = DisplayUtils.dpToPxWithContext(appContext, DisplayUtils.getDimensionPixelSize(LayoutDimens.toastOffset));
        // Gravity.TOP goes through resolveFlag. The toast is retained so the next icon toast can
        // cancel it.
        ToastBuilder toastBuilder = new ToastBuilder().setGravity(Gravity.TOP).setYOffset(yOffset).setDuration(Toast.LENGTH_SHORT).setMessage(message).setContext(context).setRetain(true).setBackground(ResourcesCompat.getDrawable(context.getResources(), DrawableIds.drawableResId, null)).setTextColor(AppContext.get().getResources().getColor(DimenIds.toastTextColorResId));
        ToastHelper.showCustomToast(toastBuilder);
    }

    public static void showToastOnUiThread(Context context, String message) {
        // The toast is always posted through runOnMain, even from the main thread, and it has no
        // custom layout, no retain and no message filtering.
        MainThreadUtils.runOnMain(new Runnable() {

            public void run() {
                Toast.makeText(context, (CharSequence)message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToastWithDuration(Context context, String message, int duration) {
        ToastHelper.showToastWithIconAndDuration(context, message, null, duration);
    }

    public static void showToastWithIconAndDuration(Context context, String message, Drawable drawable, int duration) {
        // The check comes before cancelCurrent, so a null context leaves the current toast
        // showing.
        if (context == null) {
            return;
        }
        // Cancelling first stops the previous retained toast before this one is shown and stored.
        ToastHelper.cancelCurrent();
        ToastBuilder toastBuilder = new ToastBuilder().setContext(context).setMessage(message).setIcon(drawable).setDuration(duration);
        // Gravity.CENTER goes through resolveFlag.
        toastBuilder = toastBuilder.setGravity(Gravity.CENTER).setRetain(true);
        ToastHelper.showCustomToast(toastBuilder);
    }

    /**
     * Mutable option holder with chainable setters. Unset ints default to 0, so duration 0 is
     * Toast.LENGTH_SHORT and gravity 0 still goes through resolveFlag.
     */
    public static class ToastBuilder {
        private Context context;
        private String message;
        private Drawable icon;
        private int duration;
        private int gravity;
        /**
         * Boxed so that null means no explicit offset, and showCustomToast then falls back to
         * getDisplayFlag.
         */
        private Integer yOffset;
        private Drawable background;
        private Integer textColor;
        /**
         * When true, showCustomToast stores the shown toast in currentToast.
         */
        private boolean retain;

        public Drawable getBackground() {
            return this.background;
        }

        public Context getContext() {
            return this.context;
        }

        public int getDuration() {
            return this.duration;
        }

        public int getGravity() {
            return this.gravity;
        }

        public Drawable getIcon() {
            return this.icon;
        }

        public String getMessage() {
            return this.message;
        }

        public Integer getTextColor() {
            return this.textColor;
        }

        public Integer getYOffset() {
            return this.yOffset;
        }

        public boolean isRetain() {
            return this.retain;
        }

        public ToastBuilder setBackground(Drawable drawable) {
            this.background = drawable;
            return this;
        }

        public ToastBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public ToastBuilder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public ToastBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public ToastBuilder setIcon(Drawable drawable) {
            this.icon = drawable;
            return this;
        }

        public ToastBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ToastBuilder setTextColor(Integer textColor) {
            this.textColor = textColor;
            return this;
        }

        public ToastBuilder setRetain(boolean retain) {
            this.retain = retain;
            return this;
        }

        public ToastBuilder setYOffset(int yOffset) {
            this.yOffset = yOffset;
            return this;
        }
    }

}
