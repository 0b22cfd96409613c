/*
 * Builds and owns one CastChooseDialog tied to a PlayerContext. The positive button resumes
 * playback and the negative button dismisses and notifies a play trial. Voice keys are also set on
 * the dialog. The public methods only act when the dialog exists, and they guard show and dismiss
 * against the dialog's current showing state.
 */
package com.tencent.qqliveaudiobox.player.common.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.videolite.android.component.player.PlayerStrings;

public class StopCastDialogManager {
    private CastChooseDialog castDialog;

    public StopCastDialogManager(final Activity activity,  final PlayerContext playerContext) {
        createDialog(activity, playerContext);
    }

    /**
     * If either argument is null, castDialog stays null. After that, showDialog, dismissDialog and
     * setDialogFlag do nothing, and isShowing returns false.
     */
    private void createDialog(final Activity activity, final PlayerContext playerContext) {
        if (playerContext == null || activity == null) {
            TvLog.error("StopCastDialog", "createDialogForRox but param error");
            return;
        }
        final CastChooseDialog dialog = new CastChooseDialog(activity);
        dialog.setPositiveButton(PlayerStrings.positiveButtonText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The before and after collector calls bracket the handling, so the click is
                // reported around the state change.
                EventCollector.getInstance().onViewClickedBefore(v);
                // The state is set to PLAYING before startPlay is called on the core.
                playerContext.setPlayerState(PlayerState.PLAYING);
                playerContext.getPlayerCore().startPlay();
                dialog.dismiss();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        dialog.setTitle(PlayerStrings.castDialogTitle);
        dialog.hideMessage();
        dialog.setNegativeButton(PlayerStrings.negativeButtonText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // The dialog is dismissed before the play trial is notified.
                dialog.dismiss();
                playerContext.notifyPlayTrial();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        // Voice commands; matchCommand maps the first to the positive button, and the second,
        // "0_@exit", is taken by its exit check, which only closes the dialog.
        dialog.setFirstCommand("0_confirm_exit");
        dialog.setSecondCommand("0_@exit");
        castDialog = dialog;
    }

    public void dismissDialog() {
        if (castDialog != null && castDialog.isShowing()) {
            castDialog.dismiss();
        }
    }

    public boolean isShowing() {
        // Returns false when the dialog was never created.
        return castDialog != null ? castDialog.isShowing() : false;
    }

    public void setDialogFlag(boolean flag) {
        if (castDialog != null) {
            castDialog.setImmersive(flag);
        }
    }

    public void showDialog() {
        // The showing check keeps show from being called on an already visible dialog.
        if (castDialog != null && !castDialog.isShowing()) {
            castDialog.show();
        }
    }

}
