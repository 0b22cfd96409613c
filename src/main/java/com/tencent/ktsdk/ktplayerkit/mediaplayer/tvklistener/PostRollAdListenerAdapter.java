/*
 * Passes TVK post-roll ad preparation events to the kit's OnPostRollAdListener with the wrapping
 * KtMediaPlayerInstance. Close clicks and play completion are logged but not forwarded.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.KtMediaPlayerInstance;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public final class PostRollAdListenerAdapter extends BaseListener implements ITVKMediaPlayer.OnPostRollAdListener {

    private final IKTMediaPlayer.OnPostRollAdListener listener;

    public PostRollAdListenerAdapter(KtMediaPlayerInstance ktMediaPlayer,
                                     IKTMediaPlayer.OnPostRollAdListener listener) {
        super(ktMediaPlayer);
        this.listener = listener;
    }

    /**
     * Logged only; the kit listener gets no close event.
     */
    @Override
    public void onPostAdCloseClick(ITVKMediaPlayer tvkPlayer) {
        KTPlayerLog.log(TAG, "### onPostAdCloseClick");
    }

    @Override
    public void onPostAdPlayCompleted(ITVKMediaPlayer tvkPlayer) {
        KTPlayerLog.log(TAG, "### onPostAdPlayCompleted");
    }

    /**
     * TVK's onPostrollAdPrepared maps to the kit's onPostRollAdPrepared, carrying adDuration
     * unchanged.
     */
    @Override
    public void onPostrollAdPrepared(ITVKMediaPlayer tvkPlayer, long adDuration) {
        KTPlayerLog.log(TAG, "### onPostRollAdPrepared adDuration:" + adDuration);
        listener.onPostRollAdPrepared(mediaPlayer, adDuration);
    }

    /**
     * Preparing is forwarded too, so from this adapter the kit listener sees preparing and
     * prepared but never completion.
     */
    @Override
    public void onPostrollAdPreparing(ITVKMediaPlayer tvkPlayer) {
        KTPlayerLog.log(TAG, "### onPostRollAdPreparing");
        listener.onPostRollAdPreparing(mediaPlayer);
    }

}
