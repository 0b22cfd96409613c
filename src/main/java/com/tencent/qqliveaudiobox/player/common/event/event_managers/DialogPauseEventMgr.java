/*
 * Pauses playback while dialogs or a login flow are on screen, and resumes it once all of them are
 * gone. A dialog shown and a login start both call pausePlayForDialog, which raises a shared
 * counter. A dismissal and a login finish both call resumePlayAfterDialog, which lowers the
 * counter and resumes only at zero. This manager is driven by these two listeners instead of the
 * player event bus, and release unregisters both.
 */
package com.tencent.qqliveaudiobox.player.common.event.event_managers;

import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.login.interfaces.LoginListener;
import com.tencent.qqliveaudiobox.player.event.BaseEventMgr;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;
import com.tencent.qqliveaudiobox.uicomponent.dialog.DialogCallbacks;
import com.tencent.smartscreen.video.api.KTAccountInfo;

public class DialogPauseEventMgr extends BaseEventMgr {
    // Number of dialogs currently shown; playback resumes only when it drops back to zero
    private int dialogShowCount = 0;

    public DialogPauseEventMgr(PlayerContext playerContext) {
        super(playerContext);

        // Both listener fields are initialised before this constructor body runs, even though they
        // are declared further down, so the objects registered here are not null.
        DialogCallbacks.getInstance().register(dialogListener);
        LoginProvider.getDelegate().addLoginListener(loginListener);
    }

    @Override
    protected boolean needRegisterEventBus() {
        // Returning false keeps this manager off the event bus; all its input comes from the
        // registered callbacks.
        return false;
    }

    private void resumePlayAfterDialog() {
        // The counter changes before any early return, so shows and dismissals stay paired even
        // while released or in the background. Two dialogs shown then dismissed give 1, 2, 1, 0,
        // and only the last dismissal can resume.
        --dialogShowCount;
        if (dialogShowCount != 0) return;
        if (hasReleased()) return;
        if (!mPlayerContext.getPlayerInfo().isForeground()) return;
        // Only the two pause states this class sets are resumed, each back to its playing
        // counterpart; any other state is left alone.
        if (mPlayerContext.getPlayerInfo().getState() == PlayerState.PAUSING_AD) {
            PlayerTracer.traceWarn("PlayerTrace_Main_Account", mPlayerContext.getPlayerTag(),
                    "onDialogDismiss resume play");
            mPlayerContext.setPlayerState(PlayerState.PLAYING_AD);
            mPlayerContext.getPlayerCore().startPlay();
        } else if (mPlayerContext.getPlayerInfo().getState() == PlayerState.PAUSING_BY_DIALOG) {
            PlayerTracer.traceWarn("PlayerTrace_Main_Account", mPlayerContext.getPlayerTag(),
                    "onDialogDismiss resume play");
            mPlayerContext.setPlayerState(PlayerState.PLAYING);
            mPlayerContext.getPlayerCore().startPlay();
        }
    }

    private void pausePlayForDialog() {
        ++dialogShowCount;
        if (hasReleased()) return;
        if (!mPlayerContext.getPlayerInfo().isForeground()) return;

        // Playback already reported as paused keeps its state, so a dialog pause state is set only
        // when this method pauses playback itself.
        if (PlayerState.isPaused(mPlayerContext.getPlayerInfo().getState())) {
            return;
        }

        // Ads are checked first, so an ad pause is marked PAUSING_AD and later resumes as
        // PLAYING_AD; if neither an ad nor content is playing, nothing changes.
        if (mPlayerContext.getPlayerCore().isPlayingAD()) {
            PlayerTracer.traceWarn("PlayerTrace_Main_Account", mPlayerContext.getPlayerTag(),
                    "onDialogShow pause play, isPlaying : " + mPlayerContext.getPlayerCore().isPlaying() +
                ", state : " + mPlayerContext.getPlayerInfo().getState());
            mPlayerContext.getPlayerCore().pausePlay();
            mPlayerContext.setPlayerState(PlayerState.PAUSING_AD);
        } else if (mPlayerContext.getPlayerCore().isPlaying()) {
            PlayerTracer.traceWarn("PlayerTrace_Main_Account", mPlayerContext.getPlayerTag(),
                    "onDialogShow pause play, isPlaying : " + mPlayerContext.getPlayerCore().isPlaying() +
                ", state : " + mPlayerContext.getPlayerInfo().getState());
            mPlayerContext.getPlayerCore().pausePlay();
            mPlayerContext.setPlayerState(PlayerState.PAUSING_BY_DIALOG);
        }
    }

    @Override
    public void release() {
        super.release();
        DialogCallbacks.getInstance().unregister(dialogListener);
        LoginProvider.getDelegate().removeLoginListener(loginListener);
    }

    private DialogCallbacks.DialogCallback dialogListener = new DialogCallbacks.DialogCallback() {

        @Override
        public void onDismissed() {
            resumePlayAfterDialog();
        }

        @Override
        public void onShown() {
            pausePlayForDialog();
        }
    };
    /**
     * A login flow counts like a dialog: a start counts as shown, and a finish, successful or not,
     * counts as dismissed.
     */
    private LoginListener loginListener = new LoginListener() {

        @Override
        public void onLoginFinish(boolean isSuccess, KTAccountInfo account) {
            resumePlayAfterDialog();
        }

        @Override
        public void onLoginStart() {
            pausePlayForDialog();
        }
    };
}
