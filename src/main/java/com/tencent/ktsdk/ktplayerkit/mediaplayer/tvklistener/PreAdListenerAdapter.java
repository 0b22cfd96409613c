/*
 * Forwards TVK pre-roll ad preparing and prepared events to the kit's OnPreAdListener.
 * Close-click, empty-ad and play-completed events are only logged.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.KtMediaPlayerInstance;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public final class PreAdListenerAdapter extends BaseListener implements ITVKMediaPlayer.OnPreAdListener {

    private final IKTMediaPlayer.OnPreAdListener listener;

    public PreAdListenerAdapter(KtMediaPlayerInstance ktMediaPlayer, IKTMediaPlayer.OnPreAdListener listener) {
        super(ktMediaPlayer);
        this.listener = listener;
    }

    /**
     * The parameter shadows the inherited mediaPlayer field, so the forwarding methods below must
     * use this.mediaPlayer to reach the kit instance.
     */
    @Override
    public void onPreAdCloseClick(ITVKMediaPlayer mediaPlayer) {
        KTPlayerLog.log(TAG, "### onPreAdCloseClick");
    }

    @Override
    public void onPreAdEmpty(ITVKMediaPlayer mediaPlayer) {
        KTPlayerLog.log(TAG, "### onPreAdEmpty");
    }

    @Override
    public void onPreAdPlayCompleted(ITVKMediaPlayer mediaPlayer) {
        KTPlayerLog.log(TAG, "### onPreAdPlayCompleted");
    }

    /**
     * this.mediaPlayer is required here, because the bare name refers to the TVK player parameter
     * rather than the KtMediaPlayerInstance the kit listener receives.
     */
    @Override
    public void onPreAdPrepared(ITVKMediaPlayer mediaPlayer, long adDuration) {
        KTPlayerLog.log(TAG, "### onPreAdPrepared adDuration:" + adDuration);
        listener.onPreAdPrepared(this.mediaPlayer, adDuration);
    }

    @Override
    public void onPreAdPreparing(ITVKMediaPlayer mediaPlayer) {
        KTPlayerLog.log(TAG, "### onPreAdPreparing");
        listener.onPreAdPreparing(this.mediaPlayer);
    }

}
