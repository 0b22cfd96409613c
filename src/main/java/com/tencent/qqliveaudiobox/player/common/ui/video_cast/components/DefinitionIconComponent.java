/*
 * Shows an icon for the video's definition while casting. Tapping it posts a CastStatusEvent with
 * code 2 and success true, which the definition selector uses to open its list. The icon is found
 * in the given root view and refreshed once in the constructor and again on each core
 * GetVideoInfoEvent. A wanted definition takes precedence over the current one, and the icon is
 * hidden when there is no player data or no definition at all.
 */
package com.tencent.qqliveaudiobox.player.common.ui.video_cast.components;

import android.view.View;
import android.widget.ImageView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.player.common.event.player_events.GetVideoInfoEvent;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.event.CastStatusEvent;
import com.tencent.qqliveaudiobox.player.definition.VideoDefinition;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.videolite.android.component.player.PlayerDrawables;
import com.tencent.videolite.android.component.player.PlayerIds;

import org.greenrobot.eventbus.Subscribe;

/**
 * @description 投屏期间的清晰度图标，点击后展示清晰度列表。
 */
public class DefinitionIconComponent extends BaseCastComponent {

    private ImageView definitionIcon;

    public DefinitionIconComponent(PlayerContext player, View rootView) {
        super(player);
        definitionIcon = rootView.findViewById(PlayerIds.cast_definition_icon);
        refreshIcon();
        definitionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                player.getEventBus().post(new CastStatusEvent(2, true));
                EventCollector.getInstance().onViewClicked(view);
            }
        });
    }

    /**
     * Hides the icon on missing data, otherwise shows it and picks a drawable from the
     * definition's short name.
     */
    private void refreshIcon() {
        VideoInfo2 playerData = player.getPlayerData();
        if (playerData == null) {
            DisplayUtils.setViewVisible(definitionIcon, false);
            return;
        }

        VideoDefinition def = null;
        // A wanted definition is set as soon as a switch is requested, so the icon shows the
        // target before the switch finishes; for example, with current SD and wanted HD, the HD
        // image is shown.
        if (playerData.getWantedDefinition() != null) {
            def = playerData.getWantedDefinition();
        } else {
            def = playerData.getCurrentDefinition();
        }

        if (def == null) {
            DisplayUtils.setViewVisible(definitionIcon, false);
            return;
        }

        DisplayUtils.setViewVisible(definitionIcon, true);
        // Matching is on the exact display string. An unknown name keeps the view visible with
        // whatever image it already had.
        switch (def.getSName()) {
            case "4K":
                definitionIcon.setImageResource(PlayerDrawables.definition_4k);
                break;
            case "蓝光":
                definitionIcon.setImageResource(PlayerDrawables.definition_bluray);
                break;
            case "超清":
                definitionIcon.setImageResource(PlayerDrawables.definition_shd);
                break;
            case "高清":
                definitionIcon.setImageResource(PlayerDrawables.definition_hd);
                break;
            case "标清":
                definitionIcon.setImageResource(PlayerDrawables.definition_sd);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onUpdateVideoInfoEvent(GetVideoInfoEvent event) {
        // Only core info updates refresh the icon; other video-info events are ignored.
        if (!event.isCoreInfo()) {
            return;
        }
        refreshIcon();
    }
}
