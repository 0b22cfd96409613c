/*
 * Defines the playback contract for one player instance. Callers register listeners, then open
 * media either from user and video info or from a direct URL. They drive playback with start,
 * pause, seeks, definition switches and release, and query position, size, buffering, speed and ad
 * state. Every nested listener receives the player as its first argument, so one listener object
 * can serve several players. Touch and key events are passed in, and each returns a boolean.
 */
package com.tencent.ktsdk.ktplayerkit.api.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ktsdk.ktplayerkit.api.player.data.IKTVideoTrialInfo;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerErrorInfo;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerNetVideoInfo;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerUserInfo;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerVideoInfo;

import java.util.Map;

public interface IKTMediaPlayer {
    /**
     * Ads are covered in three positions, each with its own nested interface: pre-roll, mid-roll
     * with countdown calls, and post-roll.
     */
    public void setOnMidAdListener(OnMidAdListener listener);
    public void setOnPreAdListener(OnPreAdListener listener);
    public void setOnPostRollAdListener(OnPostRollAdListener listener);

    public void setOnVideoPreparingListener(OnVideoPreparingListener listener);
    public void setOnVideoPreparedListener(OnVideoPreparedListener listener);

    /**
     * onError and onInfo return a boolean saying whether the event was handled. Most other
     * callbacks return nothing.
     */
    public void setOnErrorListener(OnErrorListener listener);
    public void setOnInfoListener(OnInfoListener listener);
    public void setOnCompletionListener(OnCompletionListener listener);
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener);
    public void setOnLogoPositionListener(OnLogoPositionListener listener);
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    /**
     * The same KTPlayerNetVideoInfo can also be polled through getPlayerNetVideoInfo.
     */
    public void setOnNetVideoInfoListener(OnNetVideoInfoListener listener);

    public void setOnAdClickedListener(OnAdClickedListener listener);

    public void setOnCaptureImageListener(OnCaptureImageListener listener);

    /**
     * Returns an int rather than the image; in this contract the captured Bitmap appears only in
     * OnCaptureImageListener.onCaptureImageSucceed. IllegalAccessException is checked, so every
     * caller must catch or declare it.
     */
    public int captureImageInTime(final int width, final int height) throws IllegalStateException, IllegalArgumentException,
        IllegalAccessException;

    /**
     * Lets an existing player take a different IKTVideoViewBase, such as one from
     * IKTMediaPlayerFactory.createVideoView.
     */
    public void updatePlayerVideoView(IKTVideoViewBase videoViewBase);

    public void updateUserInfo(KTPlayerUserInfo ktPlayerUserInfo);

    /**
     * Opens playback from video and user info. vodDefinition picks the starting definition, and
     * the two long positions are in milliseconds, as their names show.
     */
    public void openMediaPlayer(Context context, KTPlayerUserInfo userInfo, KTPlayerVideoInfo playerVideoInfo, String vodDefinition, long startPositionMs, long msec);

    /**
     * Opens playback from a URL with no user or video info; the overload below adds both.
     */
    public void openMediaPlayerByUrl(Context context, String videoUrl, long startPosMs, long msec);

    public void openMediaPlayerByUrl(Context context, String videoUrl, long startPosMs, long msec, KTPlayerUserInfo playerUserInfo,
                                     KTPlayerVideoInfo playerVideoInfo);

    public void start();

    /**
     * Two onClickPause overloads exist, one taking a ViewGroup and one without, alongside the
     * plain pause().
     */
    public void onClickPause(ViewGroup view);

    public void onClickPause();

    public void pause();

    public void stop();

    public void release();

    /**
     * seekTo takes int seconds, while seekToAccuratePos takes int milliseconds. An int of
     * milliseconds tops out at 2147483647 ms, about 596 hours.
     */
    public void seekTo(int sec);

    public void seekToAccuratePos(int msec);

    /**
     * Both definition switches declare IllegalStateException and IllegalArgumentException. The
     * reopen variant also takes a key-value map of extra info.
     */
    public void switchDefinition(String definition) throws IllegalStateException, IllegalArgumentException;

    public void switchDefinitionWithReopen(String definition, Map<String, String> extraInfo) throws IllegalStateException,
                IllegalArgumentException;

    /**
     * Positions and durations come back as longs, but the seek methods take ints, so large values
     * must be narrowed before seeking.
     */
    public long getCurrentPosition();

    public long getPlayedTime();

    public boolean isPlaying();

    public boolean isPausing();

    public long getDuration();

    public int getVideoWidth();

    public int getVideoHeight();

    /**
     * getBufferPercent is an int percentage, so values fall between 0 and 100 when it behaves as
     * its name states.
     */
    public int getBufferPercent();

    public int getDownloadSpeed();

    public void setLoopback(boolean isLooping);

    /**
     * The player also reports ad state per instance, beside IKTPlayerAdConfig.isPlayingAd at
     * module level.
     */
    public boolean isPlayingAD();

    public long getAdCurrentPosition();

    public void removeAdMidPagePresent();

    public boolean isAdMidPagePresent();

    /**
     * Check IKTDevicePlayerConfig.isSupportPlaySpeed first; its doc ties true to support for
     * setPlaySpeedRatio.
     */
    public void setPlaySpeedRatio(float playSpeedRatio);

    public float getPlaySpeedRatio();

    /**
     * Unlike most setters here it returns a boolean, and getOutputMute reads the flag back.
     */
    boolean setOutputMute(boolean isOutputMute);


    boolean getOutputMute();


    void setAudioGainRatio(float ratio);

    /**
     * 设置坐标轴
     *
     * @param alterYaxis 坐标轴参数
     */
    public void setXYaxis(final int alterYaxis);

    /**
     * 获取底层dump的流信息
     *
     * @return dump信息字符串
     */
    public String getStreamDumpInfo();

    /**
     * Lets the caller poll the net video info instead of waiting for onNetVideoInfo.
     */
    public KTPlayerNetVideoInfo getPlayerNetVideoInfo();

    public KTPlayerVideoInfo getPlayerVideoInfo();

    /**
     * 处理触摸事件
     */
    public boolean onTouchEvent(View view, MotionEvent motionEvent);

    /**
     * 处理按键事件
     */
    public boolean onKeyEvent(KeyEvent keyEvent);

    /**
     * 设置付费视频试看监听
     * @param listener 试看回调
     */
    void setPaidVideoTrialListener(IKtPaidVideoTrialListener listener);

    /***************************** 监听接口 ******************************/
    public static interface IKtPaidVideoTrialListener {
        /**
         * get the status of video
         * @param player  play the media
         * @param isVipUser is the vip user
         * @param videoTrialInfo The current video information includes the duration
         */
        void onVideoTrialInfoFetched(IKTMediaPlayer player, boolean isVipUser, IKTVideoTrialInfo videoTrialInfo);

        /**
         * The free trial was over
         * @param player  play the media
         * @param isVipUser is the vip user
         * @param videoTrialInfo The current video information includes the duration
         */
        void onTrialVideoTimeout(IKTMediaPlayer player, boolean isVipUser, IKTVideoTrialInfo videoTrialInfo);
    }

    /**
     * <p/>
     * 获取用户信息回调<br/>
     */
    public static interface OnGetUserInfoListener {
        /**
         * Unlike the notification callbacks, this one returns a KTPlayerUserInfo to the player.
         */
        public KTPlayerUserInfo onGetUserInfo(IKTMediaPlayer player);
    }

    /**
     * <p/>
     * 权限超时回调<br/>
     */
    public static interface OnPermissionTimeoutListener {
        /**
         * Carries only the player, so any detail must be read from it.
         */
        public void onPermissionTimeout(IKTMediaPlayer player);
    }

    /**
     * <p/>
     * 视频准备中回调<br/>
     */
    public static interface OnVideoPreparingListener {
        /**
         * @param mediaPlayer current mediaPlayer
         */
        public void onVideoPreparing(IKTMediaPlayer mediaPlayer);
    }

    /**
     * <p/>
     * 前贴片广告显示的监听接口<br/>
     */
    public static interface OnPreAdListener {
        /**
         * Pre-roll and post-roll listeners follow the same shape: a preparing call, then a
         * prepared call that carries the ad duration in milliseconds.
         */
        public void onPreAdPrepared(IKTMediaPlayer player,long durationMs);

        public void onPreAdPreparing(IKTMediaPlayer player);
    }

    /**
     * 后贴片广告的监听接口
     */
    public static interface OnPostRollAdListener {
        public void onPostRollAdPrepared(IKTMediaPlayer player, long durationMs);

        public void onPostRollAdPreparing(IKTMediaPlayer player);
    }

    /**
     * 中插广告的监听接口
     */
    public static interface OnMidAdListener {
        /**
         * 开始倒计时
         */
        public void onMidAdStartCountdown(IKTMediaPlayer player, long remainingTime, long countdownTime);

        /**
         * 倒计时中
         */
        public void onMidAdCountdown(IKTMediaPlayer player, long remainingTime);

        /**
         * 倒计时结束
         */
        public void onMidAdEndCountdown(IKTMediaPlayer player, long remainingTime);

        /**
         * 中插广告播放完成
         */
        public void onMidAdPlayCompleted(IKTMediaPlayer player);

    }

    /**
     * <p/>
     * 直播/点播流预加载完毕回调<br/>
     */
    public static interface OnVideoPreparedListener {

        /**
         * VOD have finished loading
         * 
         * @param mediaPlayer current mediaPlayer
         */
        public void onVideoPrepared(IKTMediaPlayer mediaPlayer);
    }

    /**
     * <p/>
     * 直播/点播播放完成回调<br/>
     */
    public static interface OnCompletionListener {

        /**
         * 播放完成回调
         * 
         * @param mediaPlayer current mediaPlayer
         */
        public void onCompletion(IKTMediaPlayer mediaPlayer);

    }

    /**
     * <p/>
     * 视频跳转至指定播放点结束回调<br/>
     */
    public static interface OnSeekCompleteListener {

        /**
         * Carries no position; call getCurrentPosition to see where the seek landed.
         */
        public void onSeekComplete(IKTMediaPlayer player);
    }

    /**
     * <p/>
     * 视频播放过程中，出错的回调<br/>
     */
    public static interface OnErrorListener {

        /**
         * @param errorInfo 出错时，返回信息，其中携带错误码
         * @return 错误是否被处理
         */
        public boolean onError(IKTMediaPlayer mediaPlayer, KTPlayerErrorInfo errorInfo);
    }

    /**
     * <p/>
     * 视频播放过程中，信息的回调<br/>
     */
    public static interface OnInfoListener {

        /**
         * 视频info回调
         * 
         * @return 是否被处理
         */
        public boolean onInfo(IKTMediaPlayer mediaPlayer, int key, Object info);
    }

    /**
     * 
     * @功能 播放视频的视频宽高发生回调<br/>
     */
    public static interface OnVideoSizeChangedListener {
        /**
         * 获取视频宽高回调
         * 
         * @param mediaPlayer current mediaPlayer
         * @param width 视频宽
         * @param height 视频高
         */
        public void onVideoSizeChanged(IKTMediaPlayer mediaPlayer, int width, int height);
    }

    /**
     * <p/>
     * 广告logo位置返回的监听接口<br/>
     */
    public static interface OnLogoPositionListener {
        /**
         * @param player OnLogoPositionListener的回调
         * @param x x坐标
         * @param y y坐标
         * @param width 广告logo宽
         * @param height 广告logo高
         * @param isHasLogo 视频画面中是否带有logo
         */
        public void onOriginalLogoPosition(IKTMediaPlayer player, int x, int y, int width, int height, boolean isHasLogo);
    }

    /**
     * <p/>
     * 广告点击事件的监听接口<br/>
     */
    public static interface OnAdClickedListener {

        /**
         * 广告提示点击的回调
         */
        public void onAdWarnerTipClick(IKTMediaPlayer player);

        /**
         * 广告贴片页被关闭的回调
         */
        public void onLandingViewClosed(IKTMediaPlayer player);

        /**
         * 点击 广告全屏按钮 进入全屏的回调
         */
        public void onAdFullScreenClick(IKTMediaPlayer player);

        /**
         * 点击 广告全屏按钮 退出全屏的回调
         */
        public void onAdExitFullScreenClick(IKTMediaPlayer player);

        /**
         * 点击 广告跳过按钮 的回调
         * 
         * @param isFullScreen 是否全屏
         * @param actionSkipAd 广告跳过按钮需执行的动作事件
         */
        public void onAdSkipClick(IKTMediaPlayer player, boolean isFullScreen, int actionSkipAd);

        /**
         * 广告贴片页点击返回的回调
         */
        public void onAdReturnClick(IKTMediaPlayer player);
    }

    /**
     * Answers captureImageInTime. Success echoes a width and height with the player time in
     * milliseconds as an int, plus the Bitmap. Failure gives an error code and the same time.
     */
    public static interface OnCaptureImageListener {
        /**
         * 截图成功
         * 
         * @param width 图片宽
         * @param height 图片高
         * @param playerCurrentTimeMs 截屏时间
         * @param bitmap 截图
         */
        public void onCaptureImageSucceed(IKTMediaPlayer player, int width, int height, int playerCurrentTimeMs,
                                          Bitmap bitmap);

        /**
         * 截图失败
         * 
         * @param errorCode 错误码
         * @param playerCurrentTimeMs 截屏时间
         */
        public void onCaptureImageFailed(IKTMediaPlayer player, int errorCode, int playerCurrentTimeMs);
    }

    /**
     * <p/>
     * 获取视频信息回调<br/>
     */
    public static interface OnNetVideoInfoListener {
        /**
         * 网络视频信息
         */
        public void onNetVideoInfo(IKTMediaPlayer player, KTPlayerNetVideoInfo netVideoInfo);
    }

    
}
