/*
 * Defines a higher-level player contract over TVK types. A player is opened from a URL, from user
 * and video info with a login cookie, or from a ParcelFileDescriptor, and is then controlled
 * through playback, seek, track, definition, loopback, speed, audio and snapshot calls. State can
 * be read with getPlayerState and followed through StateChangeListener. Callbacks arrive through
 * many listener interfaces, and most of them pass back the PlayerControl that raised them. Unlike
 * MediaPlayerControl, the error and info listeners here return a boolean, and the open calls by
 * URL and by user info declare the checked TVKPlayerWrapperException, while the
 * ParcelFileDescriptor open declares none.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import com.tencent.qqlive.tvkplayer.api.ITVKVRControl;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.thumbplayer.api.common.TPSubtitleData;

public interface PlayerControl {
    void initialize();

    void applyTrackInfo(TVKTrackInfo trackInfo);

    void setNetVideoInfoListener(NetVideoInfoListener listener);

    void setSwitchDefinitionListener(SwitchDefinitionListener listener);

    void setVideoFrameListener(VideoFrameListener listener);

    void prepare();

    void reset();

    void start();

    void pause();

    void stop();

    void seekTo(int msec);

    /**
     * Unlike seekTo, seekToAccuratePos and seekToAccuratePosFast, which take an int in
     * milliseconds, this takes a long time value.
     */
    void seekForLive(long seekTimeMs);

    /**
     * Duration and position are long, but ProgressListener reports them as int, so values beyond
     * Integer.MAX_VALUE ms cannot be carried by progress callbacks.
     */
    long getDuration();

    long getCurrentPosition();

    boolean isPlaying();

    boolean isPausing();

    int getVideoWidth();

    int getVideoHeight();

    void refreshPlayer();

    void release();

    /**
     * Takes both startPos and currentPositionMs as separate long values, and callers must catch
     * the checked TVKPlayerWrapperException.
     */
    void openMediaPlayerByUrl(Context context, String playUrl, String playVid, long startPos, long currentPositionMs,
                              TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo) throws TVKPlayerWrapperException;

    void selectTrack(int trackIndex);

    void deselectTrack(int trackIndex);

    int getSelectedTrack(int trackType);

    TVKTrackInfo[] getTrackInfo();

    void setVideoScaleParam(float scaleParam);

    void setPlaySpeedRatio(float speedRatio);

    void setLoopback(boolean isLoopback);

    void setLoopback(boolean isLoopback, long startPositionMs, long endPositionMs);

    void setXYaxis(int xyaxis);

    TVKNetVideoInfo getCurNetVideoInfo();

    TVKPlayerState getPlayerState();

    /**
     * The value is an untyped Object selected by an int type, and IllegalArgumentException is
     * declared, so a value that does not suit the type may be rejected.
     */
    void onRealTimeInfoChange(int type, Object value) throws IllegalArgumentException;

    void setStateChangeListener(StateChangeListener stateChangeListener);

    boolean isLoopBack();

    /**
     * Of the three switchDefinition forms, only the definition-only form and
     * switchDefinitionWithReopen declare IllegalStateException and IllegalArgumentException, and
     * setDefinition declares neither.
     */
    void switchDefinition(TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo, String definition);

    void updateUserInfo(TVKUserInfo userInfo);

    void updatePlayerVideoView(ITVKVideoViewBase videoViewBase);

    void openMediaPlayer(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo, String ploginCookie, long startPos, long currentPositionMs) throws TVKPlayerWrapperException;

    void openMediaPlayerByPfd(Context context, ParcelFileDescriptor pfd, long startPos, long currentPositionMs);

    /**
     * The boolean argument is the only input, so the returned VR control depends on it and on the
     * player's own state.
     */
    ITVKVRControl getVRControl(boolean isVideoUseHls);

    void setPreparedListener(PreparedListener preparedListener);

    int getSecondBufferPercent();

    String getStreamDumpInfo();

    int getDownloadSpeed(int speedType);

    int getVideoRotation();

    void setCompletionListener(CompletionListener listener);

    void setErrorListener(ErrorListener listener);

    void setInfoListener(InfoListener listener);

    void setVideoSizeListener(VideoSizeListener videoSizeListener);

    void setSubtitleDataListener(SubtitleDataListener subtitleDataListener);

    void setProgressListener(ProgressListener progressListener);

    void setBufferListener(BufferListener bufferListener);

    void pauseDownload();

    void resumeDownload();

    /**
     * Callers must catch the checked IllegalAccessException along with the two runtime exceptions,
     * and the result comes back as an int.
     */
    int captureImageInTime(int timeMs, int flag) throws IllegalStateException, IllegalArgumentException, IllegalAccessException;

    void setPlayListener(PlayListener playListener);

    void setResumeListener(ResumeListener resumeListener);

    float getCurrentPlaySpeed();

    void setAudioGainRatio(float ratio);

    float getAudioGainRatio();

    void setNextLoopVideoInfo(TVKPlayerVideoInfo playerVideoInfo, String ploginCookie);

    void seekToAccuratePos(int msec);

    /**
     * Returns a float, unlike getSecondBufferPercent here and getBufferPercent in
     * MediaPlayerControl, which return int.
     */
    float getBufferPercent();

    void switchDefinition(String definition) throws IllegalStateException, IllegalArgumentException;

    void switchDefinitionWithReopen(TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo, String definition) throws IllegalStateException, IllegalArgumentException;

    void setStringResolver(StringResolver stringResolver);

    void setHookListener(HookListener hookListener);

    void setMarkerListener(MarkerListener markerListener);

    void setSignalListener(SignalListener signalListener);

    void setNoticeListener(NoticeListener noticeListener);

    void setReleaseListener(ReleaseListener releaseListener);

    void setSnapshotListener(SnapshotListener snapshotListener);

    void seekToAccuratePosFast(int msec);

    void setDefinition(String definition);

    boolean getOutputMute();

    /**
     * Returns a boolean, unlike the void setOutputMute of MediaPlayerControl, and this interface
     * does not define what the returned value means.
     */
    boolean setOutputMute(boolean toMute);

    interface StateChangeListener {
        void onStateChanged(TVKPlayerState tvkPlayerState);
    }

    interface SwitchDefinitionListener {
        void onDefinitionChanged(PlayerControl playerControl, TVKNetVideoInfo tvkNetVideoInfo);
    }

    interface NetVideoInfoListener {
        public void onNetVideoInfo(PlayerControl playerControl, TVKNetVideoInfo tvkNetVideoInfo);
    }

    interface VideoFrameListener {
        /**
         * Delivers a raw byte array together with its own width, height, rotation, format and
         * timestamp, with no player reference.
         */
        void onVideoOutputFrame(byte[] frameData, int width, int height, int rotation, int format, long timestamp);
    }


    /**
     * 准备完毕监听器接口类。
     */
    interface PreparedListener {
        void onPrepared(PlayerControl playerControl);
    }


    /**
     * 播放完毕监听器接口类。
     */
    interface CompletionListener {
        void onCompletion(PlayerControl playerControl);
    }


    /**
     * 播放器资源释放
     */
    interface ReleaseListener {
        public void onRelease(PlayerControl playerControl);
    }

    /**
     * 播放出错监听器接口类。
     */
    interface ErrorListener {
        /**
         * The boolean return lets an implementation learn what the listener decided, and the
         * module, type and code are separate ints with a free-form detail string and an Object
         * payload.
         */
        boolean onError(PlayerControl playerControl, int module, int errorType, int errorCode, String detail, Object data);
    }

    /**
     * 播放信息监听器接口。
     */
    interface InfoListener {
        /**
         * Like onError, this returns a boolean, and it carries an int code with two long arguments
         * and an Object extra.
         */
        boolean onInfo(PlayerControl playerControl, int what, long arg1, long arg2, Object extra);
    }

    interface PlayListener {
        void onPlay(PlayerControl playerControl);
    }

    interface ResumeListener {
        void onResume(PlayerControl playerControl);
    }

    /**
     * 视频播放进度信息监听器接口。
     */
    interface ProgressListener {
        /**
         * Both position and duration are int here, so they are narrower than the long getters.
         */
        void onProgress(PlayerControl playerControl, int currentPositionMS, int totalDuration);
    }


    /**
     * 缓冲区变化相关信息监听器接口。
     */
    interface BufferListener {
        /**
         * The speed argument is named in kilobytes per second and sits alongside the int buffer
         * percent.
         */
        void onBuffer(PlayerControl playerControl, int percent, int speedKBps);
    }

    /**
     * 视频尺寸相关信息监听器接口。
     */
    interface VideoSizeListener {
        /**
         * Reports the video dimensions and the layout dimensions separately, with a flag on
         * whether the width is the raw video width.
         */
        void onVideoSize(PlayerControl playerControl, int videoWidth, int videoHeight, int layoutWidth, int layoutHeight, boolean isRawVideoWidth);
    }

    /**
     * 字幕数据监听器接口。
     */
    interface SubtitleDataListener {
        void onSubtitleData(TPSubtitleData subtitleData);
    }

    interface SnapshotListener {
        /**
         * A successful snapshot carries the user config, offset, width and Bitmap, while an error
         * carries the offset and an int error code.
         */
        void onSnapshot(PlayerControl playerControl, int userCfg, int offsetMs, int snapWidth, Bitmap snapBitmap);

        void onSnapshotError(PlayerControl playerControl, int offsetMs, int errorCode);
    }

    /**
     * MarkerListener, HookListener, SignalListener and NoticeListener declare no methods, so their
     * setters can only pass an object and never deliver a callback through these types.
     */
    interface MarkerListener {
    }

    interface HookListener {
    }

    interface SignalListener {
    }

    interface NoticeListener {
    }

    interface StringResolver {
        /**
         * Callers pass a default value with each key, so a resolver can return it when it has no
         * entry for that key.
         */
        String resolve(String key, String defaultValue);
    }

}
