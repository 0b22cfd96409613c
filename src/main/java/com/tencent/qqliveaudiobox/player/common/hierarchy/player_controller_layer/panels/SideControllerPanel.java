/*
 * Side controller panel driven by PlayerStateCode events like BottomControllerPanel, but it
 * ignores every event while SceneModeReceiver.sceneMode is set, fades in only on show codes rather
 * than show requests, and also fades out on state 5. Fade-outs are skipped while playback runs,
 * and it never asks to stay visible.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.panels;

import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.PlayerStateCode;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.PlayerControllerAnimationListener;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.uicomponent.utils.SceneModeReceiver;

import org.greenrobot.eventbus.Subscribe;

public class SideControllerPanel extends BaseMainControllerPanel {
    private PlayerControllerAnimationListener ownAnimationListener;

    public SideControllerPanel(PlayerContext playerContext, int layoutId, Layer parentLayer) {
        super(playerContext, layoutId, parentLayer);

        getEventBus().register(this);
        // Its own listener receives each event's mode and is released together with the panel.
        ownAnimationListener = new PlayerControllerAnimationListener(playerContext);
    }

    @Subscribe
    public void onMainControllerVisibilityEvent(PlayerStateCode event) {
        if (SceneModeReceiver.sceneMode) {
            return;
        }
        refreshVisibility();
        ownAnimationListener.setMode(event.getState());
        if (event.isShow()) {
            animateIn();
        }

        if (event.isHide() || event.getState() == 5) {
            if (playerContext.isPlayingNow()) return;
            animateOut();
        }
    }

    @Override
    public void release() {
        // Released and unregistered before the base release cancels the animators.
        ownAnimationListener.release();
        getEventBus().unregister(this);

        super.release();
    }

    @Override
    protected boolean shouldKeepVisible() {
        return false;
    }
}
