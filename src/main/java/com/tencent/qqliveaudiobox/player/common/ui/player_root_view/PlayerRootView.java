/*
 * Sizes a player root view and keeps a home-key listener registered while the view is attached.
 * onMeasure takes the width straight from the spec and gets the height from computeMeasuredHeight.
 * That height depends on an app config flag, the height spec mode, an optional weakly held
 * MeasureListener, and multi-window, cast and device-model checks. The chosen size is reported to
 * the listener, set as the measured size, and passed to the superclass as AT_MOST specs. In
 * portrait multi-window, a configuration change forces the width to MATCH_PARENT.
 */
package com.tencent.qqliveaudiobox.player.common.ui.player_root_view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.utils.AppUtils;
import com.tencent.qqlive.utils.FontUtils;
import com.tencent.qqlive.utils.MultiWindowUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DeviceInfo2;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.player.common.ui.layer_view.ControllerGestureView;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.VideoPresentationProxy;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;
import com.tencent.qqliveaudiobox.player.utils.HomeKeyWatcher;
import com.tencent.videolite.android.component.lifecycle.LifecycleHelper;

import java.lang.ref.WeakReference;

public class PlayerRootView extends ControllerGestureView {

    /**
     * Created lazily by ensureCastListener and kept, so the same instance that onAttachedToWindow
     * registers is the one onDetachedFromWindow unregisters; stays null on other devices, and then
     * nothing is registered.
     */
    private HomeKeyWatcher.HomeKeyListener castListener = null;

    /**
     * Optional callback that decides whether height follows the screen or a fixed ratio, and that
     * receives each measured size.
     */
    public interface MeasureListener {
        boolean isAspectRatioLocked();
        void onSizeMeasured(int width, int height);
    }

    public PlayerRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Held weakly so the view does not keep its listener alive; getListener returns null once the
     * reference is cleared or collected.
     */
    private WeakReference<MeasureListener> listenerRef;

    private MeasureListener getListener() {
        if(listenerRef != null) {
            return listenerRef.get();
        }
        return null;
    }

    private void ensureCastListener() {
        // Builds the listener at most once, and only when isSupportedDevice is true.
        if (castListener == null && isSupportedDevice()) {
            castListener = new HomeKeyWatcher.HomeKeyListener() {
            };
        }
    }

    /**
     * Chooses the height: the raw spec size when the config says so, a computed value for AT_MOST
     * or UNSPECIFIED, otherwise the EXACTLY size as given.
     */
    private int computeMeasuredHeight(int widthMeasureSpec, int heightMeasureSpec) {
        final int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (AppConfig.getInstance().useSpecHeight()) {
            return measuredHeight;
        }
        if (MeasureSpec.AT_MOST == mode || MeasureSpec.UNSPECIFIED == mode) {
            MeasureListener listener = getListener();
            // With an unlocked listener the height tracks the screen; with no listener or a locked
            // ratio it falls to the ratio branch below.
            if (listener != null && !listener.isAspectRatioLocked()) {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int screenHeight = dm.heightPixels;
                // 高度至少为屏幕高度
                measuredHeight = Math.max(screenHeight, measuredHeight);
                // 使用getWindowVisibleDisplayFrame获取当前可放视频区域大小
                Activity activity = LifecycleHelper.getTopActivity();
                // In multi-window, or when casting is possible, the visible window frame height
                // replaces the screen-height floor, so the result can be smaller than the screen
                // height.
                if (activity != null && (MultiWindowUtils.isInMultiWindow(activity) || VideoPresentationProxy.canCast(activity))) {
                    Rect frame = new Rect();
                    getWindowVisibleDisplayFrame(frame);
                    measuredHeight = frame.height();
                    PlayerTracer.traceWarn("PlayerTrace_Main_PlayerRootView", "", "actualHeight:" + measuredHeight + " screentHeight：" + screenHeight);
                }
            } else {
                float playerRatio;
                float maxScreenSize;
                // On the supported device while a home-key pause is pending, height is a quarter
                // of the real screen's larger side, e.g. 1920 * 1/4 = 480.
                if (isSupportedDevice() && HomeKeyWatcher.isPendingPause()) {
                    maxScreenSize = DisplayUtils.getRealScreenMaxSize();
                    playerRatio = 1f / 4;
                } else {
                    // Otherwise it uses 16:9 from the spec width, e.g. 1080 * 9/16 = 607.5,
                    // truncated to 607.
                    maxScreenSize = measuredWidth;
                    playerRatio = 9f / 16;
                }
                // 高度按比例计算
                measuredHeight = (int) (maxScreenSize * playerRatio);
            }
        } else if (mode != MeasureSpec.EXACTLY) {
            measuredHeight = 0;
        }
        return measuredHeight;
    }

    private int measureWidth(int widthMeasureSpec) {
        MeasureSpec.getMode(widthMeasureSpec);
        return MeasureSpec.getSize(widthMeasureSpec);
    }

    /**
     * True only when FontUtils reports support and the device model equals this exact string.
     */
    private boolean isSupportedDevice() {
        return (FontUtils.isSupported() && "MP1718".equals(DeviceInfo2.getDeviceModel()));
    }

    private void registerCast() {
        ensureCastListener();
        if(castListener != null) {
            HomeKeyWatcher.register(castListener);
        }
    }

    private void unregisterCast() {
        if(castListener != null) {
            HomeKeyWatcher.unRegister(castListener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerCast();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Computed, and the top activity fetched, before the superclass handles the change; isLand
        // is only used in the trace below.
        boolean isLand = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        Activity activity = LifecycleHelper.getTopActivity();
        super.onConfigurationChanged(newConfig);
        if (activity == null) {
            return;
        }
        PlayerTracer.traceWarn("PlayerTrace_Main_PlayerRootView", "", "playerView onConfigurationChanged isLand=" + isLand + " hash = " + hashCode());
        PlayerTracer.traceWarn("PlayerTrace_Main_PlayerRootView", "", "isInMultiWindowMode= " + MultiWindowUtils.isInMultiWindow(activity) + " getScreenWidth=" + AppUtils.getScreenWidth()
                + " getScreenHeight=" + AppUtils.getScreenHeight());
        //竖屏的窗口模式
        if(MultiWindowUtils.isInMultiWindow(activity) && AppUtils.getScreenWidth() < AppUtils.getScreenHeight()) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterCast();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is always the spec size, whatever its mode.
        final int measuredWidth = this.measureWidth(widthMeasureSpec);
        int measuredHeight = this.computeMeasuredHeight(widthMeasureSpec, heightMeasureSpec);

        MeasureListener listener = getListener();
        // The listener sees the size before it is applied, and is skipped when none is set or it
        // has been collected.
        if(listener != null) {
            listener.onSizeMeasured(measuredWidth, measuredHeight);
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
        // Integer.MIN_VALUE has only the top bit set, which equals MeasureSpec.AT_MOST, so
        // children are measured with the chosen size as an upper bound.
        super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth,
                MeasureSpec.getMode(Integer.MIN_VALUE)), MeasureSpec.makeMeasureSpec(
                measuredHeight, MeasureSpec.getMode(Integer.MIN_VALUE)));
    }

    public void setListener(MeasureListener listener) {
        // Passing null clears the listener, so measuring falls back to the ratio branch.
        this.listenerRef = listener != null? new WeakReference<>(listener):null;
    }
}
