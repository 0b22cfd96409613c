/*
 * Reopens playback when the player returns to the foreground after more than four hours in the
 * background. An inner-stop info event (83) that arrives while the player is playing records an
 * elapsed-realtime mark. A later start-from-back event (84), also while playing, compares the gap
 * against the timeout, and a longer gap calls switchDefinitionWithReopen with null arguments. The
 * mark is cleared after each comeback check, on stop, and on opening a new media player, so an old
 * mark never carries into a new session.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.events;

import android.os.SystemClock;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerVideoInfo;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.events.base.PlaybackObserverAdapter;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

import java.util.concurrent.TimeUnit;

/**
 * 描述: 监听播放器在切换前后台后的重新打开
 */
public final class BackFrontSwitchObserver extends PlaybackObserverAdapter {

    private static final String TAG = "KTPlayer-MP[BackFrontSwitchObserver]";

    /**
     * Four hours, which is 14,400,000 ms. The gap must be strictly greater than this to trigger a
     * reopen.
     */
    private static final long BACKGROUND_TIMEOUT_MS = TimeUnit.HOURS.toMillis(4);

    private final IKTMediaPlayer player;

    /**
     * -1 means no background stop has been recorded since the last reset.
     */
    private long playerBackTimestamp = -1L;

    public BackFrontSwitchObserver(final IKTMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onInfo(final int what, final Object extra) {
        switch (what) {
            // PLAYER_INFO_INNER_STOP
            case 83: {

                if (player.isPlaying()) {
                    // elapsedRealtime keeps counting while the device sleeps and does not follow
                    // wall-clock changes, so the gap covers real time away.
                    playerBackTimestamp = SystemClock.elapsedRealtime();
                    KTPlayerLog.info(TAG, "PLAYER_INFO_INNER_STOP , playerBackTimeStamp = " + playerBackTimestamp);
                }
                break;
            }

            // PLAYER_INFO_INNER_START_FROM_BACK
            case 84: {

                if (player.isPlaying()) {
                    final long now = SystemClock.elapsedRealtime();
                    boolean shouldReopen = false;
                    KTPlayerLog.info(TAG, "PLAYER_INFO_INNER_START_FROM_BACK , playerBackTimeStamp = "
                            + playerBackTimestamp + " ; now = " + now);
                    // For example, a stop marked at 1,000 ms and a comeback at 14,401,001 ms gives
                    // 14,400,001, so the player reopens. A gap of exactly 14,400,000 does not.
                    if (playerBackTimestamp != -1L) {
                        final long backTime = now - playerBackTimestamp;
                        if (backTime > BACKGROUND_TIMEOUT_MS) {
                            shouldReopen = true;
                        }
                    }
                    if (shouldReopen) {
                        KTPlayerLog.info(TAG, "reopen when switch to front");
                        player.switchDefinitionWithReopen(null, null);
                    }
                    // The mark is cleared whether or not a reopen happened. If the player is not
                    // playing at event 84, the mark is kept.
                    playerBackTimestamp = -1L;
                }
                break;
            }
        }
    }

    @Override
    public void onStop() {
        playerBackTimestamp = -1L;
    }

    @Override
    public void onOpenMediaPlayer(final IKTMediaPlayer player, final KTPlayerVideoInfo videoInfo, final long currentPositionMs, final long duration) {
        playerBackTimestamp = -1L;
    }
}
