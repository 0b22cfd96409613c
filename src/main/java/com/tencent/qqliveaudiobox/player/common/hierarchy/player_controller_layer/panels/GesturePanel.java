/*
 * Turns gestures from the controller layer's gesture view into player actions. Binding waits for
 * the first hierarchy change, when bindGestureView finds the seek panel in the parent layer and
 * the gesture view in the controller layer and hands it gestureListener. Scroll handlers drive the
 * seek panel's preview, volume and brightness units together with the system volume and brightness
 * helpers, while double tap posts a PlayerStateCode and the play/pause toggle pauses, resumes or
 * reloads through the player core. SeekCommandHolder events from the bus feed the same preview,
 * and most handlers call seekPanel, so they need binding to have run first.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.panels;

import android.view.ViewGroup;

import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.PlayerStateCode;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.business.GestureListener;
import com.tencent.qqliveaudiobox.player.common.preview.SeekCommandHolder;
import com.tencent.qqliveaudiobox.player.common.ui.layer_view.ControllerGestureView;
import com.tencent.qqliveaudiobox.player.hierarchy.HierarchyObserver;
import com.tencent.qqliveaudiobox.player.hierarchy.base.ComponentBase2;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.utils.AudioFocusHelper;
import com.tencent.qqliveaudiobox.uicomponent.system.BrightnessSysProperty;
import com.tencent.qqliveaudiobox.uicomponent.system.VolumeSysProperty;
import com.tencent.videolite.android.component.player.R;

import org.greenrobot.eventbus.Subscribe;

public class GesturePanel extends ComponentBase2 {
    /**
     * Stays null if the controller layer is missing at bind time, which makes setGestureEnabled
     * and the release cleanup skip it.
     */
    private ControllerGestureView gestureView;
    private SeekPanel seekPanel;
    /**
     * System volume and brightness helpers, created in the constructor and adjusted alongside the
     * on-screen units.
     */
    private VolumeSysProperty volumePanel;
    private BrightnessSysProperty brightnessPanel;

    public GesturePanel(PlayerContext playerContext, int layoutId, Layer parentLayer) {
        super(playerContext, layoutId, parentLayer);
        getEventBus().register(this);

        // Because the listener removes itself on its first call, binding is attempted once; if the
        // controller layer is missing then, the gesture view is never bound.
        HierarchyObserver.Listener listener = new HierarchyObserver.Listener() {
            @Override
            public void onChanged() {
                bindGestureView();
                GesturePanel.this.playerContext.getHierarchyHolder().removeListener(this);
            }
        };
        // 添加一个监听就移除，不需要常驻内存
        this.playerContext.getHierarchyHolder().addListener(listener);
        volumePanel = new VolumeSysProperty();
        brightnessPanel = new BrightnessSysProperty();
    }

    /**
     * 绑定手势View
     */
    protected void bindGestureView() {
        // The lookup is skipped when seekPanel is already set.
        if (seekPanel == null) {
            seekPanel = parentLayer.getComponent(SeekPanel.class);
        }
        Layer layer = playerContext.getHierarchyListener().getLayer(LayerType.CONTROLLER);
        if (layer == null) return;

        // 取出手势层View
        gestureView = (ControllerGestureView) layer.getView().findViewById(R.id.gesture_view);
        gestureView.setCompetitionView(playerContext.getRootView());

        gestureView.setClickDelayTime(playerContext.getPlayerInfo().getViewWidth());
        // From here on the gesture view reports its taps and scrolls to gestureListener.
        gestureView.setOnGestureEventListener(gestureListener);
        gestureView.setPlayerContext(playerContext);
    }

    /**
     * All handlers except double tap and play/pause first check an AppConfig switch and then this
     * panel's showing state.
     */
    private GestureListener gestureListener = new GestureListener() {
        // Runs at scroll start even when the heartbeat switch or a hidden panel stops the rest of
        // the handler; only the refresh switch blocks it.
        private void resetPreviewIfAllowed() {
            if (AppConfig.getInstance().isRefreshEnabled()) return;
            seekPanel.resetPreview();
        }

        @Override
        public void onLeftScrollStart() {
            resetPreviewIfAllowed();

            // Example: refresh switch off and heartbeat switch on resets the preview but leaves
            // the brightness helper untouched.
            if (AppConfig.getInstance().isHeartbeatEnabled()) return;
            if (!isShowing()) return;

            // Initialises the brightness helper before the left-scroll deltas arrive.
            brightnessPanel.initCurrentDegree();
        }

        @Override
        public void onDoubleTap() {
            // Double tap does nothing in full screen or when canShowBar is true.
            if (playerContext.isFullScreen()) return;
            if (playerContext.canShowBar()) return;

            if (playerContext.getHierarchyListener().hasLayer(LayerType.SAFE_DRIVER)
                    || (playerContext.getPlayerData() != null && playerContext.getPlayerData().isTryPlayFinish())) {
                return;
            }
            // Flag 64 is kept by BaseMainControllerPanel from its showing state, so a double tap
            // while a controller panel shows posts code 2; otherwise code 4 when paused and code 1
            // in every other state.
            if (playerContext.getPlayerInfo().hasStatus(64)) {
                playerContext.getEventBus().post(new PlayerStateCode(2));
            } else if (PlayerState.isPaused(playerContext.getPlayerInfo().getState())) {
                playerContext.getEventBus().post(new PlayerStateCode(4));
            } else {
                playerContext.getEventBus().post(new PlayerStateCode(1));
            }

            // Runs only after a code was posted, never on the early returns.
            AppConfig.getInstance().prepareActivity(playerContext.getActivity());
        }

        @Override
        public void onHorizontalScroll(float distanceX) {
            if (AppConfig.getInstance().isRefreshEnabled()) return;
            // Runs before the showing check, so even a hidden panel brings the parent layer
            // back.
            showParentLayerIfHidden();
            if (!isShowing()) return;

            // Each scroll step's distance reaches the preview controller's scrubBy after the seek
            // panel and preview are made visible.
            seekPanel.previewSeekByProgress(distanceX);
        }

        @Override
        public void onRightScrollStart() {
            resetPreviewIfAllowed();
            if (AppConfig.getInstance().isHeartbeatEnabled()) return;
            if (!isShowing()) return;

            // Initialises the volume helper before the right-scroll deltas arrive.
            volumePanel.initCurrentDegree();
        }

        @Override
        public void onLeftScrollEnd(float delta) {
            if (AppConfig.getInstance().isHeartbeatEnabled()) return;
            if (!isShowing()) return;

            // Hides the seek panel with all its units, then releases the brightness helper.
            seekPanel.hide();
            brightnessPanel.release();
        }

        @Override
        public void onHorizontalScrollEnd(float delta) {
            if (AppConfig.getInstance().isRefreshEnabled()) return;
            if (!isShowing()) return;

            // Hiding first closes the preview, then stopPreview commits the previewed position
            // through the preview controller.
            seekPanel.hide();
            seekPanel.stopPreview();
        }

        @Override
        public void onRightScrollEnd(float delta) {
            if (AppConfig.getInstance().isHeartbeatEnabled()) return;
            if (!isShowing()) return;

            seekPanel.hide();
            // Hides the seek panel with all its units, then resets the volume helper.
            volumePanel.resetDegree();
        }

        @Override
        public void onPlayPauseToggle() {
            if (playerContext.isFullScreen()) return;

            // 只有满足条件才能播放
            if (playerContext.getHierarchyListener().hasLayer(LayerType.SAFE_DRIVER)
                    || (playerContext.getPlayerData() != null && playerContext.getPlayerData().isTryPlayFinish())) {
                return;
            }
            // Three cases by state: inside the playing range it pauses, when paused it resumes, at
            // completion it reloads the current data; any other state is ignored.
            if (PlayerState.isPlayingRange(playerContext.getPlayerInfo().getState())) {
                // In both the pause and the resume branch the player state is updated before the
                // player core is called.
                playerContext.setPlayerState(PlayerState.PAUSING_BY_USER);
                // With the report switch on, AudioFocusHelper is told a pause is needed here and
                // told the opposite on resume.
                if (AppConfig.getInstance().isReportEnabled()) {
                    AudioFocusHelper.setNeedPause(true);
                }
                playerContext.getPlayerCore().pausePlay();
                // As in the player's own pause(): unless the player is portrait (status flag 2),
                // the pause ad shows in the AD layer. A missing AD layer is skipped.
                if (playerContext.getPlayerInfo().lacksStatus(2)) {
                    Layer adLayer = playerContext.getHierarchyListener().getLayer(LayerType.AD);
                    if (adLayer != null) {
                        playerContext.getPlayerCore().showPauseAd((ViewGroup) adLayer.getView());
                    }
                }
            } else if (PlayerState.isPaused(playerContext.getPlayerInfo().getState())) {
                playerContext.setPlayerState(PlayerState.PLAYING);
                if (AppConfig.getInstance().isReportEnabled()) {
                    AudioFocusHelper.setNeedPause(false);
                }
                playerContext.getPlayerCore().startPlay();
            } else if (playerContext.getPlayerInfo().getState() == PlayerState.PLAY_COMPLETION) {
                playerContext.getPlayerCore().loadVideo(playerContext.getPlayerData());
            }
        }

        @Override
        public void onRightScroll(float delta) {
            if (AppConfig.getInstance().isHeartbeatEnabled()) return;
            showParentLayerIfHidden();
            if (!isShowing()) return;

            // The same delta drives both the on-screen volume unit and the system volume helper.
            seekPanel.adjustVolume(delta);
            volumePanel.adjustVolume(delta);
        }

        @Override
        public void onLeftScroll(float distance) {
            if (AppConfig.getInstance().isHeartbeatEnabled()) return;
            showParentLayerIfHidden();
            if (!isShowing()) return;

            parentLayer.show();
            // The same distance drives both the on-screen brightness unit and the system
            // brightness helper.
            seekPanel.adjustBrightness(distance);

            brightnessPanel.adjustBrightness(distance);
        }
    };

    /**
     * 开启或禁用手势操作
     */
    public void setGestureEnabled(boolean enabled) {
        // Before binding, or when binding found no controller layer, the request is dropped.
        if (gestureView == null) return;

        gestureView.setGestureEnable(enabled);
    }

    /**
     * Only shows the parent layer, and only when that layer is not showing.
     */
    public void showParentLayerIfHidden() {
        if (parentLayer != null && !parentLayer.isShowing()) {
            parentLayer.show();
        }
    }

    @Subscribe
    public void onSeekSeekBarToPreviewEvent(SeekCommandHolder commandHolder) {
        if (commandHolder == null) return;
        if (AppConfig.getInstance().isRefreshEnabled()) return;

        // Action 1 syncs the preview from the player, 2 previews the given position, and any other
        // value hides the seek panel.
        int eventCode = commandHolder.getCommand().getActionType();
        switch (eventCode) {
            case 1:
                seekPanel.resetPreview();
                break;
            case 2:
                showParentLayerIfHidden();
                // This return leaves the method, not only the switch, so the parent layer may be
                // shown while no preview happens.
                if (!isShowing()) return;

                long position = commandHolder.getCommand().getPosition();
                seekPanel.previewSeekToTime(position);
                break;
            default:
                if (!isShowing()) return;

                seekPanel.hide();
                break;
        }
    }

    @Override
    public void release() {
        super.release();
        getEventBus().unregister(this);
        if (gestureView != null) {
            // Clears the competition view set in bindGestureView; skipped when binding never found
            // the gesture view.
            gestureView.setCompetitionView(null);
        }
    }
}
