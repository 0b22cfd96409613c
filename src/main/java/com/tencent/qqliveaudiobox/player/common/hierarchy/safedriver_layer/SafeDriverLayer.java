/*
 * Covers the player with a layer while car driving limits apply, pausing playback underneath and
 * resuming it when the limits lift. initUIMonitor connects the layer to the car monitor and starts
 * it. After that, onJoyLimitChanged either pairs show with pauseVideoView and hide with
 * resumeVideoView, or switches between audio-only and normal play modes, depending on player
 * state. showOverSpeed offers the same show-pause and hide-resume pairing for an over-speed
 * signal. Poster URLs arriving on the player event bus are loaded into the controller panel's
 * poster image, and a blurred copy becomes this layer's background. release undoes the
 * registrations made by initUIMonitor.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.safedriver_layer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.carfeature.helper.CarLimitHelper;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitor;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitorApi;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitorConfig;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitorEvent;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.PlayerCore;
import com.tencent.qqliveaudiobox.player.common.event.player_events.AudioPlayerModeEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.SafeDriverChangedEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdateAudioPlayerEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.PlayerStateCode;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.panels.ControllerPanel;
import com.tencent.qqliveaudiobox.player.hierarchy.base.LayerGroup;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events.LongVideoUiEvent;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;
import com.tencent.qqliveaudiobox.player.utils.AudioFocusHelper;
import com.tencent.qqliveaudiobox.uicomponent.GlideServiceHelper;
import com.tencent.qqliveaudiobox.uicomponent.drawable.RoundedCornerTransform;
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.qqlivetv.base.utils.BlurUtils;
import com.tencent.qqlivetv.base.utils.HandlerUtils;
import com.tencent.videolite.android.component.player.PlayerIds;

import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

public class SafeDriverLayer extends LayerGroup implements CarMonitorEvent, CarMonitorConfig {
    private static final String TAG = "PlayerTrace_Hierarchy_SafeLayer";
    private static final String LOG_TAG = "SafeDriverLayer";
    int sequence = 0;

    /**
     * Starts at 4 and is replaced by carMonitor.getStatus() in initUIMonitor, but only when a
     * monitor exists.
     */
    private int monitorLevel = 4;

    public SafeDriverLayer(PlayerContext playerContext, int id) {
        super(playerContext, id);
    }

    /**
     * On large layouts the video view is refreshed first in every case. Playback restarts only
     * when all of these hold: ad-free mode is on, the app is in the foreground, the state is still
     * PAUSING_BY_SAFE_DRIVER (set by pauseVideoView), the state before it was not a user pause,
     * and AudioFocusHelper.needPause is false.
     */
    private void resumeVideoView() {
        PlayerTracer.traceWarn(TAG, LOG_TAG,
                "openVideoView");
        if (playerContext == null) {
            return;
        }
        if (AppConfig.getInstance().isLargeLayout()) {
            playerContext.getPlayerCore().updateVideoView();
        }
        if (AppConfig.getInstance().isAdFreeEnabled()) {
            if (!PlayerCore.getPlayerParams().isAppForeground()) {
                TvLog.info(LOG_TAG, "App is backGround,don't play now");
                return;
            }
            // Checking the last state keeps a user's own pause in place: if the user paused before
            // the safe-driver pause, lifting the limit leaves playback paused.
            if (playerContext.getPlayerInfo().getState() == PlayerState.PAUSING_BY_SAFE_DRIVER
                    && !playerContext.getPlayerInfo().getLastState().equals(PlayerState.PAUSING_BY_USER)) {
                if (!AudioFocusHelper.needPause) {
                    // When reporting is disabled, audio focus is not requested at all and playback
                    // starts directly.
                    if (AppConfig.getInstance().isReportEnabled()
                            && !AudioFocusHelper.getInstance().requestFocus()) {
                        TvLog.info(LOG_TAG, "cannot get audio focus ,cannot start now");
                    } else {
                        playerContext.setPlayerState(PlayerState.PLAYING);
                        playerContext.getPlayerCore().startPlay();
                    }
                }
            }
            // PlayerStateCode(1) is posted here, on the way back; show() posts PlayerStateCode(2)
            // on the way in.
            if (playerContext.getPlayerCore().isVideoViewAttached()) {
                playerContext.getEventBus().post(new PlayerStateCode(1));
            }
        }
    }

    /**
     * In ad-free mode this sets the PAUSING_BY_SAFE_DRIVER state, which resumeVideoView later
     * requires before it restarts playback. On large layouts the view is detached without first
     * checking whether it is attached.
     */
    private void pauseVideoView() {
        PlayerTracer.traceWarn(TAG, LOG_TAG,
                "closeVideoView");
        if (playerContext == null) {
            return;
        }
        if (AppConfig.getInstance().isAdFreeEnabled()) {
            if (playerContext.getPlayerCore().isVideoViewAttached()) {
                playerContext.getPlayerCore().detachVideoView();
            }
            CarLimitHelper.setPausedBySafeDriver(true);
            playerContext.setPlayerState(PlayerState.PAUSING_BY_SAFE_DRIVER);
        }
        if (AppConfig.getInstance().isLargeLayout()) {
            playerContext.getPlayerCore().detachVideoView();
        }
    }

    /**
     * release cancels this runnable on the main thread, so a pending run cannot post
     * LongVideoUiEvent after the layer is released.
     */
    private Runnable delayedShowRunnable = new Runnable() {
        @Override
        public void run() {
            playerContext.getEventBus().post(new LongVideoUiEvent());
        }
    };

    /**
     * rootView's tag records the last URL whose load was issued, so a repeat of the same URL
     * returns early. The tag is set only after the request is built, so an exception before that
     * point leaves the tag unchanged, and the same URL can be tried again.
     */
    private synchronized void loadBlurredPoster(String posterUrl) {
        try {
            if (rootView.getTag() != null && rootView.getTag().equals(posterUrl)) {
                TvLog.info(LOG_TAG, "The image has already been loaded");
                return;
            }
            // Both callbacks return false, so Glide still performs its normal handling and puts
            // the cropped, rounded bitmap into the poster ImageView. The blurred copy only adds a
            // background to the layer.
            RequestListener<Bitmap> glideListener = new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model,
                        Target<Bitmap> target, boolean isFirstResource) {
                    TvLog.error(LOG_TAG, "onLoadFailed e=" + e);
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap bitmap, Object model,
                        Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    TvLog.info(LOG_TAG, "onResourceReady bitmap=" + bitmap);
                    if (rootView != null && bitmap != null) {
                        // Blurring is kept off the main thread
                        if (HandlerUtils.isMainThread()) {
                            ThreadPools.executeIo(new Runnable() {
                                @Override
                                public void run() {
                                    blurAndShow(bitmap);
                                }
                            });
                        } else {
                            blurAndShow(bitmap);
                        }
                    }
                    return false;
                }
                private void blurAndShow(Bitmap bitmap) {
                    // The blur may run on an IO thread. The result is therefore posted to the main
                    // thread, and rootView is checked again there, before the view is touched.
                    Bitmap blurBitmap = BlurUtils.blur(rootView.getContext(), bitmap, 8, 0.25F);
                    if (blurBitmap == null) {
                        TvLog.error(LOG_TAG, "blurBitmap is none");
                        return;
                    }
                    HandlerUtils.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (rootView == null) {
                                return;
                            }
                            rootView.setBackground(
                                    new BitmapDrawable(rootView.getContext().getResources(),
                                            blurBitmap));
                            TvLog.info(LOG_TAG, "blurBitmap is updated");
                        }
                    });
                }
            };
            // If the ControllerPanel component or the poster view cannot be found, the resulting
            // exception is caught below and only logged.
            ImageView bg = getComponent(ControllerPanel.class)
                    .getContentView().findViewById(PlayerIds.poster_image);
            // The transforms run in order: the bitmap is center-cropped first, then its corners
            // are rounded.
            RequestOptions options = new CustomRequestOptions()
                    .transform(
                            new CenterCrop(),
                            new RoundedCornerTransform(16, true)
                    );
            GlideServiceHelper.getGlideService()
                    .with(bg.getContext())
                    .asBitmap()
                    .load(new GlideUrl(posterUrl,
                            new LazyHeaders.Builder().build()))
                    .apply(options)
                    .listener(glideListener)
                    .into(bg);
            rootView.setTag(posterUrl);
        } catch (Exception e) {
            TvLog.error(LOG_TAG, "image loading exception " + e.getMessage());
        }
    }

    /**
     * This does nothing while the player is not in the foreground. Entering audio mode happens
     * only when the player is not already in it, and leaving happens only when it is. In each case
     * the switch is requested from PlayerCore first, and then the audio-mode flag is set.
     */
    public void switchPlayMode(boolean isEnter) {
        boolean isRealAudioMode = playerContext.getPlayerCore().isAudioPlayerMode();
        if (!playerContext.getPlayerInfo().isForeground()) {
            TvLog.info(LOG_TAG, "onNeedSwitchPlayMode: player is not in foreground");
            return;
        }
        if (isEnter && !isRealAudioMode) {
            playerContext.getPlayerCore().requestSwitchPlayMode(new AudioPlayerModeEvent(true), false);
            playerContext.getPlayerCore().setAudioMode(true);
        }
        if (!isEnter && isRealAudioMode && playerContext.getPlayerCore().isAudioPlayerMode()) {
            playerContext.getPlayerCore().requestSwitchPlayMode(new AudioPlayerModeEvent(false), false);
            playerContext.getPlayerCore().setAudioMode(false);
        }
    }

    /**
     * Unlike onJoyLimitChanged, this ignores the player's playing and input states and posts no
     * SafeDriverChangedEvent.
     */
    public void showOverSpeed(boolean isOverSpeed) {
        PlayerTracer.traceWarn(TAG, LOG_TAG,
                "overSpeedShow isOverSpeed: " + isOverSpeed);
        // With the isShowing checks, repeated calls with the same value are no-ops.
        // The layer covers the player before pausing it and uncovers it before resuming.
        if (isOverSpeed) {
            TvLog.info(LOG_TAG, "!isShowing()");
            if (!isShowing()) {
                show();
                pauseVideoView();
            }
        } else {
            if (isShowing()) {
                hide();
                resumeVideoView();
            }
        }
    }

    /**
     * Every show posts PlayerStateCode(2) before the layer becomes visible, whichever path calls
     * it.
     */
    @Override
    public void show() {
        playerContext.getEventBus().post(new PlayerStateCode(2));
        PlayerTracer.traceWarn(TAG, LOG_TAG, "show");
        super.show();
    }

    /**
     * This is delivered only while the layer is registered, which initUIMonitor does when safe
     * mode is enabled. A null event or an empty URL is only logged.
     */
    @Subscribe
    public void onUpdateAudioPlayerEvent(UpdateAudioPlayerEvent event) {
        if (event != null && !TextUtils.isEmpty(event.posterUrl)) {
            loadBlurredPoster(event.posterUrl);
        } else {
            TvLog.info(LOG_TAG, "[onUpdateAudioPlayerEvent] event=" + event);
        }
    }

    /**
     * With no car monitor, nothing is hidden. With a type 1 monitor, the layer hides only when the
     * joy limit is off. With any other type, it always hides. onJoyLimitChanged stores the new
     * limit before calling this, so a lift to false lets a type 1 monitor hide.
     */
    @Override
    public void hide() {
        boolean limit = CarLimitHelper.isJoyLimit();
        PlayerTracer.traceWarn(TAG, LOG_TAG,
                "hide : limit = " + limit);
        CarMonitor carMonitor = CarMonitorApi.getMonitor();
        if (carMonitor != null) {
            if (carMonitor.getType() == 1) {
                if (!limit) {
                    super.hide();
                }
            } else if (carMonitor.getType() == 2) {
                super.hide();
            } else {
                super.hide();
            }
        }
    }


    @Override
    public LayerType getLayerType() {
        return LayerType.SAFE_DRIVER;
    }

    /**
     * Unregistration mirrors initUIMonitor: it uses the same monitor-null check and the same
     * config flags. Failures are caught, so super.release always runs.
     */
    @Override
    public void release() {
        PlayerTracer.traceWarn(TAG, LOG_TAG,
                "release");
        MainThreadUtils.cancelOnMain(delayedShowRunnable);
        CarMonitor carMonitor = CarMonitorApi.getMonitor();
        if (carMonitor != null) {
            try {
                if (AppConfig.getInstance().isMiniCardEnabled()) {
                    playerContext.getEventBus().unregister(carMonitor);
                }
                if (AppConfig.getInstance().isSafeModeEnabled()) {
                    playerContext.getEventBus().unregister(this);
                }
            } catch (Exception t) {
                TvLog.error(LOG_TAG, "release car monitor error," + t);
            }
        }
        super.release();
    }

    /**
     * A type 1 monitor receives this layer as its config, and a type 2 monitor receives it as its
     * event listener. Any other type gets neither, but it is still started. greenrobot EventBus
     * throws EventBusException on a duplicate registration, so calling this twice only logs.
     */
    public void initUIMonitor() {

        CarMonitor carMonitor = CarMonitorApi.getMonitor();
        TvLog.info("PlayerTrace",
                "initUIMonitor ICarMonitor = " + carMonitor + " pid = " + Process.myPid()
                        + " tid = "
                        + Process.myTid());
        if (carMonitor != null) {
            if (carMonitor.getType() == 1) {
                carMonitor.setConfig(this);
            } else if (carMonitor.getType() == 2) {
                carMonitor.onEvent(this);
            }
            monitorLevel = carMonitor.getStatus();
            carMonitor.start();
            if (AppConfig.getInstance().isMiniCardEnabled()) {
                try {
                    playerContext.getEventBus().register(carMonitor);
                } catch (EventBusException e) {
                    TvLog.info(LOG_TAG, "initMonitor eventBus register:" + e);
                }
            }
            if (AppConfig.getInstance().isSafeModeEnabled()) {
                try {
                    playerContext.getEventBus().register(this);
                } catch (EventBusException e) {
                    TvLog.info(LOG_TAG, "initMonitor eventBus register:" + e);
                }
            }
        }
    }

    /**
     * The limit is stored first so that hide() and other readers of CarLimitHelper see the new
     * value. When the limit comes on while playing now, the call returns early. While input is
     * ignored, the player switches to audio mode instead of being covered. Otherwise the layer is
     * shown and playback is paused.
     */
    public void onJoyLimitChanged(boolean limit) {
        CarLimitHelper.setJoyLimit(limit);
        PlayerTracer.traceWarn(TAG, LOG_TAG,
                "onJoyLimitChanged limit: " + limit);
        if (limit) {
            if (playerContext.isPlayingNow()) {
                return;
            }
            if (playerContext.isIgnoringInput()) {
                switchPlayMode(true);
                return;
            }
            playerContext.getEventBus().post(new SafeDriverChangedEvent(true));
            if (!isShowing()) {
                PlayerTracer.traceWarn(TAG, LOG_TAG,
                        "call show ");
                show();
            }
            pauseVideoView();
        } else {
            // When the player is not hidden, the limit lift only leaves audio mode. When it is
            // hidden, the layer is uncovered and playback is resumed.
            if (playerContext.isHidden()) {
                playerContext.getEventBus().post(new SafeDriverChangedEvent(false));
                if (isShowing()) {
                    hide();
                }
                // Setting TRY_PLAY_TIMEOUT replaces PAUSING_BY_SAFE_DRIVER, so the resumeVideoView
                // call below does not restart trial playback.
                if (playerContext.getPlayerData() != null && playerContext.getPlayerData().isTrialEnabled()) {
                    playerContext.setPlayerState(PlayerState.TRY_PLAY_TIMEOUT);
                }
                resumeVideoView();
            } else {
                switchPlayMode(false);
            }
        }
    }
}
