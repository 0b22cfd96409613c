/*
 * Turns a reported no-network state into a stopped player with a saved resume position and a
 * stored no-network error. An ERROR_NO_NET state update posts the retry task on the main handler
 * once. When the task runs and the network is still down, it saves the position, stops playback
 * and reports the error, which posts ERROR_NO_NET again. The errorPosted flag, cleared by any
 * other state, stops that repeated event from queuing the task a second time.
 */
package com.tencent.qqliveaudiobox.player.common.event.event_managers;

import com.tencent.qqlive.modules.baseinjector.BaseInjector;
import com.tencent.qqlivetv.base.utils.HandlerUtils;
import com.tencent.qqliveaudiobox.basicapi.net.NetworkUtils;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.error.PlayerError;
import com.tencent.qqliveaudiobox.player.event.BaseEventMgr;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.videolite.android.component.player.R;

import org.greenrobot.eventbus.Subscribe;

public class NoNetErrorEventMgr extends BaseEventMgr {
    private NoNetRetryTask retryTask;
    /**
     * Set when the task is queued; any state other than ERROR_NO_NET clears it together with the
     * queued task.
     */
    private volatile boolean errorPosted;

    public NoNetErrorEventMgr(PlayerContext playerContext) {
        super(playerContext);
        retryTask = new NoNetRetryTask(this);
    }

    private void reportNoNetError() {
        PlayerState errorState = PlayerState.ERROR_NO_NET;
        mPlayerContext.getPlayerInfo().setState(errorState);
        String errMsg = BaseInjector.getAppContext().getString(R.string.player_error_no_net);
        // The fixed error codes and the localised message are stored on the player info before the
        // state event is posted, so subscribers can read them when ERROR_NO_NET arrives.
        PlayerError playerError = new PlayerError(
                30001,
                100001,
                errorState,
                errMsg);
        mPlayerContext.getPlayerInfo().setErrorInfo(playerError);
        mPlayerContext.getEventBus().post(new UpdatePlayerStateEvent(errorState));
    }

    @Subscribe
    public void onUpdatePlayerStateEvent(UpdatePlayerStateEvent event) {
        if (event.getPlayerState() == PlayerState.ERROR_NO_NET) {
            if (!errorPosted) {
                errorPosted = true;
                HandlerUtils.getMainHandler().post(retryTask);
            }
        } else {
            HandlerUtils.getMainHandler().removeCallbacks(retryTask);
            errorPosted = false;
        }
    }

    @Override
    public void release() {
        super.release();
        HandlerUtils.getMainHandler().removeCallbacks(retryTask);
        // detach clears the task's strong reference, so any run that still happens returns at once
        // and the task no longer holds the manager.
        retryTask.detach();
    }

    static class NoNetRetryTask implements Runnable {
        NoNetErrorEventMgr owner;

        NoNetRetryTask(NoNetErrorEventMgr owner) {
            this.owner = owner;
        }

        public void detach() {
            owner = null;
        }

        @Override
        public void run() {
            if (owner == null || owner.hasReleased()) {
                return;
            }
            PlayerContext playerContext = owner.mPlayerContext;
            // If the network is back, the task does nothing, and errorPosted stays true until
            // another state update arrives.
            if (NetworkUtils.isNetworkConnected(BaseInjector.getAppContext())) {
                return;
            }
            if (playerContext == null || playerContext.getPlayerData() == null) {
                return;
            }
            HandlerUtils.getMainHandler().removeCallbacks(owner.retryTask);
            // Remember the position so playback can continue from there later
            long currentPosition = owner.mPlayerContext.getPlayerCore().getCurrentPosition();
            VideoInfo2 playerInfo = owner.mPlayerContext.getPlayerData();
            if (playerInfo != null) {
                // A position of zero or less leaves the earlier start position in place.
                if (currentPosition > 0) {
                    playerInfo.setStartPosition(currentPosition);
                }
            }
            owner.mPlayerContext.getPlayerCore().stopPlay();
            owner.reportNoNetError();
        }
    }
}
