/*
 * Controls an icon that switches the player into audio mode. onAttach binds the icon and
 * subscribes to the event bus, or removes the icon from its parent when PlayerModuleManager
 * reports no audio support. Each core GetVideoInfoEvent scans the player's definition list for an
 * entry whose value is 0 and stores it in selectedDefinition. The icon shows only when audio is
 * supported, such a definition has been found and the player is not playing now. A click asks the
 * player core to switch to audio mode only when selectedDefinition is set, and reset() clears it
 * between videos.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.common.event.player_events.AudioPlayerModeEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.GetVideoInfoEvent;
import com.tencent.qqliveaudiobox.player.definition.VideoDefinition;
import com.tencent.qqliveaudiobox.player.hierarchy.base.AbstractModule;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.qqliveaudiobox.player.wrapper.PlayerModuleManager;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * 进入听音模式入口
 */
public class AudioPlayerEntranceUnit extends AbstractModule implements View.OnClickListener {
    private ImageView iconView;
    private VideoDefinition selectedDefinition;

    public AudioPlayerEntranceUnit(PlayerContext playerContext, int... controlIndicators) {
        super(playerContext, controlIndicators);
    }

    @Override
    public void onAttach(LayerContext layerContext, int... viewIds) {
        iconView = (ImageView) layerContext.findViewById(viewIds[0]);
        // When audio is unsupported the icon is detached and the method returns before the click
        // listener and bus registration, so this unit then receives no video info events.
        if (!PlayerModuleManager.isAudioPlayerSupported()) {
            //去除播放器听力模式入口
            ((ViewGroup) iconView.getParent()).removeView(iconView);
            return;
        }
        if (iconView != null) {
            iconView.setOnClickListener(this);
        }

        getEventBus().register(this);
    }

    @Override
    public void reset() {
        selectedDefinition = null;
    }

    @Override
    public void show() {
        DisplayUtils.setVisibilityIfAllowed(iconView, View.VISIBLE);
        super.show();
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        // selectedDefinition is set only by onUpdateVideoInfoEvent, so a click before the first
        // core info event, or after reset(), only logs.
        if (selectedDefinition == null) {
            TvLog.error("AudioPlayerEntranceUnit", "mAudioDefinition == null");
        } else {
            TvLog.error("AudioPlayerEntranceUnit", "onClick---");
            playerContext.getPlayerCore().requestSwitchPlayMode(new AudioPlayerModeEvent(true), true);
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Subscribe
    public void onUpdateVideoInfoEvent(GetVideoInfoEvent event) {
        if (iconView == null) {
            return;
        }

        if (event == null || !event.isCoreInfo() || playerContext.getPlayerData() == null) {
            iconView.setVisibility(View.GONE);
            return;
        }

        final VideoInfo2 info = playerContext.getPlayerData();
        List<VideoDefinition> definitionList = info.getDefinitionList();
        if (CommonUtils.isEmptyCollection(definitionList)) {
            iconView.setVisibility(View.GONE);
            return;
        }

        // The first non-null definition with value 0 wins and null entries are skipped; the loop
        // never clears selectedDefinition, so if no entry matches, a value from an earlier event
        // stays in place.
        for (VideoDefinition definition : definitionList) {
            if (definition == null) continue;

            if (definition.getValue() == 0) {
                selectedDefinition = definition;
                break;
            }
        }

        boolean showIcon = PlayerModuleManager.isAudioPlayerSupported() && selectedDefinition != null;
        // The context's ignore-input flag follows showIcon and is set before the playing check, so
        // it is updated even when the icon is then hidden.
        playerContext.setIgnoreInput(showIcon);
        // While the player is playing, the icon is hidden even when showIcon is true.
        if (playerContext.isPlayingNow()) {
            hide();
            return;
        }

        if (showIcon) {
            show();
        } else {
            hide();
        }
    }

    @Override
    public void hide() {
        DisplayUtils.setVisibilityIfAllowed(iconView, View.GONE);
        super.hide();
    }

    @Override
    public void release() {
        // Unregistering before release stops bus events from reaching the unit after its views are
        // released.
        getEventBus().unregister(this);
        super.release();
    }
}
