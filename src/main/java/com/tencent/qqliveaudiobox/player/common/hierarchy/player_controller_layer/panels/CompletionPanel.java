/*
 * Completion overlay driven by UpdatePlayerStateEvent: it shows itself and turns on full screen
 * when the settings state is PLAY_COMPLETION on the last video, and otherwise turns full screen
 * off, hiding itself only if it was visible outside completion. Its action button posts
 * PanelButtonClickEvent on the player event bus.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.panels;

import android.view.View;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.hierarchy.base.ComponentBase2;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events.PanelButtonClickEvent;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.videolite.android.component.player.R;

import org.greenrobot.eventbus.Subscribe;

public class CompletionPanel extends ComponentBase2 {
    public CompletionPanel(PlayerContext playerContext, int layoutId, Layer parentLayer) {
        super(playerContext, layoutId, parentLayer);

        getEventBus().register(this);

        TextView tips = (TextView) view.findViewById(R.id.action_button);
        // The action button is optional in the layout; without it the panel only shows, hides and
        // takes taps on its root view.
        if (tips != null) {
            tips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reporting hooks bracket the post, one before and one after the click is
                    // handled.
                    EventCollector.getInstance().onViewClickedBefore(v);
                    CompletionPanel.this.playerContext.getEventBus().post(new PanelButtonClickEvent());
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
        }

        // 消费点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
    }

    @Subscribe
    public void onUpdatePlayerStateEvent(UpdatePlayerStateEvent event) {
        VideoInfo2 videoInfo2 = playerContext.getPlayerData();
        // With no player data the panel is hidden and full screen is left as it was.
        if (videoInfo2 == null) {
            DisplayUtils.setViewVisible(view, false);
            return;
        }
        PlayerState state = event.getPlayerState();
        // The decision uses the state held in player settings together with the last-video check
        // on the player data.
        if (getPlayerSettings().getState() == PlayerState.PLAY_COMPLETION && videoInfo2.isLastVideo()) {
            DisplayUtils.setViewVisible(view, true);
            playerContext.setFullScreen(true);
        } else {
            // Example: PLAY_COMPLETION on a video that is not the last reaches this check; it
            // fails because the state is completion, so only full screen is turned off and the
            // view keeps its visibility.
            if (view.getVisibility() == View.VISIBLE && getPlayerSettings().getState() != PlayerState.PLAY_COMPLETION) {
                DisplayUtils.setViewVisible(view, false);
                playerContext.setFullScreen(false);
            } else {
                playerContext.setFullScreen(false);
            }
        }
    }

    @Override
    public void release() {
        getEventBus().unregister(this);
        super.release();
    }
}
