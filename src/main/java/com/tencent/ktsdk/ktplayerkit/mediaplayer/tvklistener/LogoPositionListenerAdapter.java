/*
 * Relays the original logo position reported by the TVK player to the kit's
 * OnLogoPositionListener. It logs the values first and replaces the TVK player with the wrapping
 * KtMediaPlayerInstance.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.KtMediaPlayerInstance;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public final class LogoPositionListenerAdapter extends BaseListener implements ITVKMediaPlayer.OnLogoPositionListener {

    private final IKTMediaPlayer.OnLogoPositionListener listener;

    public LogoPositionListenerAdapter(KtMediaPlayerInstance ktMediaPlayer,
                                       IKTMediaPlayer.OnLogoPositionListener listener) {
        super(ktMediaPlayer);
        this.listener = listener;
    }

    /**
     * Coordinates and size keep the TVK callback's h-before-w order, so the kit listener receives
     * them in that same order.
     */
    @Override
    public void onOriginalLogoPosition(ITVKMediaPlayer tvkPlayer, int x, int y, int h, int w, boolean isShow) {
        KTPlayerLog.log(TAG, "### onOriginalLogoPosition x:" + x + ", y:" + y + ", h:" + h + ", w:" + w+", isShow:"+isShow);
        listener.onOriginalLogoPosition(mediaPlayer, x, y, h, w, isShow);
    }
}
