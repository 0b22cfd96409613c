/*
 * Hides the player controller automatically after a fixed delay and shows it again on request. A
 * single Handler message with what 1 acts as the countdown. scheduleHide removes any pending one
 * and posts a fresh one, so at most one hide is queued at a time. When that message fires,
 * hideController posts a ControllerVisibilityEvent with code 2 on the player event bus. The
 * event-bus subscribers restart, cancel or skip the countdown based on the incoming visibility
 * code and the player state, and release drops the pending message.
 */
package com.tencent.qqliveaudiobox.player.common.event.event_managers;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqliveaudiobox.basicapi.playerstate.PlayerStateHolder;
import com.tencent.qqliveaudiobox.basicapi.playerstate.PlayerStateReporter;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.ControllerVisibilityEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.LayerVisibilityEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.PlayerStateCode;
import com.tencent.qqliveaudiobox.player.event.BaseEventMgr;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;

public class ControllerAutoHideEventMgr extends BaseEventMgr {
    private HideHandler hideHandler;
    /**
     * Delay in milliseconds used for every hide message; only the constructor sets it.
     */
    private int hideDelayMs = 0;

    public ControllerAutoHideEventMgr(PlayerContext playerContext, int hideDelayMs) {
        super(playerContext);

        this.hideDelayMs = hideDelayMs;
        // HideHandler uses the no-argument Handler constructor, so it binds to the Looper of the
        // thread that builds this manager, and that thread must have one. The countdown starts
        // right away, so a controller nobody touches is hidden after hideDelayMs.
        hideHandler = new HideHandler(this);
        scheduleHide();
    }

    private void hideController() {
        mPlayerContext.getEventBus().post(new ControllerVisibilityEvent(2));
    }

    protected void scheduleHide() {
        // Removing first restarts the countdown instead of stacking a second hide. With 5000 ms,
        // calls at t=0 and t=3000 give a single hide at t=8000.
        hideHandler.removeMessages(1);
        hideHandler.sendEmptyMessageDelayed(1, hideDelayMs);
    }

    protected void showController() {
        mPlayerContext.getEventBus().post(new ControllerVisibilityEvent(1));
        // Showing always restarts the countdown, so the controller stays up for a full hideDelayMs
        // after each show.
        scheduleHide();
    }

    @Subscribe
    public void onControllerVisibilityEvent(PlayerStateCode visibilityEvent) {
        PlayerStateReporter stateReporter = PlayerStateHolder.getReporter();
        // Only the first matching branch runs; a start event with auto-hide disabled (while casting,
        // canShowBar) falls through to the later checks.
        if (visibilityEvent.isUserAction() && !mPlayerContext.canShowBar()) {
            scheduleHide();
        } else if (visibilityEvent.isShowRequest()) {
            // The countdown is cancelled before the hasStatus(64) check, so even when that check
            // returns early, an older message cannot hide the controller.
            hideHandler.removeMessages(1);
            if (mPlayerContext.getPlayerInfo().hasStatus(64)) {
                return;
            }
            showController();
        } else if (visibilityEvent.isShow()) {
            // The reporter may be absent, so logging is toggled only when one exists: it is turned
            // on here and off in the hide branch.
            if (stateReporter != null) {
                stateReporter.setLoggingEnabled(true);
            }
            // Keep the controller visible while paused, completed or explicitly held open
            if (mPlayerContext.getPlayerInfo().getState() != PlayerState.PAUSING_BY_USER
                    && mPlayerContext.getPlayerInfo().getState() != PlayerState.PAUSING_BY_HEADSET
                    && mPlayerContext.getPlayerInfo().getState() != PlayerState.PLAY_COMPLETION
                    && !mPlayerContext.isLocked()) {
                scheduleHide();
            } else {
                // Cancelling instead of scheduling keeps the controller up in these states until a
                // later event restarts the countdown.
                hideHandler.removeMessages(1);
            }
        } else if (visibilityEvent.isHide() && stateReporter != null) {
            stateReporter.setLoggingEnabled(false);
        }
    }

    @Subscribe
    public void onUpdatePlayerStateEvent(UpdatePlayerStateEvent event) {
        PlayerState playerState = event.getPlayerState();
        // Inside this state range, and only when no ad is playing, the controller layer is made
        // visible; any other state, or an ad, hides the whole layer.
        if (playerState.isBetween(PlayerState.VIDEO_PREPARED, PlayerState.PLAY_COMPLETION)
            && !mPlayerContext.getPlayerCore().isPlayingAD()) {
            mPlayerContext.getEventBus().post(new LayerVisibilityEvent(LayerType.CONTROLLER, true));
            if (playerState == PlayerState.PAUSING_BY_USER
                || playerState == PlayerState.PAUSING_BY_HEADSET
                || event.getPlayerState() == PlayerState.PLAY_COMPLETION) {
                // Pausing by user or headset, or completion, also posts a
                // ControllerVisibilityEvent with code 4.
                mPlayerContext.getEventBus().post(new ControllerVisibilityEvent(4));
            }
            if (PlayerState.isPlaying(playerState)
                && !mPlayerContext.isLocked()
                && !mPlayerContext.canShowBar()) {
                // Only a playing state with auto-hide allowed (not casting) restarts the countdown;
                // other states leave any pending hide unchanged.
                scheduleHide();
            }
        } else {
            mPlayerContext.getEventBus().post(new LayerVisibilityEvent(LayerType.CONTROLLER, false));
        }
    }

    @Override
    public void release() {
        // The pending message is dropped before the base release because the handler only checks
        // that the owner still exists, not whether it was released.
        hideHandler.removeMessages(1);
        super.release();
    }

    /**
     * Static nested class holding a weak reference, so a queued message does not keep the manager
     * alive; if the manager was collected, the message does nothing.
     */
    static class HideHandler extends Handler {
        WeakReference<ControllerAutoHideEventMgr> owner;

        HideHandler(ControllerAutoHideEventMgr owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what value are ignored.
            if (owner != null && owner.get() != null && msg.what == 1) {
                owner.get().hideController();
            }
        }
    }
}
