/*
 * Bridges TVK mid-roll ad events to the kit's OnMidAdListener. Countdown start, tick, end and play
 * completion are logged and forwarded with the wrapping KtMediaPlayerInstance, while the close
 * click is only logged. The ad-request callback never consults the kit listener.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.KtMediaPlayerInstance;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public final class MidAdListenerAdapter extends BaseListener implements ITVKMediaPlayer.OnMidAdListener {

    /**
     * Must be non-null, since the forwarding callbacks call it directly.
     */
    private final IKTMediaPlayer.OnMidAdListener listener;

    public MidAdListenerAdapter(KtMediaPlayerInstance ktMediaPlayer,
                                IKTMediaPlayer.OnMidAdListener listener) {
        super(ktMediaPlayer);
        this.listener = listener;
    }

    @Override
    public void onMidAdCloseClick(ITVKMediaPlayer tvkPlayer) {
        KTPlayerLog.log(TAG, "### onMidAdCloseClick");
    }

    @Override
    public void onMidAdCountdown(ITVKMediaPlayer tvkPlayer, long countDown) {
        KTPlayerLog.log(TAG, "### onMidAdCountdown countDown:" + countDown);
        listener.onMidAdCountdown(mediaPlayer, countDown);
    }

    @Override
    public void onMidAdEndCountdown(ITVKMediaPlayer tvkPlayer, long adDuration) {
        KTPlayerLog.log(TAG, "### onMidAdEndCountdown adDuration:" + adDuration);
        listener.onMidAdEndCountdown(mediaPlayer, adDuration);
    }

    @Override
    public void onMidAdPlayCompleted(ITVKMediaPlayer tvkPlayer) {
        KTPlayerLog.log(TAG, "### onMidAdPlayCompleted");
        listener.onMidAdPlayCompleted(mediaPlayer);
    }

    /**
     * Always answers false after logging, and the kit listener is not asked.
     */
    @Override
    public boolean onMidAdRequest(ITVKMediaPlayer  tvkPlayer) {
        KTPlayerLog.log(TAG, "### onMidAdRequest");
        return false;
    }

    /**
     * countDown and adDuration pass through unchanged, in the order received.
     */
    @Override
    public void onMidAdStartCountdown(ITVKMediaPlayer tvkPlayer, long countDown, long adDuration) {
        KTPlayerLog.log(TAG, "### onMidAdStartCountdown countDown:" + countDown + ", adDuration:" + adDuration);
        listener.onMidAdStartCountdown(mediaPlayer, countDown, adDuration);
    }
}
