/*
 * Shows or hides a loading panel in response to player state events from the event bus. The
 * constructor registers it on the bus, and release unregisters it, so events stop arriving once it
 * is released. Each UpdatePlayerStateEvent picks one branch. One branch makes the view and every
 * module visible; the other runs the base hide and then hides the view and every module. Both
 * branches log the state through PlayerTracer.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.LoadingLayer;

import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.hierarchy.base.ComponentBase2;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LifecycleLayer;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;

import org.greenrobot.eventbus.Subscribe;

public class LoadingLayer extends ComponentBase2 {
    public LoadingLayer(PlayerContext playerContext, int layerId, Layer parentLayer) {
        super(playerContext, layerId, parentLayer);
        getEventBus().register(this);
    }

    /**
     * Sets visibility directly on the view and its modules; the base show() is not called on this
     * path.
     */
    private void showLoading() {
        DisplayUtils.setViewVisible(view, true);
        for (LifecycleLayer moduleLayer : modules) {
            moduleLayer.show();
        }
    }

    @Override
    public void show() {
        super.show();
    }


    @Subscribe
    public void onUpdatePlayerStatusEvent(UpdatePlayerStateEvent event) {
        // Loading stays visible while player info key 1 is set, or before buffering has ended
        boolean showLoading =
                playerContext.getPlayerInfo() == null
                        ? false
                        : playerContext.getPlayerInfo().hasStatus(1);
        PlayerState state = event.getPlayerState();
        // Hides only when the player info check is false and either the state is not before
        // PLAYING_BUFFERING_END or the core reports playing. For example, a state before buffering
        // end with a core that is not playing keeps the panel showing. Null player info counts as
        // false.
        if (!showLoading
                && (!state.isBefore(PlayerState.PLAYING_BUFFERING_END)
                || playerContext.getPlayerCore().isPlaying())) {
            hide();
            PlayerTracer
                    .traceWarn(
                            "PlayerTrace_ControllerLayer_LoadingPanel",
                            playerContext.getPlayerTag(),
                            "update loading hiding, state : " + event.getPlayerState());
        } else {
            PlayerTracer
                    .traceWarn(
                            "PlayerTrace_ControllerLayer_LoadingPanel",
                            playerContext.getPlayerTag(),
                            "update loading showing, state : " + event.getPlayerState());
            showLoading();
        }
    }

    @Override
    public void hide() {
        // The base hide runs before the view and modules are hidden.
        super.hide();
        DisplayUtils.setViewVisible(view, false);
        for (LifecycleLayer moduleLayer : modules) {
            moduleLayer.hide();
        }
    }

    @Override
    public void release() {
        super.release();
        getEventBus().unregister(this);
    }
}
