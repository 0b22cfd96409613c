/*
 * Adapts the TVK player's ad-click callbacks to the kit's IKTMediaPlayer.OnAdClickedListener. Each
 * callback logs its event, then, where the kit interface has a matching method, forwards it with
 * the wrapping KtMediaPlayerInstance in place of the TVK player argument. Enter-VIP tip,
 * landing-view failure, landing-view-will-present and volume-change events are only logged.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.KtMediaPlayerInstance;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public final class AdClickListenerAdapter extends BaseListener implements ITVKMediaPlayer.OnAdClickedListener {

    /**
     * Called directly without a null check, so the constructor must receive a non-null listener
     * before any forwarding callback fires.
     */
    private final IKTMediaPlayer.OnAdClickedListener listener;

    public AdClickListenerAdapter(KtMediaPlayerInstance ktMediaPlayer,
                                  IKTMediaPlayer.OnAdClickedListener listener) {
        super(ktMediaPlayer);
        this.listener = listener;
    }

    @Override
    public void onAdExitFullScreenClick(ITVKMediaPlayer tvkPlayer) {
        KTPlayerLog.log(TAG, "### onAdExitFullScreenClick");
        listener.onAdExitFullScreenClick(mediaPlayer);
    }

    @Override
    public void onAdFullScreenClick(ITVKMediaPlayer tvkPlayer) {
        KTPlayerLog.log(TAG, "### onAdFullScreenClick");
        listener.onAdFullScreenClick(mediaPlayer);
    }

    @Override
    public void onAdReturnClick(ITVKMediaPlayer tvkPlayer) {
        KTPlayerLog.log(TAG, "### onAdReturnClick");
        listener.onAdReturnClick(mediaPlayer);
    }

    /**
     * isForWarner is passed through unchanged, and the third argument is always 0 from this
     * adapter.
     */
    @Override
    public void onAdSkipClick(ITVKMediaPlayer tvkPlayer, boolean isForWarner) {
        KTPlayerLog.log(TAG, "### onAdSkipClick isCopyRightForWarner:" + isForWarner);
        listener.onAdSkipClick(mediaPlayer, isForWarner, 0);
    }

    @Override
    public void onAdWarnerTipClick(ITVKMediaPlayer tvkPlayer) {
        KTPlayerLog.log(TAG, "### onAdWarnerTipClick");
        listener.onAdWarnerTipClick(mediaPlayer);
    }

    /**
     * Logged only; the kit listener receives nothing for this event.
     */
    @Override
    public void onEnterVipTipClick(ITVKMediaPlayer tvkPlayer) {
        KTPlayerLog.log(TAG, "### onEnterVipTipClick");
    }

    @Override
    public void onLandingViewClosed(ITVKMediaPlayer tvKMediaPlayer) {
        KTPlayerLog.log(TAG, "### onLandingViewClosed");
        listener.onLandingViewClosed(mediaPlayer);
    }

    /**
     * Logged only, like the will-present event below; of the landing-view events, the kit listener
     * hears only about the view closing.
     */
    @Override
    public void onLandingViewFail(ITVKMediaPlayer tvKMediaPlayer) {
        KTPlayerLog.log(TAG, "### onLandingViewFail");
    }

    @Override
    public void onLandingViewWillPresent(ITVKMediaPlayer tvKMediaPlayer) {
        KTPlayerLog.log(TAG, "### onLandingViewWillPresent");
    }


    @Override
    public void onVolumeChange(ITVKMediaPlayer iMediaPlayer, float percent) {
        KTPlayerLog.log(TAG, "### onVolumeChange:" + percent);
    }
}
