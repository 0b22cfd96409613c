/*
 * Controls the panel shown while the flag of PlayerUiFlagEvent is set, and the stop-cast dialog
 * behind it. A tap on the panel or a StopCastClickEvent opens the dialog. StopCastVideoEvent hides
 * the panel and closes the dialog. The StopCastDialogManager is created on first use and kept
 * until release, which also undoes the bus registration made in the constructor.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units;

import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.player.common.event.player_events.OnConfigurationChangeEvent;
import com.tencent.qqliveaudiobox.player.common.ui.dialog.StopCastDialogManager;
import com.tencent.qqliveaudiobox.player.hierarchy.base.AbstractModule;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerContext;
import com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events.PlayerUiFlagEvent;
import com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events.StopCastClickEvent;
import com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events.StopCastVideoEvent;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;

import org.greenrobot.eventbus.Subscribe;

public class CastPanelUnit extends AbstractModule implements View.OnClickListener {

    /**
     * The dialog is null until the first showDialog call and again after release, so handlers that
     * only act on an existing dialog check it first.
     */
    private StopCastDialogManager castDialog;

    private View panelView;

    public CastPanelUnit(PlayerContext playerContext, int... viewIds) {
        super(playerContext, viewIds);
        getEventBus().register(this);
    }

    @Override
    public void onAttach(LayerContext layerContext, int... viewIds) {
        panelView = layerContext.findViewById(viewIds[0]);
        panelView.setOnClickListener(this);
    }

    @Override
    public void reset() {

    }

    @Override
    public void release() {
        getEventBus().unregister(this);
        castDialog = null;
        super.release();
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        showDialog();
        EventCollector.getInstance().onViewClicked(view);
    }

    private void showDialog() {
        // Later taps reuse the same manager instead of creating a new one each time.
        if (null == castDialog) {
            castDialog = new StopCastDialogManager(playerContext.getActivity(), playerContext);
        }
        castDialog.showDialog();
    }

    @Subscribe
    public void onConfigurationChangeEvent(OnConfigurationChangeEvent event) {
        // Night mode is passed only to a dialog that already exists; a dialog created later does
        // not receive this configuration.
        if (null != castDialog && event.configuration != null) {
            castDialog.setDialogFlag(NightModeHelper.isNightMode(event.configuration));
        }
    }

    @Subscribe
    public void onMirrorVideoEvent(PlayerUiFlagEvent event) {
        // This is the reverse of CastButtonUnit: a true flag shows this panel, while a false flag
        // hides it and closes any open dialog.
        panelView.setVisibility(event.flag ? View.VISIBLE : View.GONE);
        if (!event.flag) {
            if (null != castDialog && castDialog.isShowing()) {
                castDialog.dismissDialog();
            }
        }
    }

    @Subscribe
    public void onStopCastClickEvent(StopCastClickEvent event) {
        showDialog();
    }

    @Subscribe
    public void onStopCastVideoEvent(StopCastVideoEvent event) {
        // The panel is hidden whatever the last PlayerUiFlagEvent set.
        panelView.setVisibility(View.GONE);
        if (null != castDialog && castDialog.isShowing()) {
            castDialog.dismissDialog();
        }
    }
}
