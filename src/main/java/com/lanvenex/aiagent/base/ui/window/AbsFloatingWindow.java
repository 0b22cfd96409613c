/*
 * Hosts a full-screen overlay view in its own system window through WindowManager, with listener
 * callbacks and a main-thread auto-hide timer. The constructor builds the window parameters and
 * then calls the subclass's initViews. show adds this view to the window manager and hide removes
 * it, while scheduleHide posts hideRunnable on the main-looper handler to call hide later. The
 * shown flag, showUntil and hideDelay are shared state, and hide resets the last two, so a caller
 * that wants a longer or continuous display must set them again after each hide and before calling
 * scheduleHide.
 */
package com.lanvenex.aiagent.base.ui.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppUtils;

public abstract class AbsFloatingWindow extends FrameLayout implements FloatingWindow {

    protected static final String TAG = "AbsFloatingWindow";

    protected Context context;
    protected LayoutInflater inflater;
    protected WindowManager windowManager;
    protected Handler handler;
    protected WindowManager.LayoutParams layoutParams;
    protected Listener listener;
    /**
     * Minimum auto-hide wait in milliseconds; -1 makes scheduleHide post nothing, and hide
     * restores it to 5000.
     */
    protected long hideDelay = 5000;
    /**
     * Deadline on the elapsedRealtime clock before which a scheduled hide will not fire; it is 0
     * after hide, which means no deadline.
     */
    protected long showUntil;

    /**
     * True only between a successful addView and the next hide; it stops the view from being added
     * or removed twice.
     */
    protected boolean shown;

    public AbsFloatingWindow(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Bound to the main looper so hideRunnable, and hence hide, runs on the UI thread
        // whichever thread called scheduleHide.
        this.handler = new Handler(context.getMainLooper());
        // Params are built before initViews, so a subclass can read or adjust layoutParams there.
        // initViews runs from this constructor, before the subclass's own field initializers have
        // run.
        initLayoutParams();
        initViews();
    }

    protected void initLayoutParams() {
        int type;
        layoutParams = new WindowManager.LayoutParams();
        // The window type depends on both the device API level and this app's target SDK. For
        // example, device API 30 with target 26 gives TYPE_APPLICATION_OVERLAY, device 30 with
        // target 22 falls to the else branch and gets TYPE_PHONE, and device 21 gets
        // TYPE_SYSTEM_ALERT. A target SDK of -1 from a failed lookup also lands in the else
        // branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && AppUtils.getTargetSdkVersion(context) >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && AppUtils.getTargetSdkVersion(context) >= Build.VERSION_CODES.M) {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } else {
                type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }
        Logger2.info(TAG, "Window Type: " + type);
        layoutParams.type = type;
        layoutParams.format = PixelFormat.RGBA_8888;

        // 设置不可获取焦点，但可触摸
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Together with FLAG_NOT_FOCUSABLE, this makes touches outside this window go to the
        // windows behind it rather than being swallowed.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    protected abstract void initViews();

    protected void dispatchShown() {
        if (listener != null) {
            listener.onShown();
        }
    }

    protected void dispatchHidden() {
        if (listener != null) {
            listener.onHidden();
        }
    }


    //region FloatingWindow API

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setShowUntil(long millis) {
        // Stores a deadline, not a duration: millis is added to the current elapsedRealtime, so
        // setShowUntil(8000) keeps a later scheduleHide from firing for at least 8 seconds from
        // now.
        showUntil = SystemClock.elapsedRealtime() + millis;
    }

    @Override
    public boolean isShowing() {
        return shown;
    }

    @Override
    public void show() {
        Logger2.info(TAG, "show");
        // An already shown window is not added again; the call then only cancels a pending
        // auto-hide below.
        if (!shown) {
            try {
                windowManager.addView(this, layoutParams);
                shown = true;
                Logger2.info(TAG, "onWindowAdded");
                dispatchShown();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error(TAG, "showInner error: " + e);
                shown = false;
                // After a failed addView the view may or may not be attached, so removal is
                // attempted and its own failure is only logged.
                try {
                    windowManager.removeView(this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Logger2.error(TAG, "showInner error and try remove error: " + ex);
                }
                // Returning here skips removeCallbacks, so an auto-hide posted earlier stays
                // pending.
                return;
            }
        }
        // Showing cancels any pending auto-hide; the caller must call scheduleHide again for the
        // window to close by itself.
        handler.removeCallbacks(hideRunnable);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            Logger2.info(TAG, "onWindowVisibility");
        }
    }

    @Override
    public void hide() {
        Logger2.info(TAG, "hide");
        // Cancelled first so a queued hideRunnable cannot run after a manual hide.
        handler.removeCallbacks(hideRunnable);
        if (shown) {
            try {
                windowManager.removeView(this);
            } catch (Exception ex) {
                ex.printStackTrace();
                Logger2.error(TAG, "hide error: " + ex);
            }
            // State is cleared even when removeView threw, so a later show will try addView again.
            shown = false;
            // Per-show timing is reset here, so the next display falls back to a 5000 ms auto-hide
            // with no deadline.
            showUntil = 0L;
            hideDelay = 5000L;
            Logger2.info(TAG, "onWindowRemoved");
            dispatchHidden();
        }
    }

    @Override
    public void scheduleHide() {
        // A hide delay of -1 means stay shown: any pending hide is cancelled and none is posted.
        if (hideDelay == -1) {
            Logger2.info(TAG, "postHide, delay=continuous");
            handler.removeCallbacks(hideRunnable);
            return;
        }
        // The wait is the larger of the time left before showUntil and hideDelay. With showUntil
        // 8000 ms ahead and hideDelay 5000, the hide fires in 8000 ms. With showUntil 0 the
        // difference is negative and hideDelay is used.
        long delay = Math.max(showUntil - SystemClock.elapsedRealtime(), hideDelay);
        Logger2.info(TAG, "postHide, delay=" + delay);
        // Removing before posting keeps at most one pending hide, so repeated calls restart the
        // countdown.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, delay);
    }

    @Override
    public void release() {
        Logger2.info(TAG, "release");
        // Removes the window and fires onHidden if it was shown, then drops the child views.
        hide();
        removeAllViews();
    }

    @Override
    public void setFocusable(boolean focusable) {
        Logger2.info(TAG, "setFocusable: " + focusable);
        setLayoutParamsFocusable(focusable);
        if (shown) {
            try {
                // Only a shown window is updated live; otherwise the changed flag takes effect on
                // the next show, because layoutParams is reused.
                windowManager.updateViewLayout(this, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void setHideDelay(long delay) {
        this.hideDelay = delay;
    }

    //endregion

    protected void setLayoutParamsFocusable(boolean focusable) {
        if (focusable) {
            // Clearing FLAG_NOT_FOCUSABLE lets the window take key and input-method focus;
            // FLAG_NOT_TOUCH_MODAL stays set either way.
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
    }

    /**
     * Kept as one instance so removeCallbacks can cancel exactly what postDelayed queued.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
}
