/*
 * Bottom controller panel that reacts to each PlayerStateCode on the event bus: it refreshes
 * visibility, passes the code's state to its animation listener, fades in on show or show-request
 * codes and fades out on hide codes unless playback is running. It never asks to stay visible.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.panels;

import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.PlayerStateCode;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.PlayerControllerAnimationListener;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;

import org.greenrobot.eventbus.Subscribe;

public class BottomControllerPanel extends BaseMainControllerPanel {

    public BottomControllerPanel(PlayerContext playerContext, int layoutId, Layer parentLayer) {
        super(playerContext, layoutId, parentLayer);

        getEventBus().register(this);
        // Assigned to the base field, so animateIn and animateOut hand this listener to their
        // fades.
        animationListener = new PlayerControllerAnimationListener(playerContext);
    }

    @Subscribe
    public void onMainControllerVisibilityEvent(PlayerStateCode event) {
        refreshVisibility();
        animationListener.setMode(event.getState());
        if (event.isShow() || event.isShowRequest()) {
            animateIn();
        }

        if (event.isHide()) {
            if (playerContext.isPlayingNow()) return;

            animateOut();
        }
    }

    @Override
    public void release() {
        // The listener is released and the bus unregistered before the base release cancels the
        // animators.
        animationListener.release();
        getEventBus().unregister(this);
        super.release();
    }

    @Override
    protected boolean shouldKeepVisible() {
        return false;
    }
}
