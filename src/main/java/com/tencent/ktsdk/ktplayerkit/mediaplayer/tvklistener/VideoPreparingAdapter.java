/*
 * Relays the TVK "video preparing" callback to the SDK listener, replacing the TVK player argument
 * with the SDK player wrapper given at construction.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.KtMediaPlayerInstance;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public final class VideoPreparingAdapter extends BaseListener implements ITVKMediaPlayer.OnVideoPreparingListener {

    private final IKTMediaPlayer.OnVideoPreparingListener preparingListener;

    public VideoPreparingAdapter(KtMediaPlayerInstance mediaPlayer, IKTMediaPlayer.OnVideoPreparingListener preparingListener) {
        super(mediaPlayer);
        this.preparingListener = preparingListener;
    }

    @Override
    public void onVideoPreparing(ITVKMediaPlayer iMediaPlayer) {
        KTPlayerLog.info(TAG, "### onVideoPreparing");
        // The TVK player argument is dropped; the listener always sees the wrapper, and a null
        // listener would throw here.
        preparingListener.onVideoPreparing(mediaPlayer);
    }
}
