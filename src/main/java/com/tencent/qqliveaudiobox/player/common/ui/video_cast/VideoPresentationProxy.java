/*
 * Decides whether playback can move to a second display, then starts or stops it there. canCast
 * picks the first display other than the current one into a static field, and the constructor
 * creates a VideoPresentation only after that. setMirrorMode then lazily creates the video view
 * the mode needs. start either shows that presentation (mirror mode with a presentation) or
 * launches VideoPresentationActivity on the chosen display, and stop undoes whichever path was
 * used. The player, the views and the mirror and casting flags are static, so
 * VideoPresentationActivity reads them without holding this object.
 */
package com.tencent.qqliveaudiobox.player.common.ui.video_cast;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Display;
import android.view.WindowManager;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTVideoViewBase;
import com.tencent.ktsdk.ktplayerkit.api.player.IKTVideoViewMirror;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.carfeature.CarControllerHolder;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.proxy.CastIntentHandler;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.wrapper.PlayerModuleManager;
import com.tencent.qqliveaudiobox.proxy.ProxyLocator;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.uicomponent.activity.CommonActivity;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;

/**
 * 负责投屏的代码
 * 投屏开关由AppConfig控制
 *
 * @see AppConfig
 */
public class VideoPresentationProxy {
    private static final String TAG = "VideoPresentationProxy";

    /**
     * Static so the cast activity can fetch it; the constructor sets it and release clears it.
     */
    private static PlayerContext playerMeta;

    private VideoPresentation presentation;

    /**
     * presentationDisplay keeps the last display chosen by canCast, even across later calls.
     */
    private static Display currentDisplay, presentationDisplay;

    private static IKTVideoViewBase videoView;
    private static IKTVideoViewMirror mirrorVideoView;

    private static Display[] displays;
    private static boolean sDisplaysLoaded;

    /**
     * mirrorMode is set by setMirrorMode; casting is true between a successful start and stop.
     */
    private static boolean mirrorMode;

    private static boolean casting;

    private PowerManager.WakeLock wakeLock;

    public VideoPresentationProxy(Context context, PlayerContext player) {
        VideoPresentationProxy.playerMeta = player;

        // Without a display chosen by canCast, no presentation is created, so start and stop then
        // take the activity path.
        if (getPresentationDisplay() == null) {
            return;
        }

        if (AppConfig.getInstance().isCastFeatureEnabled()) {
            presentation = new VideoPresentation(context);
        }
    }

    /***
     * 是否能投屏（有多展示区域的能力）
     * { 1. 非本身Activity，不支持两次投屏  2. 发现有多个Display显示器，具备视频展示能力,并以第一个非当前的Display作为展示区域}
     *
     * @param context
     * @return 是否支持投屏
     */
    public static boolean canCast(Context context) {
        // Checks run in order: cast support, a non-null context that is not the cast activity
        // itself, the car controller's permission for the current display, then at least two
        // displays.
        if (!AppConfig.getInstance().isCastSupported()) {
            return false;
        }
        if (context == null || context instanceof VideoPresentationActivity) {
            return false;
        }
        // The display list is read once and cached; displays connected later are not seen.
        loadDisplays();
        currentDisplay = getCurrentDisplay(context);

        // A null controller skips this check.
        if (CarControllerHolder.getController() != null && !CarControllerHolder.getController().isAllowed(currentDisplay.getDisplayId())) {
            TvLog.error(TAG, "can not cast now");
            return false;
        }

        // Example: displays with ids 0 and 2 while the current display is 0 selects 2. With a
        // single display, it returns false at once.
        if (displays != null && displays.length > 1) {
            for (int i = 0; i < displays.length; i++) {
                int dis = displays[i].getDisplayId();
                TvLog.info(TAG, "List Display:" + dis);
                if (currentDisplay.getDisplayId() == dis) continue;

                TvLog.info(TAG, "Select Display:" + dis);
                presentationDisplay = displays[i];
                break;
            }
        } else {
            TvLog.error(TAG, "no more display");
            return false;
        }
        return null != presentationDisplay;
    }

    /**
     * 获取辅屏Display
     *
     * @return display
     */
    public static Display getPresentationDisplay() {
        return presentationDisplay;
    }

    /**
     * The default display of the context's window manager, taken as the display the caller is on.
     */
    public static Display getCurrentDisplay(Context context) {
        WindowManager ws = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return ws.getDefaultDisplay();
    }

    public static IKTVideoViewMirror getMirrorVideoView() {
        return mirrorVideoView;
    }

    public static PlayerContext getPlayerMeta() {
        return playerMeta;
    }

    public static IKTVideoViewBase getVideoView() {
        return videoView;
    }

    /**
     * 加载设备的显示列表（只加载一次），要求同步锁定
     */
    private static synchronized void loadDisplays() {
        // synchronized together with the flag makes concurrent first calls query DisplayManager
        // only once. A null DisplayManager leaves displays null, and canCast then reports no
        // display.
        if (!sDisplaysLoaded) {
            DisplayManager dm = (DisplayManager) AppContext.get().getSystemService(Context.DISPLAY_SERVICE);
            if (dm != null) {
                displays = dm.getDisplays();
            }
            sDisplaysLoaded = true;
        }
    }

    public static boolean isMirrorMode() {
        return mirrorMode;
    }

    public static boolean isCasting() {
        return casting;
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            // WakeLock.release throws if the lock is not held; the error is only logged, so stop
            // still clears the casting flag.
            try {
                wakeLock.release();
            } catch (Exception e) {
                TvLog.error(TAG, "wakeLock release error" + e);
            }
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Mirrors start: either close the presentation, or finish the cast activity only if it is
        // on top.
        if (presentation != null && mirrorMode) {
            presentation.closePresentation();
        } else {
            CommonActivity activity = ActivityListManager.getTopActivity();
            if (activity instanceof VideoPresentationActivity) {
                activity.finish();
            }
        }
        releaseWakeLock();

        casting = false;
        VoiceProxyDelegate.getInstance().putValue("isCast", "0");
    }

    /**
     * 获取辅屏Id
     *
     * @return 如果存在，返回辅屏id; 不存在，返回-1;
     */
    public int getDisplayId() {
        // -1 when canCast has not chosen a display.
        return presentationDisplay != null ? presentationDisplay.getDisplayId() : -1;
    }

    public void release() {
        // Clears the shared player and views but leaves mirrorMode and casting unchanged.
        if (presentation != null) presentation.releaseResources();
        videoView = null;
        mirrorVideoView = null;
        playerMeta = null;
    }

    /**
     * 是否需要使用辅助屏展示
     *
     * @param mirrorMode
     */
    public void setMirrorMode(boolean mirrorMode) {
        // Only the view for the requested mode is created, and only once; the mirror view is built
        // with argument 2. playerMeta must already be set, which the constructor does.
        if (mirrorMode && videoView == null) {
            videoView = PlayerModuleManager.getPlayerModule().getMediaPlayerFactory().createVideoView(playerMeta.getActivity());
        } else if (!mirrorMode && mirrorVideoView == null) {
            mirrorVideoView = PlayerModuleManager.getPlayerModule().getMediaPlayerFactory().createMirrorVideoView(playerMeta.getActivity(), 2);
        }

        VideoPresentationProxy.mirrorMode = mirrorMode;
    }

    /***
     * 开启辅助屏幕投屏
     */
    public void start() {
        if (presentation != null && mirrorMode) {
            presentation.show();
        } else {
            // 在辅屏上启动投屏Activity
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName(playerMeta.getContext(), VideoPresentationActivity.class));
            Bundle activityOptions = new Bundle();
            // The key is the one ActivityOptions uses for the launch display, so the activity
            // opens on presentationDisplay, which must be non-null here.
            activityOptions.putInt("android.activity.launchDisplayId", presentationDisplay.getDisplayId());

            // A registered CastIntentHandler takes over the launch. If it reports failure, or if
            // startActivity throws, start returns before unlocking the player or setting the
            // casting flag.
            if (ProxyLocator.getInstance(CastIntentHandler.class) != null) {
                if (!ProxyLocator.getInstance(CastIntentHandler.class).handleIntent(playerMeta.getActivity(), intent, activityOptions)) {
                    TvLog.error(TAG, "CastActivityStartProxy invoke failed");
                    return;
                }
            } else {
                try {
                    playerMeta.getActivity().startActivity(intent, activityOptions);
                } catch (Exception e) {
                    TvLog.error(TAG, "start cast activity failed" + e);
                    return;
                }
            }
        }

        // Reached only after the presentation shows or the activity launch succeeds.
        playerMeta.setLocked(false);
        onCastReady();

        casting = true;
        // The voice side sees "1" while casting; stop resets it to "0".
        VoiceProxyDelegate.getInstance().putValue("isCast", "1");
    }

    private void onCastReady(){
    }
}
