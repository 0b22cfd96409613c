/*
 * Ties the player's root view to player state. As the root view's measure listener, it copies each
 * measured width and height into the player info. It answers the aspect-ratio lock query from a
 * status flag in the player info. It also switches keep-screen-on in response to state events
 * received on the player event bus.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.root_layer;

import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.common.ui.player_root_view.PlayerRootView;
import com.tencent.qqliveaudiobox.player.hierarchy.base.ComponentBase2;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.videolite.android.component.player.PlayerIds;

import org.greenrobot.eventbus.Subscribe;

public class PlayerRootLayer extends ComponentBase2 implements PlayerRootView.MeasureListener {

    private PlayerRootView playerRootView;

    public PlayerRootLayer(PlayerContext playerContext, int layoutId, Layer layer) {
        super(playerContext, layoutId, layer);

        playerContext.getEventBus().register(this);

        // The layer must contain a view with this id that is a PlayerRootView; otherwise the cast
        // or the listener call throws.
        playerRootView = (PlayerRootView) layer.findViewById(PlayerIds.player_root_view);
        playerRootView.setListener(this);
    }
    @Override
    public void onSizeMeasured(int width, int height) {
        playerContext.getPlayerInfo().setPlayerWidth(width);
        playerContext.getPlayerInfo().setPlayerHeight(height);
    }

    @Override
    public boolean isAspectRatioLocked() {
        // The ratio counts as locked exactly when the player info reports status 2.
        return playerContext.getPlayerInfo().hasStatus(2);
    }


    @Subscribe
    public void onUpdatePlayerStateEvent(UpdatePlayerStateEvent event) {
        PlayerState playerState = event.getPlayerState();

        // Only these three states change the flag; any other state leaves it as it was.
        if (playerState == PlayerState.PLAYING) {
            // 播放中，保持屏幕常亮
            playerRootView.setKeepScreenOn(true);
        } else if (playerState == PlayerState.PAUSING_BY_USER) {
            // 用户暂停，不必保持屏幕常亮
            playerRootView.setKeepScreenOn(false);
        } else if (playerState == PlayerState.PLAY_COMPLETION) {
            // 播放结束，不必保持屏幕常亮
            playerRootView.setKeepScreenOn(false);
        }
    }

    @Override
    public void release() {
        // Unregistered before the base release, so state events stop reaching this component
        // before it is torn down.
        getEventBus().unregister(this);

        super.release();
    }


}
