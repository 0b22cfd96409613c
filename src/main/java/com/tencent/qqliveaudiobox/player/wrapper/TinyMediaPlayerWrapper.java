/*
 * Wraps one SDK media player bound to a video view for small-window playback, with no ads or seek
 * handling. loadVideo builds the request through PlayerInfoHelper and opens the player. Playback
 * begins either in onVideoPrepared or through start(), but only while the fragment is marked
 * visible and a view is present. Each path that starts playback first binds report data with
 * VideoReportHelper, and each path that pauses, reloads or releases unbinds it. Audio focus is
 * requested only for unmuted playback. Completion and first render are passed to a single
 * PlayerCallback.
 */
package com.tencent.qqliveaudiobox.player.wrapper;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.api.player.IKTPlayerModule;
import com.tencent.ktsdk.ktplayerkit.api.player.IKTVideoViewBase;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerErrorInfo;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerUserInfo;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerVideoInfo;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.qqliveaudiobox.player.utils.AudioFocusHelper;

/**
 * 精简的播放器封装
 */
public class TinyMediaPlayerWrapper implements IKTMediaPlayer.OnVideoPreparedListener, IKTMediaPlayer.OnInfoListener,
        IKTMediaPlayer.OnVideoPreparingListener, IKTMediaPlayer.OnErrorListener,
        IKTMediaPlayer.OnCompletionListener {


    private static final String TAG = "TinyMediaPlayer";

    private IKTVideoViewBase videoView;
    private IKTMediaPlayer mediaPlayer;
    /**
     * Gates both automatic start in onVideoPrepared and manual start(); while false, a prepared
     * video stays idle.
     */
    private boolean fragmentVisible = false;
    private VideoInfo2 videoMeta;
    private PlayerCallback callback;

    public TinyMediaPlayerWrapper(IKTVideoViewBase videoView, boolean visible) {
        this.videoView = videoView;
        this.fragmentVisible = visible;
        initPlayer();
    }

    /**
     * Does nothing if a player already exists. If the player module is missing, mediaPlayer stays
     * null and loadVideo retries creation on its next call.
     */
    private void initPlayer() {
        if (mediaPlayer != null) {
            return;
        }

        IKTPlayerModule playerModule = PlayerModuleManager.getPlayerModule();
        if (playerModule == null) {
            TvLog.info(TAG, "MediaPlayerWrapper playerModule = null");
            return;
        }

        mediaPlayer = playerModule.getMediaPlayerFactory().createMediaPlayer(AppContext.getContext(), videoView);
        mediaPlayer.setXYaxis(2);
        mediaPlayer.setOnVideoPreparedListener(this);
        mediaPlayer.setOnVideoPreparingListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    /**
     * Focus is skipped when audio focus handling is turned off in AppConfig or when playback is
     * muted, so silent playback never takes focus from other audio.
     */
    private void requestAudioFocus(final boolean mute) {
        if (!AppConfig.getInstance().isAudioFocusEnabled()) {
            return;
        }

        if (mute) {
            TvLog.info(TAG, "tinyMediaPlayerRequestFocus, request focus mute false return");
            return;
        }
        AudioFocusHelper.getInstance().requestFocus();
        TvLog.info(TAG, "tinyMediaPlayerRequestFocus, request focus---");
    }

    /**
     * 加载视频
     *
     * @param videoInfo 参数
     */
    public void loadVideo(VideoInfo2 videoInfo) {
        initPlayer();

        if (this.mediaPlayer == null) {
            TvLog.error(TAG, "loadVideo,but player is not ready now");
            return;
        }

        KTPlayerUserInfo mKTUserInfo = PlayerInfoHelper.getUserInfo();
        // Reporting is always enabled here, so the previous vid is passed to the SDK when present.
        KTPlayerVideoInfo ktPlayerVideoInfo = PlayerInfoHelper.buildVideoInfo(videoInfo, true);

        // Report data of the prior video is unbound and the player stopped before reopening, so
        // the old binding never covers the new video.
        VideoReportHelper.unbindVideoPlayerInfo(mediaPlayer);


        mediaPlayer.stop();

        TvLog.info(TAG, "begin to load video");

        // videoMeta is stored before opening so that onVideoPrepared and start bind report data
        // for this video. Playback opens at the current definition with both position arguments 0.
        this.videoMeta = videoInfo;
        mediaPlayer.openMediaPlayer(AppContext.getContext(), mKTUserInfo, ktPlayerVideoInfo,
                videoInfo.getCurrentDefinition().getKey(), 0L, 0L);
        // Mute is applied right after opening, so a video marked need-mute starts silent and later
        // skips the focus request.
        mediaPlayer.setOutputMute(videoInfo.isNeedMute());
    }

    /**
     * 暂停播放
     */
    public void pause() {
        TvLog.info(TAG, "call pause");
        // Pausing a player that is not playing does nothing, so its report binding stays.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            VideoReportHelper.unbindVideoPlayerInfo(mediaPlayer);
            mediaPlayer.pause();
        }
    }

    /**
     * 播放结束时注销
     */
    public void release() {
        // Every listener is detached before stop and release, then the view is unbound. Afterwards
        // mediaPlayer and videoView are null, so start, pause and setMute do nothing, and start
        // and onVideoPrepared can no longer begin playback.
        if (mediaPlayer != null) {
            VideoReportHelper.unbindVideoPlayerInfo(mediaPlayer);
            mediaPlayer.setPaidVideoTrialListener(null);
            mediaPlayer.setOnPreAdListener(null);
            mediaPlayer.setOnAdClickedListener(null);
            mediaPlayer.setOnVideoPreparingListener(null);
            mediaPlayer.setOnVideoPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnNetVideoInfoListener(null);
            mediaPlayer.setOnSeekCompleteListener(null);
            mediaPlayer.stop();
            mediaPlayer.updatePlayerVideoView(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }

        videoView = null;
    }

    public void setFragmentVisible(boolean visible) {
        fragmentVisible = visible;
    }

    public void setCallback(PlayerCallback cb) {
        this.callback = cb;
    }

    /**
     * 设置当前视频静音
     */
    public void setMute(boolean isMute) {
        // Unmuting asks for audio focus before sound is restored; muting only silences output.
        if (mediaPlayer != null) {
            if (!isMute) {
                requestAudioFocus(false);
            }
            mediaPlayer.setOutputMute(isMute);
        }
    }

    /**
     * 开始播放
     */
    public void start() {
        TvLog.info(TAG, "call start, mFragmentVisible:" + fragmentVisible);
        // Needs visibility, a player and a view; otherwise the call is only logged.
        if (fragmentVisible && (mediaPlayer != null) && (videoView != null)) {
            VideoReportHelper.bindVideoPlayerInfo(mediaPlayer, videoMeta,
                    videoView, videoView.translateView(), false);

            // The player's current mute state is passed in, so a muted player starts without
            // taking audio focus.
            requestAudioFocus(mediaPlayer.getOutputMute());
            mediaPlayer.start();
        }
    }

    //播放结束
    @Override
    public void onCompletion(IKTMediaPlayer ktMediaPlayer) {
        if (callback != null) {
            callback.onPlaybackCompleted();
        }
    }

    @Override
    public boolean onError(final IKTMediaPlayer ktMediaPlayer,
                           final KTPlayerErrorInfo ktPlayerErrorInfo) {
        TvLog.error(TAG, "onError,model:" + ktPlayerErrorInfo.model
                + ",what:" + ktPlayerErrorInfo.what
                + ",detail" + ktPlayerErrorInfo.detailInfo
                + ktPlayerErrorInfo.errorTips);
        // Errors are only logged; no callback is told, and false goes back to the SDK.
        return false;
    }

    @Override
    public boolean onInfo(final IKTMediaPlayer mp, final int what, Object extra) {
        // Only code 23 (start of rendering) reaches the callback; the other listed codes are only
        // logged, and every code returns true.
        switch (what) {
            case 1:
                TvLog.info(TAG, "onInfo: PLAYER_INFO_PLAYER_TYPE_SYSTEM");
                break;
            case 2:
                TvLog.info(TAG, "onInfo: PLAYER_INFO_PLAYER_TYPE_SELF");
                break;
            case 21:
                TvLog.info(TAG, "onInfo: BUFFERING");
                break;
            case 22:
                TvLog.info(TAG, "onInfo: BUFFERING_END");
                break;
            case 42:
                TvLog.info(TAG, "onInfo: PLAYER_INFO_OFFLINE_2_ONLINE");
                break;
            case 23:
                TvLog.info(TAG, "onInfo: PLAYER_INFO_START_RENDERING");
                if (callback != null) {
                    callback.onRenderStart();
                }
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void onVideoPrepared(IKTMediaPlayer ktMediaPlayer) {
        TvLog.info(TAG, "onVideoPrepared, mFragmentVisible:" + this.fragmentVisible);

        // Starts playback automatically when visible; if hidden, the prepared video waits until
        // start() is called after the fragment becomes visible.
        if (this.fragmentVisible && (videoView != null)) {
            //小窗播放 绑定dt上报信息
            VideoReportHelper.bindVideoPlayerInfo(mediaPlayer, videoMeta,
                    videoView, videoView.translateView(), false);
            requestAudioFocus(mediaPlayer.getOutputMute());
            mediaPlayer.start();
        }
    }

    @Override
    public void onVideoPreparing(IKTMediaPlayer ktMediaPlayer) {
        TvLog.info(TAG, "onVideoPreparing");
    }

    /**
     * Receives the two events the wrapper forwards: end of playback and first rendered frame. It
     * is optional, and a null callback makes both events no-ops.
     */
    public interface PlayerCallback {

        void onPlaybackCompleted();

        void onRenderStart();
    }
}
