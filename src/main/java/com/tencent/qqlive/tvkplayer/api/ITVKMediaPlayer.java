/*
 * Declares a player's whole control surface: three open calls, playback control and position
 * queries, ad state, audio and view settings, touch and key forwarding, and one setter for each of
 * the fifteen callback interfaces nested below. The open calls return void, so whether opening
 * worked reaches a caller only through those callbacks or the query methods. Every callback method
 * receives the player itself as its first argument, so one listener can serve several players.
 */
package com.tencent.qqlive.tvkplayer.api;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 播放器: opens a video by vid or URL and plays it into its video view; every event reaches the
 * listeners set here.
 */
public interface ITVKMediaPlayer {

    /**
     * The vid-based open: user and video descriptors come first, followed by the definition, start
     * position and skip-end values that both URL overloads also take after the URL.
     */
    void openMediaPlayer(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo,
                         String definition, long startPositionMs, long skipEndMs);

    void openMediaPlayerByUrl(Context context, String url, String definition, long startPositionMs,
                              long skipEndMs);

    /**
     * Same trailing arguments as the overload above, plus the user and video descriptors, which
     * here come last instead of first as in openMediaPlayer.
     */
    void openMediaPlayerByUrl(Context context, String url, String definition, long startPositionMs,
                              long skipEndMs, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo);

    void updateUserInfo(TVKUserInfo userInfo);

    void updatePlayerVideoView(ITVKVideoViewBase videoView);

    void start();

    void pause();

    void onClickPause();

    void onClickPause(ViewGroup parent);

    void stop();

    void release();

    /**
     * Takes an int although getCurrentPosition and getDuration return long, so a millisecond
     * position past Integer.MAX_VALUE, 2147483647 ms or about 24.8 days, can be read but not
     * passed here or to seekToAccuratePos.
     */
    void seekTo(int positionMs);

    void seekToAccuratePos(int positionMs);

    void switchDefinition(String definition);

    /**
     * Same argument types as switchDefinitionWithReopen below; only the method name tells the two
     * calls apart.
     */
    void switchDefinition(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition);

    void switchDefinitionWithReopen(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition);

    long getCurrentPosition();

    long getDuration();

    long getPlayedTime();

    long getBufferPercent();

    int getDownloadSpeed(int type);

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    boolean isPausing();

    boolean isPlayingAD();

    long getAdCurrentPosition();

    boolean isAdMidPagePresent();

    void removeAdMidPagePresent();

    void setLoopback(boolean isLoopback);

    void setPlaySpeedRatio(float speedRatio);

    float getCurrentPlaySpeed();

    /**
     * The only setter here with a boolean result; setLoopback, setPlaySpeedRatio and
     * setAudioGainRatio are void, and getOutputMute is its matching getter.
     */
    boolean setOutputMute(boolean isMute);

    boolean getOutputMute();

    void setAudioGainRatio(float gainRatio);

    void setXYaxis(int xyAxis);

    /**
     * IllegalAccessException is a checked exception, so every caller must catch or declare it,
     * while the two unchecked ones are listed only as documentation.
     */
    int captureImageInTime(int width, int height) throws IllegalStateException, IllegalArgumentException,
            IllegalAccessException;

    String getStreamDumpInfo();

    boolean onTouchEvent(View view, MotionEvent event);

    boolean onKeyEvent(KeyEvent event);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnVideoPreparedListener(OnVideoPreparedListener listener);

    void setOnVideoPreparingListener(OnVideoPreparingListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnNetVideoInfoListener(OnNetVideoInfoListener listener);

    void setOnPreAdListener(OnPreAdListener listener);

    void setOnMidAdListener(OnMidAdListener listener);

    void setOnPostRollAdListener(OnPostRollAdListener listener);

    void setOnAdClickedListener(OnAdClickedListener listener);

    void setOnCaptureImageListener(OnCaptureImageListener listener);

    void setOnLogoPositionListener(OnLogoPositionListener listener);

    void setOnDefSelfAdaptiveListener(OnDefSelfAdaptiveListener listener);

    interface OnCompletionListener {
        void onCompletion(ITVKMediaPlayer player);
    }

    interface OnErrorListener {
        /**
         * Unlike onInfo's what and extra, an error carries a model code, a what code, an extra
         * code, a message and an extra object; both callbacks return a boolean.
         */
        boolean onError(ITVKMediaPlayer player, int model, int what, int extraCode, String extraMsg, Object extraData);
    }

    interface OnInfoListener {
        boolean onInfo(ITVKMediaPlayer player, int what, Object extra);
    }

    interface OnVideoPreparedListener {
        void onVideoPrepared(ITVKMediaPlayer player);
    }

    interface OnVideoPreparingListener {
        void onVideoPreparing(ITVKMediaPlayer player);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(ITVKMediaPlayer player);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(ITVKMediaPlayer player, int width, int height);
    }

    interface OnNetVideoInfoListener {
        void onNetVideoInfo(ITVKMediaPlayer player, TVKNetVideoInfo netVideoInfo);
    }

    interface OnPreAdListener {
        void onPreAdPreparing(ITVKMediaPlayer player);

        void onPreAdPrepared(ITVKMediaPlayer player, long adDuration);

        void onPreAdEmpty(ITVKMediaPlayer player);

        void onPreAdPlayCompleted(ITVKMediaPlayer player);

        void onPreAdCloseClick(ITVKMediaPlayer player);
    }

    interface OnMidAdListener {
        /**
         * The only ad callback that returns a value; every method of the pre-roll, post-roll and
         * ad-click listeners and the rest of this one is void.
         */
        boolean onMidAdRequest(ITVKMediaPlayer player);

        void onMidAdStartCountdown(ITVKMediaPlayer player, long countDown, long adDuration);

        void onMidAdCountdown(ITVKMediaPlayer player, long countDown);

        void onMidAdEndCountdown(ITVKMediaPlayer player, long adDuration);

        void onMidAdPlayCompleted(ITVKMediaPlayer player);

        void onMidAdCloseClick(ITVKMediaPlayer player);
    }

    interface OnPostRollAdListener {
        void onPostrollAdPreparing(ITVKMediaPlayer player);

        void onPostrollAdPrepared(ITVKMediaPlayer player, long adDuration);

        void onPostAdPlayCompleted(ITVKMediaPlayer player);

        void onPostAdCloseClick(ITVKMediaPlayer player);
    }

    interface OnAdClickedListener {
        void onAdExitFullScreenClick(ITVKMediaPlayer player);

        void onAdFullScreenClick(ITVKMediaPlayer player);

        void onAdReturnClick(ITVKMediaPlayer player);

        void onAdSkipClick(ITVKMediaPlayer player, boolean isForWarner);

        void onAdWarnerTipClick(ITVKMediaPlayer player);

        void onEnterVipTipClick(ITVKMediaPlayer player);

        void onLandingViewClosed(ITVKMediaPlayer player);

        void onLandingViewFail(ITVKMediaPlayer player);

        void onLandingViewWillPresent(ITVKMediaPlayer player);

        void onVolumeChange(ITVKMediaPlayer player, float percent);
    }

    interface OnCaptureImageListener {
        /**
         * Bitmap is written fully qualified because it is not among the imports; the id and size
         * come back with it.
         */
        void onCaptureImageSucceed(ITVKMediaPlayer player, int id, int width, int height, android.graphics.Bitmap bitmap);

        void onCaptureImageFailed(ITVKMediaPlayer player, int id, int errCode);
    }

    interface OnLogoPositionListener {
        void onOriginalLogoPosition(ITVKMediaPlayer player, int x, int y, int h, int w, boolean isShow);
    }

    interface OnDefSelfAdaptiveListener {
        /**
         * Gets the current and the desired definition and must hand a definition string back, the
         * only callback here whose result is a String.
         */
        String onDefSelfAdaptive(ITVKMediaPlayer player, String currentDef, String desDef);
    }
}
