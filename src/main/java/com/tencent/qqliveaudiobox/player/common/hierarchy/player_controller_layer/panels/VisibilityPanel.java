/*
 * Shows or hides its view directly, without animation, from PlayerStateCode events: VISIBLE on
 * show codes, GONE on hide codes, unchanged otherwise. Every event is ignored while playback runs,
 * so the panel then keeps whatever visibility it had.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.panels;

import android.view.View;

import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.PlayerStateCode;
import com.tencent.qqliveaudiobox.player.hierarchy.base.ComponentBase2;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;

import org.greenrobot.eventbus.Subscribe;

public class VisibilityPanel extends ComponentBase2 {

    public VisibilityPanel(PlayerContext playerContext, int layoutId, Layer parentLayer) {
        super(playerContext, layoutId, parentLayer);
        getEventBus().register(this);
    }

    @Subscribe
    public void onMainControllerVisibilityEvent(PlayerStateCode event) {

        if (playerContext.isPlayingNow()) return;

        if (event.isShow()) {
            view.setVisibility(View.VISIBLE);
        } else if (event.isHide()) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void release() {
        // Unregistered before the base release so no further event reaches the released view.
        getEventBus().unregister(this);
        super.release();
    }
}
