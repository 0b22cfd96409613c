/*
 * Shows a watch-together icon. A tap opens a confirm dialog only when canShowBar is false and the
 * player is not paused. Confirming posts RequestWatchTogetherEvent and closes the dialog;
 * cancelling only closes it. The CustomNotifyDialog is built on the first qualifying tap and
 * reused for later taps.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units;

import android.view.View;
import android.widget.ImageView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.common.event.player_events.RequestWatchTogetherEvent;
import com.tencent.qqliveaudiobox.player.hierarchy.base.AbstractModule;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.voice.voicematch.global.CustomNotifyDialog;
import com.tencent.videolite.android.component.player.PlayerStrings;

public class WatchTogetherUnit extends AbstractModule implements View.OnClickListener {

    private ImageView watchIcon;

    private CustomNotifyDialog watchDialog;

    public WatchTogetherUnit(PlayerContext playerContext, int... viewIds) {
        super(playerContext, viewIds);
    }

    @Override
    public void onAttach(LayerContext layerContext, int... viewIds) {
        watchIcon = (ImageView) layerContext.findViewById(viewIds[0]);
        // The icon is made visible on every attach, with no capability check.
        watchIcon.setVisibility(View.VISIBLE);
        watchIcon.setOnClickListener(this);
    }

    @Override
    public void reset() {

    }

    @Override
    public void release() {
        getEventBus().unregister(this);
        super.release();
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        // Both conditions must hold; otherwise the tap is only logged as an error and no dialog
        // appears.
        if (!playerContext.canShowBar() && !playerContext.isPaused()) {
            // The dialog is built only here, so watchDialog is non-null at the isShowing check
            // below.
            if (watchDialog == null) {
                showWatchDialog();
            }
            // A tap while the dialog is already open does not show it again.
            if (!watchDialog.isShowing()) {
                watchDialog.show();
            }
        } else {
            TvLog.error("WatchTogetherUnit", "is casting or mirroring now.");
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    private void showWatchDialog() {
        // This method only builds and configures the dialog; onClick shows it.
        watchDialog = new CustomNotifyDialog(playerContext.getActivity());
        watchDialog.setTitle(PlayerStrings.watchTogetherTitle);
        watchDialog.hideMessage();
        watchDialog.setPositiveButton(PlayerStrings.confirmButtonText, view -> {
            confirmWatchTogether(view);
        });
        watchDialog.setNegativeButton(PlayerStrings.cancelButtonText, view -> {
            cancelWatchTogether(view);
        });
    }

    private void confirmWatchTogether(View v) {
        // The dialog buttons report through the same EventCollector before and after calls as the
        // icon tap.
        EventCollector.getInstance().onViewClickedBefore(v);
        playerContext.getEventBus().post(new RequestWatchTogetherEvent());
        // The dialog closes after the event is posted, and the same instance is kept for the next
        // tap.
        watchDialog.dismiss();
        EventCollector.getInstance().onViewClicked(v);
    }

    private void cancelWatchTogether(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        watchDialog.dismiss();
        EventCollector.getInstance().onViewClicked(v);
    }
}
