/*
 * Drives the cast status bar. It has an action view that posts CastConnectEvent and a state button
 * that posts CastDisconnectEvent, both found in the given root view. The constructor sets the
 * button's playing or paused background from the current player state, and sets the action view's
 * visibility from whether the video is the last one. Each UpdatePlayerStateEvent repeats both
 * updates. When player data is missing, the hint view is hidden instead and the action view keeps
 * its current visibility.
 */
package com.tencent.qqliveaudiobox.player.common.ui.video_cast.components;

import android.view.View;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.event.CastConnectEvent;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.event.CastDisconnectEvent;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.videolite.android.component.player.PlayerDrawables;
import com.tencent.videolite.android.component.player.PlayerIds;

import org.greenrobot.eventbus.Subscribe;

/**
 * @description 投屏状态栏组件
 */
public class PlayControlComponent extends BaseCastComponent {

    private View hintView;
    private View actionView;
    private TextView stateButton;

    public PlayControlComponent(PlayerContext player, View rootView) {
        super(player);

        this.player = player;
        this.hintView = rootView.findViewById(PlayerIds.cast_hint_view);
        this.actionView = rootView.findViewById(PlayerIds.cast_action_view);
        this.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                player.getEventBus().post(new CastConnectEvent());
                EventCollector.getInstance().onViewClicked(view);
            }
        });

        stateButton = rootView.findViewById(PlayerIds.cast_state_button);
        stateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                player.getEventBus().post(new CastDisconnectEvent());
                EventCollector.getInstance().onViewClicked(view);
            }
        });

        // The initial background uses isPlayingRange on the live state, while the event handler
        // uses isPlaying on the event's state.
        if (PlayerState.isPlayingRange(player.getPlayerInfo().getState())) {
            stateButton.setBackgroundResource(PlayerDrawables.cast_state_playing);
        } else {
            stateButton.setBackgroundResource(PlayerDrawables.cast_state_paused);
        }

        VideoInfo2 playerData = player.getPlayerData();
        if (playerData == null) {
            DisplayUtils.setViewVisible(hintView, false);
        } else {
            // The action view is shown only when the current video is not the last one.
            if (playerData.isLastVideo()) {
                DisplayUtils.setViewVisible(actionView, false);
            } else {
                DisplayUtils.setViewVisible(actionView, true);
            }
        }
    }

    @Subscribe
    public void onUpdatePlayerStateEvent(UpdatePlayerStateEvent event) {
        VideoInfo2 playerData = player.getPlayerData();
        // Without player data, only the hint view is hidden, and the button keeps its previous
        // background.
        if (playerData == null) {
            DisplayUtils.setViewVisible(hintView, false);
            return;
        }

        PlayerState state = event.getPlayerState();
        if (PlayerState.isPlaying(state)) {
            stateButton.setBackgroundResource(PlayerDrawables.cast_state_playing);
        } else if (PlayerState.isPaused(state)) {
            stateButton.setBackgroundResource(PlayerDrawables.cast_state_paused);
        } else if (player.getPlayerInfo().getState() == PlayerState.PLAY_COMPLETION) {
            stateButton.setBackgroundResource(PlayerDrawables.cast_state_paused);
        }

        if (playerData.isLastVideo()) {
            DisplayUtils.setViewVisible(actionView, false);
        } else {
            DisplayUtils.setViewVisible(actionView, true);
        }
    }
}
