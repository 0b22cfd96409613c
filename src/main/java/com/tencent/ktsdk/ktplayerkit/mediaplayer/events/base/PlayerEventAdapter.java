/*
 * Bridges TVK player listener callbacks into the shared PlaybackObserverDispatcher, turning each
 * relevant TVK event into the matching observer event and dropping the player argument.
 * Completion, error, info, ad prepared and completed, net video info, seek complete and video
 * prepared are forwarded. Countdown, close-click, preparing, empty and request callbacks dispatch
 * nothing. Where an observer event needs a value that TVK does not pass, such as the position on
 * error or the duration on prepare, it is read from the player at callback time.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.events.base;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

public final class PlayerEventAdapter implements ITVKMediaPlayer.OnCompletionListener
        , ITVKMediaPlayer.OnErrorListener
        , ITVKMediaPlayer.OnInfoListener
        , ITVKMediaPlayer.OnMidAdListener
        , ITVKMediaPlayer.OnNetVideoInfoListener
        , ITVKMediaPlayer.OnPostRollAdListener
        , ITVKMediaPlayer.OnPreAdListener
        , ITVKMediaPlayer.OnSeekCompleteListener
        , ITVKMediaPlayer.OnVideoPreparedListener {

    private final PlaybackObserverDispatcher dispatcher;

    public PlayerEventAdapter(PlaybackObserverDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void onCompletion(ITVKMediaPlayer mediaPlayer) {
        dispatcher.onVideoComplete();
    }

    @Override
    public final boolean onError(ITVKMediaPlayer mediaPlayer, int what, int extra, int errorType,
            String errorMsg, Object errorInfo) {
        // Only what and extra are kept; errorType, errorMsg and errorInfo are dropped. The
        // position is read from the player now and narrowed from long to int, so a position above
        // Integer.MAX_VALUE would wrap to a negative number.
        dispatcher.onError(what, extra, (int) mediaPlayer.getCurrentPosition());
        return false;
    }

    @Override
    public final boolean onInfo(ITVKMediaPlayer mediaPlayer, int what, Object extra) {
        // The info object is passed to observers as is, including null.
        dispatcher.onInfo(what, extra);
        return false;
    }

    @Override
    public final void onMidAdCloseClick(ITVKMediaPlayer mediaPlayer) {

    }

    @Override
    public final void onMidAdCountdown(ITVKMediaPlayer mediaPlayer, long time) {

    }

    @Override
    public final void onMidAdEndCountdown(ITVKMediaPlayer mediaPlayer, long time) {

    }

    @Override
    public final boolean onMidAdRequest(ITVKMediaPlayer mediaPlayer) {
        // Every mid-ad request is answered with false, and nothing is dispatched.
        return false;
    }

    @Override
    public final void onMidAdPlayCompleted(ITVKMediaPlayer mediaPlayer) {
        dispatcher.onMidAdComplete();
    }

    @Override
    public final void onMidAdStartCountdown(ITVKMediaPlayer mediaPlayer, long countdown, long adDuration) {
        // Only adDuration reaches observers as the mid-ad prepared duration. The countdown
        // argument is dropped, and observers get no separate countdown events.
        dispatcher.onMidAdPrepared(adDuration);
    }

    @Override
    public final void onNetVideoInfo(ITVKMediaPlayer mediaPlayer, TVKNetVideoInfo tvkNetVideoInfo) {
        dispatcher.onNetVideoInfo(tvkNetVideoInfo);
    }

    @Override
    public final void onPostAdCloseClick(ITVKMediaPlayer mediaPlayer) {

    }

    @Override
    public final void onPostAdPlayCompleted(ITVKMediaPlayer mediaPlayer) {
        dispatcher.onPostAdComplete();
    }

    @Override
    public final void onPostrollAdPrepared(ITVKMediaPlayer mediaPlayer, long adDuration) {
        dispatcher.onPostAdPrepared(adDuration);
    }

    @Override
    public final void onPostrollAdPreparing(ITVKMediaPlayer mediaPlayer) {

    }

    @Override
    public final void onPreAdCloseClick(ITVKMediaPlayer mediaPlayer) {

    }

    @Override
    public final void onPreAdEmpty(ITVKMediaPlayer mediaPlayer) {

    }

    @Override
    public final void onPreAdPlayCompleted(ITVKMediaPlayer mediaPlayer) {
        dispatcher.onPreAdComplete();
    }

    @Override
    public final void onPreAdPreparing(ITVKMediaPlayer mediaPlayer) {

    }

    @Override
    public final void onPreAdPrepared(ITVKMediaPlayer mediaPlayer, long adDuration) {
        dispatcher.onPreAdPrepared(adDuration);
    }

    @Override
    public final void onSeekComplete(ITVKMediaPlayer mediaPlayer) {
        dispatcher.onSeekComplete();
    }

    @Override
    public final void onVideoPrepared(ITVKMediaPlayer mediaPlayer) {
        // The callback carries no duration, so it is read from the player at the moment of
        // preparation and then passed to each observer.
        dispatcher.onVideoPrepared(mediaPlayer.getDuration());
    }
}
