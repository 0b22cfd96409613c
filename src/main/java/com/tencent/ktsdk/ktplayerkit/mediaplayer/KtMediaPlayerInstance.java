/*
 * Wraps one TVK media player and forwards each playback call to it, converting KT user and video
 * info objects with PlayerInfoConverter on the way in. Most control calls first notify a
 * PlaybackObserverDispatcher, whose observers handle reporting, event bus, back/front switching
 * and retries. Each grouped listener setter puts the dispatcher's adapter first, followed by the
 * caller's adapted listener. Opening a video rewrites its video info with play parameters and
 * caches that info and the user info, so later definition switches can resend them. A delayed stop
 * can be scheduled on the worker executor and is cancelled whenever a new video is opened or stop
 * runs.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tencent.ktsdk.ktplayerkit.R;
import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.api.player.IKTVideoViewBase;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerNetVideoInfo;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerUserInfo;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerVideoInfo;
import com.tencent.ktsdk.ktplayerkit.api.preload.IKTPreloadModule;
import com.tencent.ktsdk.ktplayerkit.apiinner.player.IKtPlaybackApiObservable;
import com.tencent.ktsdk.ktplayerkit.apiinner.player.IPlaybackObserver;
import com.tencent.ktsdk.ktplayerkit.base.ModuleFactory;
import com.tencent.ktsdk.ktplayerkit.base.config.PlayerKitConfigs;
import com.tencent.ktsdk.ktplayerkit.base.dependence.SdkDependence;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.events.BackFrontSwitchObserver;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.events.DtVideoReportObserver;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.events.ErrorLogUploadObserver;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.events.EventBusObserver;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.events.PlayerRetryObserver;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.events.TechReportObserver;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.events.base.PlaybackObserverDispatcher;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.para.PlayParamsBuilder;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.pay.PaidVideoTrialListenerHolder;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.AdClickListenerAdapter;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.CaptureImageListenerAdapter;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.CompletionAdapter;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.DefSelfAdaptiveListenerAdapter;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.ErrorListenerAdapter;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.InfoAdapter;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.LogoPositionListenerAdapter;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.MidAdListenerAdapter;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.NetVideoInfoAdapter;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.PostRollAdListenerAdapter;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.PreAdListenerAdapter;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.SeekCompleteAdapter;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.VideoPreparedAdapter;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.VideoPreparingAdapter;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.VideoSizeChangedAdapter;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.combine.CompletionListenerGroup;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.combine.ErrorListenerGroup;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.combine.InfoListenerGroup;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.combine.MidAdListenerGroup;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.combine.NetVideoInfoListenerGroup;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.combine.PostRollAdListenerGroup;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.combine.PreAdListenerGroup;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.combine.SeekCompleteListenerGroup;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.combine.VideoPreparedListenerGroup;
import com.tencent.ktsdk.ktplayerkit.preload.PreloadModuleInstance;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.thumbplayer.api.manager.TPMgr;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 缓存TVK视频播放器实例,将视频播放操作转发给TVK SDK实例.
 */
public final class KtMediaPlayerInstance implements IKTMediaPlayer, IKtPlaybackApiObservable {
    /**
     * Log tag; logDebug adds the per-instance id to every message logged with it.
     */
    private static final String TAG = "KTPlayer-MP[KtMediaPlayerInstance]";
    /**
     * Shared across all instances so each new wrapper gets the next id, starting from 0.
     */
    private static final AtomicInteger instanceCounter = new AtomicInteger();
    /**
     * TVK视频播放器
     */
    private final ITVKMediaPlayer tvkPlayer;
    /**
     * Only used to tell instances apart in log lines.
     */
    private final int instanceId;
    /**
     * IKTMediaPlayer缓存
     */
    public KTPlayerVideoInfo playerVideoInfo;
    /**
     * Exposed through getPlayerNetVideoInfo; stop() clears it to null together with the other
     * per-session fields.
     */
    public KTPlayerNetVideoInfo playerNetVideoInfo;
    /**
     * 缓存用户信息.
     */
    private KTPlayerUserInfo userInfo;
    /**
     * KTPlayerVideoInfo缓存
     */
    private KTPlayerVideoInfo lastVideoInfo;
    /**
     * Created lazily by scheduleDelayStop and then reused, so cancelDelayStop can remove the same
     * object from the worker queue.
     */
    private DelayStopPlayRunnable delayStopRunnable;
    /**
     * 默认清晰度
     */
    public String defaultDefinition = "";
    /**
     * Start position of the current open, in the same units passed to the TVK open call; stop()
     * resets it to 0.
     */
    public long startPosition = 0;
    /**
     * Decides whether stop() sends the stop-player report; stop() resets it to false after each
     * successful stop.
     */
    public boolean reportStarted = false;
    /**
     * Shared with the completion and net-video-info adapters, which receive the same holder;
     * setPaidVideoTrialListener swaps only its listener, so adapters already installed see the new
     * one.
     */
    private final PaidVideoTrialListenerHolder paidVideoTrialState = new PaidVideoTrialListenerHolder();
    /**
     * Receives lifecycle calls from this class and, through its adapter, TVK callbacks from every
     * grouped listener setter.
     */
    private final PlaybackObserverDispatcher playbackEventDispatcher = new PlaybackObserverDispatcher();

    /**
     * The observer set is fixed here from config flags read once at construction, so toggling
     * those flags later does not affect an existing instance.
     */
    public KtMediaPlayerInstance(ITVKMediaPlayer tvkPlayer) {
        this.tvkPlayer = tvkPlayer;
        this.instanceId = instanceCounter.getAndIncrement();
        logDebug("create KtMediaPlayerInstance");
        if (PlayerKitConfigs.is_dtvv_report_enable.get()) {
            playbackEventDispatcher.addObserver(new DtVideoReportObserver(this));
            logDebug("[initPlaybackEventDispatcher] register DtReportPlaybackAPiObserver");
        }
        playbackEventDispatcher.addObserver(new EventBusObserver(this));
        playbackEventDispatcher.addObserver(new BackFrontSwitchObserver(this));
        playbackEventDispatcher.addObserver(new TechReportObserver());
        playbackEventDispatcher.addObserver(new ErrorLogUploadObserver());
        // The retry observer is added only when the config value equals exactly 1; any other
        // number leaves it out.
        if (PlayerKitConfigs.player_retry_report_enable.get() == 1) playbackEventDispatcher.addObserver(new PlayerRetryObserver());
    }

    /**
     * Removes the pending delayed stop if one was ever created; the runnable object is kept for
     * reuse by the next scheduleDelayStop.
     */
    private synchronized void cancelDelayStop() {
        if (delayStopRunnable != null) {
            SdkDependence.executor().removeTaskOnWorker(delayStopRunnable);
        }
    }

    /**
     * Passed as a method reference to the self-adaptive definition listener, so it reads the field
     * at callback time and sees later updateUserInfo changes.
     */
    private KTPlayerUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Passed as a method reference to the error adapter; it returns the same cached userInfo field
     * as getUserInfo.
     */
    private KTPlayerUserInfo getLastUserInfo() {
        return userInfo;
    }

    @Override
    public final int captureImageInTime(int millisecond, int accuratePos) throws IllegalStateException, IllegalArgumentException, IllegalAccessException {
        return tvkPlayer.captureImageInTime(millisecond, accuratePos);
    }

    @Override
    public final long getAdCurrentPosition() {
        return tvkPlayer.getAdCurrentPosition();
    }

    @Override
    public final int getBufferPercent() {
        // The TVK value is narrowed to int by the cast to fit this interface.
        return (int) tvkPlayer.getBufferPercent();
    }

    @Override
    public final long getCurrentPosition() {
        return tvkPlayer.getCurrentPosition();
    }

    @Override
    public final int getDownloadSpeed() {
        return tvkPlayer.getDownloadSpeed(1);
    }

    @Override
    public final long getDuration() {
        return tvkPlayer.getDuration();
    }

    @Override
    public final boolean getOutputMute() {
        return tvkPlayer.getOutputMute();
    }

    @Override
    public final float getPlaySpeedRatio() {
        return tvkPlayer.getCurrentPlaySpeed();
    }

    @Override
    public final long getPlayedTime() {
        return tvkPlayer.getPlayedTime();
    }

    @Override
    public final KTPlayerNetVideoInfo getPlayerNetVideoInfo() {
        return playerNetVideoInfo;
    }

    @Override
    public final KTPlayerVideoInfo getPlayerVideoInfo() {
        return playerVideoInfo;
    }

    @Override
    public final String getStreamDumpInfo() {
        return tvkPlayer.getStreamDumpInfo();
    }

    @Override
    public final int getVideoHeight() {
        return tvkPlayer.getVideoHeight();
    }

    @Override
    public final int getVideoWidth() {
        return tvkPlayer.getVideoWidth();
    }

    @Override
    public final boolean isAdMidPagePresent() {
        return tvkPlayer.isAdMidPagePresent();
    }

    @Override
    public final boolean isPausing() {
        return tvkPlayer.isPausing();
    }

    @Override
    public final boolean isPlaying() {
        return tvkPlayer.isPlaying();
    }

    @Override
    public final boolean isPlayingAD() {
        return tvkPlayer.isPlayingAD();
    }

    @Override
    public final void observerPlaybackEvent(IPlaybackObserver observer) {
        playbackEventDispatcher.addObserver(observer);
    }

    @Override
    public final void onClickPause() {
        logDebug("api call : onClickPause");
        playbackEventDispatcher.onPause();
        tvkPlayer.onClickPause();
    }

    @Override
    public final boolean onKeyEvent(KeyEvent keyEvent) {
        return tvkPlayer.onKeyEvent(keyEvent);
    }

    @Override
    public final boolean onTouchEvent(View view, MotionEvent motionEvent) {
        return tvkPlayer.onTouchEvent(view, motionEvent);
    }

    /**
     * 打开视频播放器.
     */
    @Override
    public final void openMediaPlayer(Context context, KTPlayerUserInfo userInfo, KTPlayerVideoInfo videoInfo, String defaultDefinition, long startPosition, long skipEnd) {
        logDebug("api call : openMediaPlayer : "
                + "context = [" + context + "], "
                + "userInfo = [" + userInfo + "], "
                + "videoInfo = [" + videoInfo + "], "
                + "definition = [" + defaultDefinition + "], "
                + "startPosition = [" + startPosition + "], "
                + "skipEnd = [" + skipEnd + "]");
        // Cancelling first keeps a stop scheduled for the previous video from firing and stopping
        // the one being opened now.
        cancelDelayStop();
        // Must run before the conversion below, because it writes play params, report info and
        // config entries into videoInfo that the TVK call then carries.
        handleOpenParams(userInfo, videoInfo, defaultDefinition);
        // Uses the parameter here; the defaultDefinition field is not assigned by this method.
        playerVideoInfo = videoInfo;
        this.startPosition = startPosition;
        playbackEventDispatcher.onOpenMediaPlayer(this, videoInfo, startPosition, skipEnd);
        tvkPlayer.openMediaPlayer(context,
                PlayerInfoConverter.toTvkUserInfo(userInfo),
                PlayerInfoConverter.toTvkVideoInfo(videoInfo),
                defaultDefinition,
                startPosition,
                skipEnd);
        // The open is still issued when the tip shows; the toast only informs the user.
        showThumbPlayerTip(context);
    }

    @Override
    public final void openMediaPlayerByUrl(Context context, String videoURL, long startPosition, long skipEnd) {
        logDebug("api call : openMediaPlayerByUrl : "
                + " context = [" + context + "], "
                + "url = [" + videoURL + "], "
                + "startPosition = [" + startPosition + "], "
                + "skipEnd = [" + skipEnd + "]");
        // Same cancel as the info-based open so a pending delayed stop cannot end this session.
        cancelDelayStop();
        // No video info exists for a bare URL, so observers get null; playerVideoInfo and the
        // cached lastVideoInfo are left as they were.
        playbackEventDispatcher.onOpenMediaPlayer(this, null, startPosition, skipEnd);
        tvkPlayer.openMediaPlayerByUrl(context, videoURL, "", startPosition, skipEnd);
        showThumbPlayerTip(context);
    }

    @Override
    public final void pause() {
        logDebug("api call : pause");
        playbackEventDispatcher.onPause();
        tvkPlayer.pause();
    }

    @Override
    public final void release() {
        logDebug("api call : release");
        tvkPlayer.release();
    }

    @Override
    public final void removeAdMidPagePresent() {
        logDebug("api call : removeAdMidPagePresent");
        tvkPlayer.removeAdMidPagePresent();
    }

    @Override
    public final void seekTo(int millisecond) {
        // The config is read on every call, so enabling force_accurate_seek_enable switches later
        // plain seeks to accurate seeks without reopening.
        boolean forceAccurateSeek = PlayerKitConfigs.force_accurate_seek_enable.get() == 1;
        logDebug("api call : seekTo : "
                + "positionMillisecond = [" + millisecond + "] "
                + "forceAccurateSeek = [" + forceAccurateSeek + "]");
        // Observers get the requested millisecond value whichever TVK seek method is chosen below.
        playbackEventDispatcher.onSeekTo(millisecond);
        if (forceAccurateSeek) {
            tvkPlayer.seekToAccuratePos(millisecond);
        } else {
            tvkPlayer.seekTo(millisecond);
        }
    }

    @Override
    public final void seekToAccuratePos(int millisecond) {
        logDebug("api call : seekToAccuratePos : "
                + "positionMillisecond = [" + millisecond + "]");
        // Unlike seekTo, this always uses the accurate seek regardless of config.
        playbackEventDispatcher.onSeekTo(millisecond);
        tvkPlayer.seekToAccuratePos(millisecond);
    }

    @Override
    public final void setAudioGainRatio(float audioGain) {
        tvkPlayer.setAudioGainRatio(audioGain);
    }

    @Override
    public final void setLoopback(boolean isLoopBack) {
        tvkPlayer.setLoopback(isLoopBack);
    }

    @Override
    public final void setOnAdClickedListener(OnAdClickedListener playerListener) {
        // A null listener clears the TVK callback; otherwise the KT listener is wrapped in an
        // adapter bound to this instance.
        if (null == playerListener) {
            tvkPlayer.setOnAdClickedListener(null);
        } else {
            tvkPlayer.setOnAdClickedListener(new AdClickListenerAdapter(this, playerListener));
        }
    }

    @Override
    public final void setOnCaptureImageListener(OnCaptureImageListener onCaptureImageListener) {
        if (null == onCaptureImageListener) {
            tvkPlayer.setOnCaptureImageListener(null);
        } else {
            tvkPlayer.setOnCaptureImageListener(new CaptureImageListenerAdapter(this, onCaptureImageListener));
        }
    }

    @Override
    public final void setOnCompletionListener(OnCompletionListener playerListener) {
        // A fresh group is built on each call, replacing the previous group. The dispatcher
        // adapter is added first and unconditionally, so observers still receive completions when
        // the caller passes null.
        CompletionListenerGroup completionListenerGroup = new CompletionListenerGroup();
        completionListenerGroup.addListener(playbackEventDispatcher.adapter);
        if (playerListener != null) {
            // The adapter also gets the paid-trial holder, so completion handling can involve the
            // trial listener set via setPaidVideoTrialListener.
            completionListenerGroup.addListener(new CompletionAdapter(this, playerListener, paidVideoTrialState));
        }
        tvkPlayer.setOnCompletionListener(completionListenerGroup);
    }

    @Override
    public final void setOnErrorListener(OnErrorListener onErrorListener) {
        ErrorListenerGroup errorListenerGroup = new ErrorListenerGroup();
        errorListenerGroup.addListener(playbackEventDispatcher.adapter);
        if (onErrorListener != null) {
            // The error adapter reads user info lazily through getLastUserInfo, so the value set
            // by the most recent open or updateUserInfo is used when an error arrives.
            errorListenerGroup.addListener(new ErrorListenerAdapter(this, onErrorListener, this::getLastUserInfo));
        }
        tvkPlayer.setOnErrorListener(errorListenerGroup);
    }

    @Override
    public final void setOnInfoListener(OnInfoListener onInfoListener) {
        InfoListenerGroup infoListenerGroup = new InfoListenerGroup();
        infoListenerGroup.addListener(playbackEventDispatcher.adapter);
        if (onInfoListener != null) {
            infoListenerGroup.addListener(new InfoAdapter(this, onInfoListener));
        }
        tvkPlayer.setOnInfoListener(infoListenerGroup);
    }

    @Override
    public final void setOnLogoPositionListener(OnLogoPositionListener logoPositionListener) {
        if (null == logoPositionListener) {
            tvkPlayer.setOnLogoPositionListener(null);
        } else {
            tvkPlayer.setOnLogoPositionListener(new LogoPositionListenerAdapter(this, logoPositionListener));
        }
    }

    @Override
    public final void setOnMidAdListener(OnMidAdListener onMidAdListener) {
        MidAdListenerGroup midAdListenerGroup = new MidAdListenerGroup();
        midAdListenerGroup.addListener(playbackEventDispatcher.adapter);
        if (onMidAdListener != null) {
            midAdListenerGroup.addListener(new MidAdListenerAdapter(this, onMidAdListener));
        }
        tvkPlayer.setOnMidAdListener(midAdListenerGroup);
    }

    @Override
    public final void setOnNetVideoInfoListener(IKTMediaPlayer.OnNetVideoInfoListener onNetVideoInfoListener) {
        // Same pattern as the other groups: dispatcher adapter first, caller adapter only when
        // non-null, and the whole group installed even if the caller passed null.
        NetVideoInfoListenerGroup netVideoInfoListenerGroup = new NetVideoInfoListenerGroup();
        netVideoInfoListenerGroup.addListener(playbackEventDispatcher.adapter);
        if (onNetVideoInfoListener != null) {
            // Shares the paid-trial holder with the completion adapter, so both see the same trial
            // listener.
            netVideoInfoListenerGroup.addListener(
                new NetVideoInfoAdapter(this, onNetVideoInfoListener, this.paidVideoTrialState)
            );
        }
        tvkPlayer.setOnNetVideoInfoListener(netVideoInfoListenerGroup);
    }

    @Override
    public final void setOnPostRollAdListener(OnPostRollAdListener onPostRollAdListener) {
        PostRollAdListenerGroup postRollAdListenerGroup = new PostRollAdListenerGroup();
        postRollAdListenerGroup.addListener(playbackEventDispatcher.adapter);
        if (onPostRollAdListener != null) {
            postRollAdListenerGroup.addListener(new PostRollAdListenerAdapter(this, onPostRollAdListener));
        }
        tvkPlayer.setOnPostRollAdListener(postRollAdListenerGroup);
    }

    @Override
    public final void setOnPreAdListener(OnPreAdListener onPreAdListener) {
        PreAdListenerGroup preAdListenerGroup = new PreAdListenerGroup();
        preAdListenerGroup.addListener(playbackEventDispatcher.adapter);
        if (onPreAdListener != null) {
            preAdListenerGroup.addListener(new PreAdListenerAdapter(this, onPreAdListener));
        }
        tvkPlayer.setOnPreAdListener(preAdListenerGroup);
    }

    @Override
    public final void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        SeekCompleteListenerGroup seekCompleteListenerGroup = new SeekCompleteListenerGroup();
        seekCompleteListenerGroup.addListener(playbackEventDispatcher.adapter);
        if (onSeekCompleteListener != null) {
            seekCompleteListenerGroup.addListener(new SeekCompleteAdapter(this, onSeekCompleteListener));
        }
        tvkPlayer.setOnSeekCompleteListener(seekCompleteListenerGroup);
    }

    @Override
    public final void setOnVideoPreparedListener(OnVideoPreparedListener onVideoPreparedListener) {
        VideoPreparedListenerGroup videoPreparedListenerGroup = new VideoPreparedListenerGroup();
        videoPreparedListenerGroup.addListener(playbackEventDispatcher.adapter);
        if (onVideoPreparedListener != null) {
            videoPreparedListenerGroup.addListener(new VideoPreparedAdapter(this, onVideoPreparedListener));
        }
        tvkPlayer.setOnVideoPreparedListener(videoPreparedListenerGroup);
    }

    @Override
    public final void setOnVideoPreparingListener(OnVideoPreparingListener onVideoPreparingListener) {
        // Preparing and size-changed events are not routed through the dispatcher; null simply
        // clears the TVK callback.
        if (null == onVideoPreparingListener) {
            tvkPlayer.setOnVideoPreparingListener(null);
        } else {
            tvkPlayer.setOnVideoPreparingListener(new VideoPreparingAdapter(this, onVideoPreparingListener));
        }
    }

    @Override
    public final void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener) {
        if (null == onVideoSizeChangedListener) {
            tvkPlayer.setOnVideoSizeChangedListener(null);
        } else {
            tvkPlayer.setOnVideoSizeChangedListener(new VideoSizeChangedAdapter(this, onVideoSizeChangedListener));
        }
    }

    @Override
    public final boolean setOutputMute(boolean isMute) {
        logDebug("api call : setOutputMute : "
                + "isMute = [" + isMute + "]");
        return tvkPlayer.setOutputMute(isMute);
    }

    @Override
    public final void setPaidVideoTrialListener(IKtPaidVideoTrialListener listener) {
        // Only the holder's listener is replaced; the holder object stays the same.
        paidVideoTrialState.listener = listener;
    }

    @Override
    public final void setPlaySpeedRatio(float speedRatio) {
        logDebug("api call : setPlaySpeedRatio : "
                + "speedRatio = [" + speedRatio + "]");
        // Here the TVK player is updated before observers are notified, the reverse of the
        // start/pause/seek order.
        tvkPlayer.setPlaySpeedRatio(speedRatio);
        playbackEventDispatcher.onSetPlaySpeed(speedRatio);
    }

    @Override
    public final void setXYaxis(int xYaxis) {
        logDebug("api call : setXYaxis : "
                + "type = [" + xYaxis + "]");
        tvkPlayer.setXYaxis(xYaxis);
    }

    @Override
    public final void start() {
        logDebug("api call : start");
        // Observers hear about start before the TVK player starts.
        playbackEventDispatcher.onStart();
        tvkPlayer.start();
    }

    @Override
    public final void stop() {
        logDebug("api call : stop");
        // Observers are notified and the delayed stop cancelled before the TVK stop, so a stop
        // reached from DelayStopPlayRunnable also clears its own pending entry.
        playbackEventDispatcher.onStop();
        cancelDelayStop();
        try {
            // Position and duration are read before tvkPlayer.stop() so the report below uses
            // values from the session being stopped.
            long currentPosition = tvkPlayer.getCurrentPosition();
            long totalDuration = tvkPlayer.getDuration();
            tvkPlayer.stop();
            if (playerVideoInfo != null) {
                logDebug("IRS stop report " +
                        "cid: " + playerVideoInfo.getCid() +
                        ", vid: " + playerVideoInfo.getVid() +
                        ", position: " + currentPosition +
                        ", isReportStart: " + reportStarted);
                // The stop report is sent only when reportStarted is true; without video info
                // nothing is reported at all.
                if (reportStarted) {
                    SdkDependence.report().reportStopPlayer(playerVideoInfo, totalDuration, currentPosition);
                }
            }
            // Per-session state is reset only after a successful stop; if any call above throws,
            // the catch logs it and these fields keep their old values.
            playerVideoInfo = null;
            playerNetVideoInfo = null;
            startPosition = 0;
            reportStarted = false;
        } catch (Exception e) {
            logDebug("### stop exception:" + e.toString());
        }
    }

    @Override
    public final void switchDefinition(String newDefinition) throws IllegalStateException, IllegalArgumentException {
        logDebug("api call : switchDefinition : definition = ["
                + newDefinition + "]");
        // With cached video info the definition is written into that info and the full user and
        // video info are resent; any exception from that path is logged, not rethrown.
        if (lastVideoInfo != null) {
            // The current user info is taken into a local before prepareDefinition runs, and that
            // local is what gets converted and sent.
            KTPlayerUserInfo localUserInfo = userInfo;
            prepareDefinition(lastVideoInfo, newDefinition);
            try {
                tvkPlayer.switchDefinition(PlayerInfoConverter.toTvkUserInfo(localUserInfo), PlayerInfoConverter.toTvkVideoInfo(lastVideoInfo), newDefinition);
            } catch (Exception e) {
                KTPlayerLog.e(TAG, "### switchDefinition exception:" + e.toString());
            }
        } else {
            // Without cached info only the definition string is passed, and exceptions from this
            // call reach the caller.
            tvkPlayer.switchDefinition(newDefinition);
        }
    }

    @Override
    public final void switchDefinitionWithReopen(String newDefinition, Map<String, String> configMap) throws IllegalStateException, IllegalArgumentException {
        logDebug("api call : switchDefinitionWithReopen : "
                + "mPlayerVideoInfo = " + getPlayerVideoInfo()
                + ",definition = [" + newDefinition + "], configMap = [" + configMap + "]");
        // An empty or null definition falls back to the defaultDefinition field.
        if (TextUtils.isEmpty(newDefinition)) {
            newDefinition = defaultDefinition;
        }
        // Config entries are merged into lastVideoInfo before the reopen so they travel with it;
        // when lastVideoInfo is null, applyConfigMap returns early and no reopen happens.
        applyConfigMap(configMap);
        if (lastVideoInfo != null) {
            prepareDefinition(lastVideoInfo, newDefinition);
            try {
                tvkPlayer.switchDefinitionWithReopen(PlayerInfoConverter.toTvkUserInfo(userInfo), PlayerInfoConverter.toTvkVideoInfo(lastVideoInfo), newDefinition);
            } catch (Exception e) {
                KTPlayerLog.e(TAG, "### switchDefReopen exception:" + e.toString());
            }
        } else {
            KTPlayerLog.e(TAG, "### switchDefReopen lastVideoInfo null");
        }
    }

    @Override
    public final void unObserverPlaybackEvent(IPlaybackObserver observer) {
        // Removes directly from the dispatcher's observer collection; observers added in the
        // constructor can be removed the same way.
        playbackEventDispatcher.observers.remove(observer);
    }

    @Override
    public final void updatePlayerVideoView(IKTVideoViewBase ktVideoView) {
        logDebug("api call : updatePlayerVideoView : "
                + "videoView = [" + ktVideoView + "]");
        // Only views that implement VideoViewProvider can expose the underlying TVK view; anything
        // else, including null, detaches the player from its view.
        if (ktVideoView instanceof VideoViewProvider) {
            ITVKVideoViewBase videoView = ((VideoViewProvider) ktVideoView).getVideoView();
            tvkPlayer.updatePlayerVideoView(videoView);
        } else {
            tvkPlayer.updatePlayerVideoView(null);
        }
    }

    @Override
    public final void updateUserInfo(KTPlayerUserInfo userInfo) {
        logDebug("api call : updateUserInfo : userInfo = [" + userInfo + "]");
        // The TVK player is updated first, then the cache that definition switches and the error
        // and self-adaptive listeners read later.
        tvkPlayer.updateUserInfo(PlayerInfoConverter.toTvkUserInfo(userInfo));
        this.userInfo = userInfo;
    }

    /**
     * Edits the cached lastVideoInfo in place for four recognised keys; other keys are ignored. A
     * null map or no cached video info makes this a no-op.
     */
    private void applyConfigMap(Map<String, String> configMap) {
        if (configMap == null || this.lastVideoInfo == null) return;
        for (Map.Entry<String, String> entry : configMap.entrySet()) {
            switch (entry.getKey()) {
                // A non-empty fps value is stored under the same key; an empty or null value
                // removes the entry.
                case "vinfo_key_fps":
                    String value = entry.getValue();
                    KTPlayerVideoInfo videoInfo0 = this.lastVideoInfo;
                    if (!TextUtils.isEmpty(value)) {
                        PlayerExtParamUtils.addConfigMapEntry("vinfo_key_fps", value, videoInfo0);
                    } else {
                        PlayerExtParamUtils.removeConfigMapEntry("vinfo_key_fps", videoInfo0);
                    }
                    break;
                case "track":
                    String value1 = entry.getValue();
                    KTPlayerVideoInfo videoInfo1 = this.lastVideoInfo;
                    if (!TextUtils.isEmpty(value1)) {
                        PlayerExtParamUtils.addConfigMapEntry("track", value1, videoInfo1);
                    } else {
                        PlayerExtParamUtils.removeConfigMapEntry("track", videoInfo1);
                    }
                    break;
                // Any value other than "true" in any letter case stores "false": for example
                // "TRUE" gives "true", and "yes" or null gives "false". The key is always written,
                // never removed.
                case "self_adaptive":
                    String value2 = entry.getValue();
                    KTPlayerVideoInfo videoInfo2 = this.lastVideoInfo;
                    if ("true".equalsIgnoreCase(value2)) {
                        PlayerExtParamUtils.addConfigMapEntry("self_adaptive", "true", videoInfo2);
                    } else {
                        PlayerExtParamUtils.addConfigMapEntry("self_adaptive", "false", videoInfo2);
                    }
                    break;
                // Needs exactly "true", case-sensitive, which is stored as "1"; "True" or anything
                // else removes the entry.
                case "no_preview_when_last_pos_illegal":
                    String value3 = entry.getValue();
                    KTPlayerVideoInfo videoInfo3 = this.lastVideoInfo;
                    if (TextUtils.equals(value3, "true")) {
                        PlayerExtParamUtils.addConfigMapEntry("no_preview_when_last_pos_illegal", "1", videoInfo3);
                    } else {
                        PlayerExtParamUtils.removeConfigMapEntry("no_preview_when_last_pos_illegal", videoInfo3);
                    }
                    break;
            }
        }
    }

    @Override
    public final void onClickPause(ViewGroup parentviewGroup) {
        logDebug("api call : onClickPause : parentviewGroup = [" + parentviewGroup + "]");
        playbackEventDispatcher.onPause();
        tvkPlayer.onClickPause(parentviewGroup);
    }

    @Override
    public final void openMediaPlayerByUrl(Context context, String videoURL, long startPosition, long skipEnd, KTPlayerUserInfo userInfo, KTPlayerVideoInfo videoInfo) {
        logDebug("api call : openMediaPlayerByUrl : "
                + "context = [" + context + "], "
                + "url = [" + videoURL + "], "
                + "startPosition = [" + startPosition + "], "
                + "skipEnd = [" + skipEnd + "], "
                + "userInfo = [" + userInfo + "], "
                + "videoInfo = [" + videoInfo + "]");
        // Local empty definition, also passed to handleOpenParams, so this open uses the player's
        // default definition and not the defaultDefinition field.
        cancelDelayStop();
        String defaultDefinition = "";
        // As with openMediaPlayer, the info is prepared and cached before it is converted for TVK.
        handleOpenParams(userInfo, videoInfo, defaultDefinition);
        playerVideoInfo = videoInfo;
        this.startPosition = startPosition;
        playbackEventDispatcher.onOpenMediaPlayer(this, videoInfo, startPosition, skipEnd);
        tvkPlayer.openMediaPlayerByUrl(context,
                videoURL,
                defaultDefinition,
                startPosition,
                skipEnd,
                PlayerInfoConverter.toTvkUserInfo(userInfo),
                PlayerInfoConverter.toTvkVideoInfo(videoInfo));
        showThumbPlayerTip(context);
    }

    /**
     * Rebuilds play params on the given info for a definition switch. The loop and projection
     * flags are derived from the info the same way handleOpenParams derives them.
     */
    private void prepareDefinition(KTPlayerVideoInfo ktPlayerVideoInfo, String definition) {
        if (ktPlayerVideoInfo == null) {
            return;
        }
        boolean isProjection = PlayerUtils.isProjection(ktPlayerVideoInfo);
        boolean isVodLoop = 1 == ktPlayerVideoInfo.getPlayType();
        PlayParamsBuilder builder = new PlayParamsBuilder(definition, isVodLoop, isProjection);
        // The builder gets the defaultDefinition field via setDefinition before build, then writes
        // its params into the info in place.
        builder.setDefinition(defaultDefinition).build().applyTo(ktPlayerVideoInfo);
        // 设置多音轨
        PlayerExtParamUtils.handleLiveAudioTrackExtPara(ktPlayerVideoInfo, true);
    }

    private void showThumbPlayerTip(Context context) {
        // Only a check and a short toast; playback calls are not blocked when the self-developed
        // player is unavailable.
        if (!TPMgr.isSelfDevPlayerAvailable()) {
            Toast.makeText(context, R.string.player_kit_thumb_player_disable_tips, Toast.LENGTH_SHORT).show();
            logDebug("thumbPlayer disable!!!!");
        }
    }

    /**
     * Prepares video info in place for an open and caches it. Returns early without caching for
     * null info, and also for rotate_flag "1" after the self-adaptive listener is set.
     */
    private void handleOpenParams(KTPlayerUserInfo userInfo, KTPlayerVideoInfo videoInfo, String defaultDefinition) {
        if (videoInfo == null) {
            return;
        }
        // A new self-adaptive listener is installed on every open with info; it reads user info
        // lazily through getUserInfo.
        tvkPlayer.setOnDefSelfAdaptiveListener(new DefSelfAdaptiveListenerAdapter(this, this::getUserInfo));

        String rotateFlag = videoInfo.getOtherParams("rotate_flag");
        // Rotate videos skip play params, report info and caching, so userInfo and lastVideoInfo
        // keep their previous values.
        if ("1".equalsIgnoreCase(rotateFlag)) {
            logDebug("### openMediaPlayerParamHandle rotate return");
            return;
        }
        PlayerPlayTypeConfig.setPlayerForceType(videoInfo);
        boolean isProjection = PlayerUtils.isProjection(videoInfo);
        String vodLoopFlag = videoInfo.getOtherParams("vod_loop_flag");
        // The report string is built from the vod_loop_flag param, which may be null if the param
        // is absent.
        String extraInfo = SdkDependence.report().buildPlayerReportString(vodLoopFlag);
        Map<String, String> reportInfoMap = videoInfo.getReportInfoMap();
        // When a report string exists it is stored length-limited under "extraInfo", creating the
        // map if the info had none. With a null string the map is left untouched.
        if (extraInfo != null) {
            if (reportInfoMap == null) {
                reportInfoMap = new HashMap<>();
            }
            reportInfoMap.put("extraInfo", PlayerUtils.limitLength(extraInfo));
            videoInfo.setReportInfoMap(reportInfoMap);
        }
        // Play type 1 marks a looping VOD for the builder; this builder has no setDefinition call,
        // so only the passed definition is used.
        boolean isVodLoop = 1 == videoInfo.getPlayType();
        PlayParamsBuilder builder = new PlayParamsBuilder(defaultDefinition, isVodLoop, isProjection);
        builder.build().applyTo(videoInfo);

        // Play type 3 adds the compatible_mode config entry.
        boolean isLiveSlip = 3 == videoInfo.getPlayType();
        if (isLiveSlip){
            videoInfo.addConfigMap("compatible_mode", "cache_record_video");
        }
        // Caching happens only after all edits, so lastVideoInfo holds the already prepared object
        // that later switches reuse and edit further.
        this.userInfo = userInfo;
        lastVideoInfo = videoInfo;
        updatePreloadTask(videoInfo.getVid(), defaultDefinition, userInfo);
        // 设置多音轨
        PlayerExtParamUtils.handleLiveAudioTrackExtPara(videoInfo, false);
    }

    /**
     * Tells the preload module which vid and definition are about to play. Any failure, including
     * the module not being a PreloadModuleInstance, is caught and only logged, so it never breaks
     * the open.
     */
    private void updatePreloadTask(String vid, String vidDef, KTPlayerUserInfo userInfo) {
        try {
            IKTPreloadModule.VideoInfo videoInfo = new IKTPreloadModule.VideoInfo();
            videoInfo.vid = vid;
            videoInfo.vidDef = vidDef;
            PreloadModuleInstance preloadIns = (PreloadModuleInstance) ModuleFactory.getPreloadModule();
            if (preloadIns != null) {
                preloadIns.checkPreloadOpenPlayer(videoInfo, userInfo);
            }
        } catch (Throwable e) {
            logDebug("preloadIns.updatePreloadTask Exception:" + e.toString());
        }
    }

    /**
     * Stops playback 2000 ms later on the worker executor unless an open or stop cancels it first.
     * Synchronized with cancelDelayStop so the lazy creation and removal use the same runnable.
     */
    public final synchronized void scheduleDelayStop() {
        if (this.delayStopRunnable == null) {
            this.delayStopRunnable = new DelayStopPlayRunnable();
        }
        SdkDependence.executor().postTaskOnWorker(this.delayStopRunnable, 2000);
    }

    /**
     * Inner class so it can call this instance's stop(); it runs on the worker thread, not the
     * caller's thread.
     */
    final class DelayStopPlayRunnable implements Runnable {
        @Override
        public final void run() {
            logDebug("###DelayStopPlayRunnable");
            stop();
        }
    }

    /**
     * Prefixes each message with the instance id, e.g. "player[3] api call : start" for the fourth
     * instance created.
     */
    private void logDebug(String message) {
        KTPlayerLog.info(TAG, "player[" + instanceId + "] " + message);
    }

}
