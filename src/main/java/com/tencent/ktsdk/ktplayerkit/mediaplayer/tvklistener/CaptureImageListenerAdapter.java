/*
 * Forwards TVK frame-capture results to the kit's OnCaptureImageListener after logging them,
 * substituting the wrapping KtMediaPlayerInstance for the TVK player argument.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener;

import android.graphics.Bitmap;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.KtMediaPlayerInstance;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public final class CaptureImageListenerAdapter extends BaseListener implements ITVKMediaPlayer.OnCaptureImageListener {
    private final IKTMediaPlayer.OnCaptureImageListener listener;

    public CaptureImageListenerAdapter(KtMediaPlayerInstance ktMediaPlayer,
                                       IKTMediaPlayer.OnCaptureImageListener listener) {
        super(ktMediaPlayer);
        this.listener = listener;
    }


    /**
     * The capture id and error code reach the kit listener unchanged, and the listener must be
     * non-null since it is called directly.
     */
    @Override
    public void onCaptureImageFailed(ITVKMediaPlayer iMediaPlayer, int id, int errCode) {
        KTPlayerLog.log(TAG, "### onCaptureImageFailed id:" + id + ", errCode:" + errCode);
        listener.onCaptureImageFailed(mediaPlayer, id, errCode);
    }

    /**
     * Only the id and size are logged, not the image; the same Bitmap reference is handed on to
     * the kit listener.
     */
    @Override
    public void onCaptureImageSucceed(ITVKMediaPlayer iMediaPlayer, int id, int width, int height,
                                      Bitmap bitmap) {
        KTPlayerLog.log(TAG, "### onCaptureImageSucceed id:"+id+", width:"+width+", height:" + height);
        listener.onCaptureImageSucceed(mediaPlayer, id, width, height, bitmap);
    }
}
