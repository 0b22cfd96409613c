/*
 * Shows the casting overlay and, when its casting button is clicked, opens a stop-cast dialog that
 * is built on the first click and reused after that. The layer registers on the player's event bus
 * in its constructor and unregisters in release. Between those two calls, configuration changes
 * push the current night-mode state into the dialog. Hiding the layer also dismisses the dialog if
 * it is on screen.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.casting_layer;

import android.content.res.Configuration;
import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.player.common.event.player_events.OnConfigurationChangeEvent;
import com.tencent.qqliveaudiobox.player.common.ui.dialog.StopCastDialogManager;
import com.tencent.qqliveaudiobox.player.hierarchy.base.LayerGroup;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.videolite.android.component.player.ResIds;

import org.greenrobot.eventbus.Subscribe;

public class CastingLayer extends LayerGroup implements View.OnClickListener {

    /**
     * Stays null until the first click and becomes null again after release, so every method
     * checks for null before using it.
     */
    private StopCastDialogManager dialog;

    public CastingLayer(PlayerContext player, int playerTag) {
        super(player, playerTag);
        rootView.findViewById(ResIds.castingButton).setOnClickListener(this);
        playerContext.getEventBus().register(this);
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        if (null == dialog) {
            dialog = new StopCastDialogManager(playerContext.getActivity(), playerContext);
        }
        dialog.showDialog();
        EventCollector.getInstance().onViewClicked(v);
    }

    @Subscribe
    public void onConfigurationChangeEvent(OnConfigurationChangeEvent event) {
        // Before the first click there is no dialog yet, so the event is dropped and only later
        // configuration changes update the flag.
        if (null != dialog) {
            Configuration configuration = event.configuration;
            if (configuration != null) {
                dialog.setDialogFlag(NightModeHelper.isNightMode(configuration));
            }
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (null != dialog && dialog.isShowing()) {
            dialog.dismissDialog();
        }
    }

    @Override
    public LayerType getLayerType() {
        return LayerType.CASTING;
    }

    @Override
    public void release() {
        super.release();
        playerContext.getEventBus().unregister(this);
        dialog = null;
    }
}
