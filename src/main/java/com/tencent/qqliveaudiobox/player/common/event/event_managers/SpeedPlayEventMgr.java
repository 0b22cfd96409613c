/*
 * Applies the user's chosen playback speed to the player core, forcing 1.0 around ads and
 * restoring the choice afterwards. selectedSpeed holds the last choice, and pendingSpeed holds the
 * speed saved when an ad state arrives. State updates move values between these fields and the
 * player info. changePlaySpeedRatio is the only path that sets the core speed and posts
 * PlaySpeedRatioChangedEvent.
 */
package com.tencent.qqliveaudiobox.player.common.event.event_managers;

import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.common.event.player_events.PlaySpeedRatioChangedEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.PlaySpeedSelectedEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.event.BaseEventMgr;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;

import org.greenrobot.eventbus.Subscribe;

public class SpeedPlayEventMgr extends BaseEventMgr {

    /**
     * Starts at 0, and the first LOADING_VIDEO turns that into 1.0.
     */
    private float selectedSpeed;
    /**
     * Zero means nothing is saved; a positive value replaces selectedSpeed at the next
     * LOADING_VIDEO.
     */
    private float pendingSpeed = 0;
    private VideoInfo2 videoInfo;

    public SpeedPlayEventMgr(PlayerContext playerContext) {
        super(playerContext);
    }

    private void changePlaySpeedRatio(float newSpeed) {
        TvLog.info("SpeedPlayEventMgr", "changePlaySpeedRatio() --> newSpeed = " + newSpeed
                + ", current play speed = " + mPlayerContext.getPlayerInfo().getSpeed()
                + ", state = " + mPlayerContext.getPlayerInfo().getState()
                + ", videoInfo = " + videoInfo);
        // videoInfo is set only on LOADING_VIDEO, so requests before the first load are dropped.
        if (videoInfo == null) {
            return;
        }
        if (!isSpeedChangeAllowed()) {
            return;
        }

        // During an ad transition, only a change to 1.0 is let through.
        if (isInAdTransition() && newSpeed != 1.0f) {
            return;
        }

        mPlayerContext.getPlayerInfo().setSpeed(newSpeed);
        TvLog.info("SpeedPlayEventMgr", "changePlaySpeedRatio() set to newSpeed = " + newSpeed);
        mPlayerContext.getPlayerCore().setPlaySpeedRatio(newSpeed);
        mEventBus.post(new PlaySpeedRatioChangedEvent(newSpeed));
    }

    private boolean isInAdTransition() {
        PlayerState state = mPlayerContext.getPlayerInfo().getState();
        return state.isBetween(PlayerState.PRE_AD_PREPARING, PlayerState.INTERCEPT_START_PLAY_AD_BY_BACKGROUND);
    }

    private boolean isSpeedChangeAllowed() {
        PlayerState vaileState = mPlayerContext.getPlayerInfo().getState();
        return vaileState.isBetween(PlayerState.LOADING_VIDEO, PlayerState.PAUSING_BY_DIALOG);
    }

    @Subscribe
    public void onPlaySpeedSelectedEvent(PlaySpeedSelectedEvent event) {
        // The choice is stored even when the change below is refused, so VIDEO_PREPARED can apply
        // it later.
        selectedSpeed = event.getSpeed();
        changePlaySpeedRatio(event.getSpeed());
    }

    @Subscribe
    public void onUpdatePlayerStateEvent(UpdatePlayerStateEvent event) {
        PlayerState state = event.getPlayerState();
        if (state == PlayerState.IDLE) {
            pendingSpeed = 0;
            mPlayerContext.getPlayerInfo().setSpeed(1.0f);
        } else if (state == PlayerState.LOADING_VIDEO) {
            videoInfo = mPlayerContext.getPlayerData();
            if (pendingSpeed > 0) {
                selectedSpeed = pendingSpeed;
            } else if (selectedSpeed <= 0) {
                selectedSpeed = 1.0f;
            }
            pendingSpeed = 0.0f;
            if (AppConfig.getInstance().isPlaySpeedRemembered()) {
                // With speed remembering on, the current speed is written back unchanged instead
                // of being reset. Otherwise the core is set to 1.0 here, and the chosen speed
                // follows at VIDEO_PREPARED.
                mPlayerContext.getPlayerInfo().setSpeed(mPlayerContext.getPlayerInfo().getSpeed());
            } else {
                changePlaySpeedRatio(1.0f);
            }
        } else if (state == PlayerState.VIDEO_PREPARED) {
            if (mPlayerContext.getPlayerInfo().getSpeed() != selectedSpeed) {
                changePlaySpeedRatio(selectedSpeed);
            }
        } else if (state == PlayerState.PRE_AD_PREPARED) {
            changePlaySpeedRatio(1.0f);
        } else if (PlayerState.isAdState(state)) {
            // Remember the speed to restore it once normal playback continues
            pendingSpeed = selectedSpeed > 0 ? selectedSpeed : mPlayerContext.getPlayerInfo().getSpeed();
            // With a choice of 1.5, an ad state saves 1.5 and reports 1.0. The next LOADING_VIDEO
            // copies 1.5 back into selectedSpeed, and VIDEO_PREPARED sees 1.0 != 1.5 and applies
            // 1.5.
            mPlayerContext.getPlayerInfo().setSpeed(1.0f);
        } else if (state == PlayerState.STOP_PLAY
                || state == PlayerState.PLAY_COMPLETION) {
            if (AppConfig.getInstance().isPlaySpeedRemembered()) {
                return;
            }
            mPlayerContext.getPlayerInfo().setSpeed(1.0f);
        }
    }

    @Override
    public void release() {
        // Release resets the reported speed and both fields before the base release, so no chosen
        // or pending speed remains afterwards.
        mPlayerContext.getPlayerInfo().setSpeed(1.0f);
        selectedSpeed = 1.0f;
        pendingSpeed = 0;
        super.release();
    }
}
