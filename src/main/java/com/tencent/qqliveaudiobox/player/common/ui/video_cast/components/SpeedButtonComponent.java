/*
 * Shows the current playback speed as a text button, refreshed at construction, on speed-change
 * events and on core video-info events. A click posts CastStatusEvent with code 1 and success
 * true, which SpeedSelectorComponent handles by showing its panel.
 */
package com.tencent.qqliveaudiobox.player.common.ui.video_cast.components;

import com.tencent.qqlive.utils.DisplayUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqliveaudiobox.player.common.event.player_events.GetVideoInfoEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.PlaySpeedRatioChangedEvent;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.event.CastStatusEvent;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.videolite.android.component.player.PlayerIds;
import com.tencent.videolite.android.component.player.PlayerStrings;

import org.greenrobot.eventbus.Subscribe;

/***
 * Speed button
 */
public class SpeedButtonComponent extends BaseCastComponent {

    private TextView speedView;

    public SpeedButtonComponent(PlayerContext player, View root) {
        super(player);
        speedView = root.findViewById(PlayerIds.speed_button);

        speedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                player.getEventBus().post(new CastStatusEvent(1, true));
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        refresh();
    }

    /**
     * Without player data the button is hidden with INVISIBLE, so it keeps its layout space.
     */
    private void refresh() {
        if (player.getPlayerData() == null) {
            speedView.setVisibility(View.INVISIBLE);
            return;
        }

        updateSpeedText(player.getPlayerInfo().getSpeed());
        DisplayUtils.setViewVisible(speedView, true);
    }

    private void updateSpeedText(float speed) {
        // A tolerance compare avoids exact float equality; normal speed shows the localized label
        // unselected, while 1.5 shows "1.5X" in the selected state.
        if (Math.abs(speed - 1.0f) < 0.001) {
            speedView.setSelected(false);
            speedView.setText(CommonUtils.getStringSafe(PlayerStrings.speed_normal));
        } else {
            speedView.setSelected(true);
            speedView.setText(speed + "X");
        }
    }

    @Subscribe
    public void onPlaySpeedRatioChangedEvent(PlaySpeedRatioChangedEvent event) {
        // The speed is taken from the event, not re-read from player info.
        float speed = event.getSpeed();
        updateSpeedText(speed);
        DisplayUtils.setViewVisible(speedView, true);
    }

    @Subscribe
    public void onUpdateVideoInfoEvent(GetVideoInfoEvent event) {
        //只关心核心数据
        if (!event.isCoreInfo()) {
            return;
        }
        refresh();
    }

}
