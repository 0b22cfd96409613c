/*
 * Relays TVK video size changes to the SDK listener, passing the new width and height unchanged
 * along with the SDK player wrapper instead of the TVK player.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.KtMediaPlayerInstance;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public final class VideoSizeChangedAdapter extends BaseListener implements ITVKMediaPlayer.OnVideoSizeChangedListener {

    private final IKTMediaPlayer.OnVideoSizeChangedListener sizeChangedListener;

    public VideoSizeChangedAdapter(KtMediaPlayerInstance mediaPlayer,
            IKTMediaPlayer.OnVideoSizeChangedListener sizeChangedListener) {
        super(mediaPlayer);
        this.sizeChangedListener = sizeChangedListener;
    }

    @Override
    public void onVideoSizeChanged(ITVKMediaPlayer iMediaPlayer, int width, int height) {
        // The log text reads "onOriginalLogoPosition" rather than the callback name, so search for
        // that string when tracing size changes.
        KTPlayerLog.info(TAG, "### onOriginalLogoPosition width:" + width + ", height:" + height);
        sizeChangedListener.onVideoSizeChanged(mediaPlayer, width, height);
    }
}
