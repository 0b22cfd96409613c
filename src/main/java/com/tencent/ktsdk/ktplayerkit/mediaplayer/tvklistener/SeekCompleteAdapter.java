/*
 * Forwards the TVK seek-complete callback to the KT seek listener, logging it and passing the KT
 * player instance in place of the TVK player argument.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.KtMediaPlayerInstance;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public final class SeekCompleteAdapter extends BaseListener implements ITVKMediaPlayer.OnSeekCompleteListener {
    private final IKTMediaPlayer.OnSeekCompleteListener listener;

    public SeekCompleteAdapter(KtMediaPlayerInstance player, IKTMediaPlayer.OnSeekCompleteListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public final void onSeekComplete(ITVKMediaPlayer iTvkMediaPlayer) {
        KTPlayerLog.info(TAG, "### onSeekComplete");
        // The listener is called without a null check, so it must be supplied at construction.
        listener.onSeekComplete(mediaPlayer);
    }
}
