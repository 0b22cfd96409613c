/*
 * Wraps one player-kit media player for a PlayerContext and turns its callbacks into PlayerState
 * changes and event-bus posts. The constructor builds the player, optional danmaku, a ticker and a
 * bus registration, then installs listeners; most callbacks hop onto the main-thread handler
 * before touching state. Callers drive playback through loadVideo, startPlay, pausePlay, seekTo,
 * the definition and audio-track switches, and finally release. loadVideo also fires a pre-auth
 * request; its callback clears preAuthPending and may show a pay panel that an earlier error had
 * to defer. Callbacks share limitAudioTrackState, the fade-out flags, the deferred pay-panel
 * fields and the Preloader's one-shot flag.
 */
package com.tencent.qqliveaudiobox.player.wrapper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ktsdk.ktplayerkit.api.KTPlayerKitApi;
import com.tencent.ktsdk.ktplayerkit.api.danmaku.IKTDanmaku;
import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.api.player.IKTPlayerModule;
import com.tencent.ktsdk.ktplayerkit.api.player.data.IKTVideoTrialInfo;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerErrorInfo;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerNetVideoInfo;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerUserInfo;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerVideoInfo;
import com.tencent.ktsdk.ktplayerkit.api.preload.IKTPreloadModule;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlive.modules.baseinjector.tracer.TraceDispatcher;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqlive.utils.StringHelper;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.account.AccountManager;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.RemoteSwitches;
import com.tencent.qqliveaudiobox.basicapi.PlayStateBroadcaster;
import com.tencent.qqliveaudiobox.basicapi.net.NetworkUtils;
import com.tencent.qqliveaudiobox.basicapi.playerstate.PlayerStateHolder;
import com.tencent.qqliveaudiobox.basicapi.playerstate.PlayerStateReporter;
import com.tencent.qqliveaudiobox.basicapi.tick.TickIntervalProvider;
import com.tencent.qqliveaudiobox.basicapi.tick.TickListener;
import com.tencent.qqliveaudiobox.basicapi.tick.Ticker;
import com.tencent.qqliveaudiobox.basicapi.tick.TickerFactory;
import com.tencent.qqliveaudiobox.basicapi.toast.ToastHelper;
import com.tencent.qqliveaudiobox.business_config.BusinessConfig;
import com.tencent.qqliveaudiobox.carfeature.helper.CarScreenApi;
import com.tencent.qqliveaudiobox.kv.config.BooleanKvConfig;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.Danma.DanmaImageLoader;
import com.tencent.qqliveaudiobox.player.PlayerConfigMgr;
import com.tencent.qqliveaudiobox.player.common.event.player_events.AudioPlayerModeEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.CheckLoginStateEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.ForbidQuickPlayEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.GetVideoClarityEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.GetVideoDurationEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.GetVideoInfoEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.OnVideoSizeChangeEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.ShowDefinitionPayPanelEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.SwitchAudioTrackFinishEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.SwitchDefFinishEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePayPanalEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayPositionEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePreAuthResult;
import com.tencent.qqliveaudiobox.player.common.event.player_events.VideoTickEvent;
import com.tencent.qqliveaudiobox.player.common.hierarchy.safedriver_layer.SafeDriverLayer;
import com.tencent.qqliveaudiobox.player.definition.VideoDefinition;
import com.tencent.qqliveaudiobox.player.error.PlayerError;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.BooleanStateEvent;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.BooleanValueEvent;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.ControllerVisibleEvent;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.PanelVisibleEvent;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.UpdateQuickVideoInfoEvent;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.pay_event.PlayLimitEvent;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.pay_event.RefreshPayInfoEvent;
import com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events.ExitFullScreenEvent;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerInfo;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.qqliveaudiobox.player.pay.PayErrorMapper;
import com.tencent.qqliveaudiobox.player.report.ReportTimer;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;
import com.tencent.qqliveaudiobox.player.utils.AudioFocusHelper;
import com.tencent.qqliveaudiobox.player.utils.TrackParams;
import com.tencent.qqliveaudiobox.uicomponent.helper.AppScenarioModeManager;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.qqlivetv.base.utils.HandlerUtils;
import com.tencent.smartscreen.video.api.IKTPlayerKitService;
import com.tencent.smartscreen.video.api.KTAudioTrack;
import com.tencent.smartscreen.video.api.KTAudioTrackList;
import com.tencent.smartscreen.video.api.KTPreAuthResult;
import com.tencent.smartscreen.video.api.KTPreAuthResultCallback;
import com.tencent.smartscreen.video.api.MediaItem;
import com.tencent.smartscreen.video.api.PlayStartInfo;
import com.tencent.smartscreen.video.api.PreAuthGuidCallback;
import com.tencent.smartscreen.video.api.QueryResult;
import com.tencent.smartscreen.video.api.VideoServiceLocator;
import com.tencent.videolite.android.component.player.PlayerStrings;

import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * If the constructor returns early, mediaPlayer and the tick and handler fields stay null. Only
 * hasMediaPlayer, detachVideoView and handleTick check mediaPlayer for null; the other methods
 * dereference it directly.
 */
public class MediaPlayerWrapper {

    private static final String TAG = "MediaPlayerWrapper";

    private static final String TRACE_TAG = "PlayerTrace_Main_MediaPlayer";

    /**
     * Player callbacks post their state work here so it runs on the main looper. release calls
     * removeCallbacksAndMessages(null) on it, so anything still queued is dropped once the wrapper
     * is released.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected PlayerContext playerContext;

    protected IKTMediaPlayer mediaPlayer;
    private IKTDanmaku danmaku;

    /**
     * The ticker calls handleTick through TickTask. startTick starts it and pauseTick pauses it;
     * buffering, errors, completion and pausing all pause it, and buffering end resumes it.
     */
    protected Ticker tickManager;
    protected TickListener tickTask;
    /**
     * Holds only the last ratio passed to setPlaySpeedRatio, so getPlaySpeed reports 1 until that
     * method is called.
     */
    protected float playSpeed = 1;
    /**
     * 0：未限制音轨；
     * 1：已限制音轨，播到片尾时重新开播；
     * 2：限制音轨后已重新开播，继续走正常流程
     */
    private volatile int limitAudioTrackState = 0;

    /**
     * True while the fade ramp in fadeOutAndPause is running on looperHandler. The ramp clears it
     * when it finishes, and resetAudioGain clears it too, which cuts a running ramp short before
     * it pauses.
     */
    private volatile boolean audioFadingOut = false;
    /**
     * Wall-clock milliseconds at which the current fade ramp began; each ramp step measures its
     * elapsed time from this value.
     */
    private long fadeStartTime;

    /**
     * 跳过片头
     */
    protected BooleanKvConfig skipStartVideoConfig = new BooleanKvConfig("key_skip_start_video", true);

    /**
     * Runs on a separate thread made by ThreadPools. Fade steps and gain resets are posted here so
     * the 20 ms ramp loop never blocks the main looper.
     */
    protected Handler looperHandler;
    /**
     * Built on the main looper and fed by requestSwitchPlayMode, so play-mode switches run in the
     * order and at the rate it allows; release clears it.
     */
    private ThrottlingEventHandler messageHandler;
    /**
     * Set by requestPreAuth and cleared by either PreAuthCallback outcome. While it is true, a
     * pay-related error is parked in pendingPayTips and showPayPanelLater instead of being shown
     * at once.
     */
    private volatile boolean preAuthPending;
    private volatile boolean showPayPanelLater;
    /**
     * When this is set and audio-channel reopen is enabled, startPlay clears the stored audio
     * channel and reopens the stream once, then resets the flag.
     */
    private volatile boolean waitToSwitchAudioChannel;
    private IKTPlayerKitService.PayAuthHandler.PayTipsBuilder pendingPayTips;
    /**
     * Read by both isHoldPlay and isControlDisabled; only setHoldPlay changes it.
     */
    private boolean holdPlayFlag = false;
    /**
     * Starts true because the constructor hands the video view to the player; detachVideoView
     * clears it and updateVideoView sets it again.
     */
    private boolean videoViewAttached = true;

    /**
     * One instance per wrapper. loadVideo re-arms it with reset, and checkPreload lets it queue at
     * most one preload per loaded video.
     */
    private final Preloader preloader = new Preloader();

    /**
     * The steps run in a fixed order: the player must exist before danmaku, ticker and listeners
     * are attached. If the player module or the player itself is missing, the constructor returns
     * with only playerContext set; a missing module also finishes the activity.
     */
    public MediaPlayerWrapper(PlayerContext playerContext) {
        this.playerContext = playerContext;
        IKTPlayerModule playerModule = PlayerModuleManager.getPlayerModule();
        if (playerModule == null) {
            TvLog.info(TAG, "MediaPlayerWrapper playerModule = null");
            this.playerContext.getActivity().finish();
            return;
        }
        mediaPlayer = playerModule.getMediaPlayerFactory().createMediaPlayer(
                playerContext.getContext(), playerContext.getVideoView());

        if (mediaPlayer == null) {
            return;
        }

        // Danmaku is created only when the remote switch is on. It is tied to this player and
        // shared through playerContext; loadVideo checks the same switch before calling setEnable
        // on it.
        if (RemoteSwitches.isDanmakuOpen()) {
            DanmaImageLoader.installGlobalLoader();
            danmaku = VideoServiceLocator.getPlayerKitService().getDanmakuModule().createDanmaku(playerContext.getContext(), mediaPlayer);
            playerContext.setDanmaku(danmaku);
        }

        tickManager = TickerFactory.createHandlerTicker();
        // TickTask holds the wrapper through a WeakReference, so the ticker alone does not keep it
        // alive; release removes the listener again.
        TickTask task = new TickTask(this);
        tickTask = task;
        tickManager.addListener(task);

        // This registers onUpdateQuickVideoInfoEvent as a subscriber; release unregisters it.
        playerContext.getEventBus().register(this);

        setListeners();

        // Two handlers on different loopers: looperHandler on a worker thread for the audio fade,
        // messageHandler on the main looper for throttled play-mode switches.
        looperHandler = ThreadPools.createHandler("MediaPlayerWrapperLooper");
        messageHandler = new ThrottlingEventHandler(mainHandler.getLooper());
    }

    /**
     * Hands the current player and video data to Preloader, which returns at once after its first
     * successful preload until loadVideo resets it.
     */
    public void checkPreload() {
        VideoInfo2 videoInfo = playerContext.getPlayerData();
        preloader.tryPreloadNext(mediaPlayer, videoInfo);
    }

    /**
     * Installs the same eleven listeners that clearListeners removes; keep the two methods in step
     * when adding a listener.
     */
    protected void setListeners() {
        mediaPlayer.setOnPreAdListener(preAdListener);
        mediaPlayer.setOnAdClickedListener(adClickListener);
        mediaPlayer.setOnVideoPreparingListener(preparingListener);
        mediaPlayer.setOnVideoPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setPaidVideoTrialListener(trialListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnNetVideoInfoListener(netVideoInfoListener);
        mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
        mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
    }

    /**
     * release calls this before stop and release, so no player callback reaches the wrapper while
     * it is being torn down.
     */
    protected void clearListeners() {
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
        mediaPlayer.setOnVideoSizeChangedListener(null);
    }

    /**
     * The timing record is taken on the callback thread right away; only the state change waits
     * for the main looper.
     */
    private IKTMediaPlayer.OnVideoPreparingListener preparingListener = new IKTMediaPlayer.OnVideoPreparingListener() {
        @Override
        public void onVideoPreparing(IKTMediaPlayer mp) {
            ReportTimer.recordVideoPreparing();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    PlayerState currentState = playerContext.getPlayerInfo().getState();
                    // A late preparing callback must not overwrite a state past TRY_PLAY_TIMEOUT,
                    // such as an error or completion, or a pause by the safe-driver layer.
                    if (currentState.isAfter(PlayerState.TRY_PLAY_TIMEOUT) || currentState == PlayerState.PAUSING_BY_SAFE_DRIVER) {
                        PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "ignore onVideoPreparing, currentState = " + currentState);
                    } else {
                        PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onVideoPreparing");
                        playerContext.setPlayerState(PlayerState.VIDEO_PREPARING);
                    }
                }
            });
        }
    };

    private IKTMediaPlayer.OnVideoPreparedListener preparedListener = new IKTMediaPlayer.OnVideoPreparedListener() {

        @Override
        public void onVideoPrepared(IKTMediaPlayer mp) {
            // Records the prepared time on the callback thread, before the start decision is
            // posted to the main looper.
            ReportTimer.recordVideoPrepared();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (CarScreenApi.needUpdateSafeDriverLayer()) {
                        updateSafeDriverLayer();
                    }
                    PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onVideoPrepared");
                    // Same guard as in onVideoPreparing: a state past TRY_PLAY_TIMEOUT wins over a
                    // late prepared callback, and no start is attempted.
                    if (playerContext.getPlayerInfo().getState().isAfter(PlayerState.TRY_PLAY_TIMEOUT)) {
                        PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "ignore onVideoPrepared, current state = " + playerContext.getPlayerInfo().getState());
                        return;
                    }
                    // Playback may start only when the player is auto-playable, when the screen is
                    // portrait, or when background play is enabled in audio mode. Otherwise the
                    // start is intercepted and the state records why.
                    if (playerContext.getPlayerInfo().isAutoPlayable()
                            || playerContext.isPortrait()
                            || (AppConfig.getInstance().isBackgroundPlayEnabled() && isAudioPlayerMode())) {
                        // If a focus pause is waiting, or focus pausing is enabled and focus is
                        // refused, playback does not start. The waiting flag is consumed here so
                        // it only blocks this one start.
                        if (AudioFocusHelper.isPauseWaiting()
                                || (AppConfig.getInstance().isPauseByFocusEnabled() && !AudioFocusHelper.getInstance().requestFocus())) {
                            PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onVideoPrepared, isWaitPause, not start");
                            AudioFocusHelper.setNeedPause(false);
                            playerContext.setPlayerState(PlayerState.PAUSING_BY_FOCUS);
                        } else if (PlayerState.isPaused(playerContext.getPlayerInfo().getState())) {
                            PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onVideoPrepared, isPausing state, not start:" + playerContext.getPlayerInfo().getState());
                        } else {
                            // switchPlayMode recorded whether the user had paused before the mode
                            // switch reopened the stream. In that case the pause is kept, and the
                            // early return also skips the try-play tips.
                            if (CarScreenApi.isPausedBeforeSwitch()) {
                                PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onVideoPrepared, no need play because the play state before switching is pausing");
                                playerContext.setPlayerState(PlayerState.PAUSING_BY_USER);
                                return;
                            } else {
                                PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onVideoPrepared, start play");
                                // The tick starts first; startTick uses an initial delay of 0, so
                                // the progress tick fires at once when playback begins.
                                startTick();
                                startInner();
                                playerContext.setPlayerState(PlayerState.PLAYING);
                                PlayStateBroadcaster.onPlayEvent("play");
                            }
                        }
                    } else {
                        PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onVideoPrepared, pause play by background");
                        playerContext.setPlayerState(PlayerState.INTERCEPT_START_PLAY_BY_BACKGROUND);
                    }
                    // The try-play toast is considered only in audio mode; showAudioTryPlayTips
                    // applies its own further checks.
                    if (playerContext.isPlayingNow()) {
                        showAudioTryPlayTips();
                    }
                }
            });
        }
    };

    private IKTMediaPlayer.OnCompletionListener completionListener = new IKTMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IKTMediaPlayer mp) {
            PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onCompletion");

            // When the context is already released, the completion work is delayed by 500 ms
            // instead of running on the next main-loop pass.
            long delayInMills = 0;
            if (playerContext.isReleased()) {
                delayInMills = 500;
                PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onCompletion, but is requesting video list for player, so delay completion runnable");
            }

            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pauseTick();

                    // State 1 means the trial limited the audio track: the video is reloaded once
                    // and marked 2, so the next completion follows the normal path.
                    if (limitAudioTrackState == 1) {
                        restartPlay();
                        limitAudioTrackState = 2;
                        PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "limit audio track, restart");
                    } else if (!playerContext.getPlayerData().isTrialTimeout()) {
                        if (playerContext.getPlayerData() != null) {
                            playerContext.getPlayerData().resetPlayPosition();
                        }
                        playerContext.getPlayerInfo().resetState();
                        playerContext.setPlayerState(PlayerState.PLAY_COMPLETION);
                    }
                }
            }, delayInMills);
        }
    };

    private IKTMediaPlayer.IKtPaidVideoTrialListener trialListener = new IKTMediaPlayer.IKtPaidVideoTrialListener() {
        @Override
        public void onTrialVideoTimeout(IKTMediaPlayer iktMediaPlayer, boolean isSuc, IKTVideoTrialInfo iktVideoTrialInfo) {
            PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onTrialVideoTimeout");
            playerContext.getPlayerData().setVideoTrial(false);
            playerContext.getPlayerData().setShowPayPanel(true);
            playerContext.getPlayerData().setTrialChecking(false);
            // This covers a trial limited to the audio track with zero trial time. The sound
            // quality is reset to an empty track and the current track is cleared. The first time,
            // it returns without a timeout so the video plays to its end and the completion
            // handler restarts it; later timeouts fall through to postTimeOut.
            if (iktVideoTrialInfo.isLimitAudioTrack() && iktVideoTrialInfo.getTrialDuration() == 0) {// 限制音轨
                PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "limit audio track:" + limitAudioTrackState);
                PlayerConfigMgr.INSTANCE.setSoundQuality(new KTPlayerNetVideoInfo.AudioTrackInfo());
                playerContext.getPlayerData().setAudioTrack(null);
                if (limitAudioTrackState == 0) { // 标记准备开始限制，播完后重新开播
                    limitAudioTrackState = 1;
                    return;
                }
            }
            // postTimeOut applies TRY_PLAY_TIMEOUT only once a pre-auth result is stored; if none
            // is stored yet, onPreAuthSuccess applies it later.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    postTimeOut();
                }
            });
        }

        @Override
        public void onVideoTrialInfoFetched(IKTMediaPlayer iktMediaPlayer, boolean isSuc, IKTVideoTrialInfo iktVideoTrialInfo) {
            PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onVideoTrialInfoFetched");
            if (playerContext.getPlayerData() != null) {
                playerContext.getPlayerData().setTrialChecking(false);
            }
            if (iktVideoTrialInfo.isLimitDef()) {
                PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onVideoTrialInfoFetched 清晰度试看");
            }
            if (iktVideoTrialInfo.isLimitVid()) {
                PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onVideoTrialInfoFetched 影片试看");
                playerContext.getPlayerData().setVideoTrial(true);
            }
        }
    };

    private IKTMediaPlayer.OnErrorListener errorListener = new IKTMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IKTMediaPlayer mp, final KTPlayerErrorInfo errorInfo) {
            PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onError: model : " + errorInfo.model + ", what : " + errorInfo.what + errorInfo.toString());
            // Open-speed stats are reset right away on the callback thread, so a failed open never
            // reports a speed.
            ReportTimer.resetStats();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    pauseTick();
                    // A failed switch would otherwise leave these flags set, and onSwitchFinished
                    // would later report a switch that never happened.
                    if (playerContext.getPlayerData() != null) {
                        playerContext.getPlayerData().setSwitchingDefinition(false);
                        playerContext.getPlayerData().setSwitchingAudioTrack(false);
                    }

                    // PayErrorMapper decides from the error and any stored pre-auth result whether
                    // this is a pay case. Every error overwrites pendingPayTips, with null for
                    // errors that are not pay-related.
                    IKTPlayerKitService.PayAuthHandler.PayTipsBuilder payTipsBuilder = PayErrorMapper.mapError(errorInfo, playerContext.getPlayerData() == null ? null : playerContext.getPlayerData().getPreAuthResult());
                    pendingPayTips = payTipsBuilder;
                    if (payTipsBuilder != null) {
                        TvLog.info(TRACE_TAG, "pay tips when error  = " + payTipsBuilder.tipId);
                        if (playerContext.getPlayerData() != null) {
                            playerContext.getPlayerData().setTrialChecking(false);
                        }
                        // While pre-auth is still pending the panel is deferred; PreAuthCallback
                        // shows it after storing its result.
                        if (!preAuthPending) {
                            showPayPanel(payTipsBuilder);
                        } else {
                            TvLog.info(TRACE_TAG, "need show pay panel later,isShowPayPanelLater:" + showPayPanelLater);
                            showPayPanelLater = true;
                        }
                    } else {
                        // When the stored error is already login-required or a timeout, this error
                        // is dropped and the state and error info stay as they were.
                        if (playerContext.getPlayerInfo().getErrorInfo() != null &&
                                (playerContext.getPlayerInfo().getErrorInfo().isLoginRequired() || playerContext.getPlayerInfo().getErrorInfo().isTimeoutError())) { // 直播不是开播或者直播结束
                            TvLog.info(TRACE_TAG, "live is not begin or end");
                            return;
                        }
                        PlayerStateReporter reporter = PlayerStateHolder.getReporter();
                        if (reporter != null) {
                            reporter.setVideoId("state_error");
                        }
                        PlayerState errorKind;
                        String errorText;
                        String errorSubText = "";
                        // The error kind depends on connectivity: offline gives ERROR_NO_NET with
                        // the standard text; online gives ERROR_PLAYER_INNER with the player's tip
                        // title and subtitle, both empty when it sent no tips.
                        if (!NetworkUtils.isNetworkConnected(playerContext.getContext())) {
                            errorKind = PlayerState.ERROR_NO_NET;
                            errorText = AppContext.get().getString(PlayerStrings.error_no_network);
                        } else {
                            errorKind = PlayerState.ERROR_PLAYER_INNER;
                            KTPlayerErrorInfo.PlayerErrorTips errorTips = errorInfo.errorTips;
                            errorText = errorTips != null ? errorTips.title : "";
                            if (errorTips != null) {
                                errorSubText = errorTips.subTitle;
                            }
                        }

                        // The state is written straight to PlayerInfo; other components learn of
                        // it from the UpdatePlayerStateEvent posted at the end.
                        playerContext.getPlayerInfo().setState(errorKind);

                        PlayerError playerError = new PlayerError(errorInfo.model,
                                errorInfo.what,
                                errorKind, errorText);
                        playerError.setRetryTip(errorSubText);
                        playerContext.getPlayerInfo().setErrorInfo(playerError);

                        // For quick play with no vid yet, the error is recorded in PlayerInfo but
                        // no state event is posted.
                        if (playerContext.getPlayerData() != null && playerContext.getPlayerData().isQuickPlay() && StringHelper.isNullOrEmpty(playerContext.getPlayerData().getVid())) {
                            TvLog.info("devuser", "hold 住这个玩意儿");
                            return;
                        }
                        playerContext.getPlayerData();
                        playerContext.getEventBus().post(new UpdatePlayerStateEvent(errorKind));
                    }
                }
            });
            // Returns false in every case; all handling is done by the posted runnable.
            return false;
        }
    };

    private IKTMediaPlayer.OnInfoListener infoListener = new IKTMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IKTMediaPlayer mp, int what, Object extra) {
            switch (what) {
                // The trace labels this code as buffering start. Unless a focus pause is waiting,
                // the state shows buffering and a single no-network check is scheduled 500 ms
                // later; removing it first keeps repeated buffering events from stacking checks.
                // The tick pauses in either case.
                case 21: {
                    PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onInfo: BUFFERING");
                    if (!AudioFocusHelper.isPauseWaiting()) {
                        playerContext.setPlayerState(PlayerState.PLAYING_BUFFERING);
                        HandlerUtils.getMainHandler().removeCallbacks(noNetworkCheck);
                        HandlerUtils.postToMainDelayed(noNetworkCheck, 500);
                    }

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pauseTick();
                        }
                    });
                    break;
                }
                // Labelled buffering end. The pending no-network check is cancelled. If the core
                // is playing, PLAYING is set at once and the tick resumes; PLAYING_BUFFERING_END
                // is then set from the main queue, so it is the state left in the end.
                case 22: {
                    HandlerUtils.getMainHandler().removeCallbacks(noNetworkCheck);
                    if (playerContext.getPlayerCore().isPlaying()) {
                        PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onInfo: BUFFERING_END");
                        playerContext.setPlayerState(PlayerState.PLAYING);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                tickManager.resume();
                            }
                        });
                    }

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            playerContext.setPlayerState(PlayerState.PLAYING_BUFFERING_END);
                        }
                    });
                    break;
                }
                // Labelled start of rendering: the open-speed report is sent from here, and the
                // state becomes PLAYING_BUFFERING_END just as at buffering end.
                case 23: {
                    PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onInfo: PLAYER_INFO_START_RENDERING");
                    ReportTimer.reportOpenSpeed();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            playerContext.setPlayerState(PlayerState.PLAYING_BUFFERING_END);
                        }
                    });
                    break;
                }
                // Both this code and the seamless-switch-done code below end in onSwitchFinished,
                // which works out from the switching flags whether an audio track or a definition
                // finished.
                case 60: {
                    PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onInfo: PLAYER_INFO_SWITCH_EXT_AUDIOTRACK_DONE");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSwitchFinished();
                        }
                    });
                    break;
                }
                case 46: {
                    if (extra instanceof Integer) {
                        PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onInfo: PLAYER_INFO_SWITCH_DEFN_TYPE -->send SEAMLESS_SWITCH_DEFN_TRIGGER  support=" + extra);
                    }
                    break;
                }
                case 49: {
                    if (extra instanceof Integer) {
                        PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onInfo: PLAYER_INFO_AD_CGI_RECEIVE");
                    }
                    break;
                }
                case 43: {
                    PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onInfo: PLAYER_INFO_SEAMLESS_SWITCH_DEFN_DONE");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSwitchFinished();
                        }
                    });
                    break;
                }
                // Labelled seamless switch failure. The toast names the current definition, which
                // never changed, and SwitchDefFinishEvent carries that same definition so
                // listeners return to it. Both switching flags are cleared.
                case 44: {
                    PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onInfo: PLAYER_INFO_SEAMLESS_SWITCH_DEFN_FAIL");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            VideoInfo2 videoInfo = playerContext.getPlayerData();
                            if (videoInfo == null || videoInfo.getCurrentDefinition() == null) {
                                return;
                            }
                            ToastHelper.showShortToast(playerContext.getActivity(), playerContext.getContext().getString(PlayerStrings.switch_definition_failed, videoInfo.getCurrentDefinition().getSName()));
                            playerContext.getEventBus().post(new SwitchDefFinishEvent(videoInfo.getCurrentDefinition()));
                            playerContext.getPlayerData().setSwitchingAudioTrack(false);
                            playerContext.getPlayerData().setSwitchingDefinition(false);
                        }
                    });
                    break;
                }
                // extra is a duration in seconds, turned into milliseconds: 2700 becomes 2,700,000
                // ms. The value is stored in the video data and posted as GetVideoDurationEvent.
                case 26: {
                    if (extra instanceof Integer) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                long totalTimeInMills = ((Integer) extra) * 1000L;
                                VideoInfo2 videoInfo = playerContext.getPlayerData();
                                if (videoInfo != null) {
                                    videoInfo.setDuration(totalTimeInMills);
                                }
                                PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onInfo: PLAYER_INFO_RETURN_VIDEO_DURATION, total time = " + totalTimeInMills);
                                playerContext.getEventBus().post(new GetVideoDurationEvent(totalTimeInMills));
                            }
                        });
                    }
                    break;
                }
                case 42: {
                    PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onInfo: PLAYER_INFO_OFFLINE_2_ONLINE");
                    break;
                }
                case 95: {
                    if (extra instanceof Long) {
                        long sessionId = (long) extra;
                        PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onInfo: PLAYER_INFO_AUDIOTRACK_SESSION_ID_CHANGED, sessionId:" + sessionId);
                    }
                    break;
                }

                default:
                    break;
            }
            // Returns true for every code, including those with no case.
            return true;
        }
    };

    private IKTMediaPlayer.OnNetVideoInfoListener netVideoInfoListener = new IKTMediaPlayer.OnNetVideoInfoListener() {
        @Override
        public void onNetVideoInfo(IKTMediaPlayer mp, final KTPlayerNetVideoInfo netInfo) {
            PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onInfo: onNetVideoInfo, title : " + netInfo.getTitle() + ", "
                    + "vid : " + netInfo.getVid() + ", st : " + netInfo.getSt() + ", exem : "
                    + netInfo.getExem());

            if (playerContext.getPlayerData() != null) {
                TvLog.info("OnNetVideoInfoListener", "videoInfo.vid = " + playerContext.getPlayerData().getVid() + "，videoInfo.title = " + playerContext.getPlayerData().getTitle()
                        + ", ktPlayerNetVideoInfo.vid = " + netInfo.getVid() + ",ktPlayerNetVideoInfo.title = " + netInfo.getTitle());
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    VideoInfo2 videoInfo = playerContext.getPlayerData();
                    if (videoInfo == null) {
                        return;
                    }
                    // getTryPlayTime is compared as seconds against a start in milliseconds. With
                    // a 360 s trial, a start of 400,000 ms exceeds 360,000 ms and is cleared to 0.
                    videoInfo.setPrePlayTime(netInfo.getPrePlayTime());
                    if (videoInfo.getStartPosition() > videoInfo.getTryPlayTime() * 1000L) {
                        // 无效播放进度，清零
                        videoInfo.setStartPosition(0L);
                    }
                    // For quick play, the pay-info refresh is deferred by marking flag 4, which
                    // onUpdateQuickVideoInfoEvent later consumes; other plays refresh now.
                    if (videoInfo.isQuickPlay()) {
                        videoInfo.addFlag(4);
                    } else {
                        playerContext.getEventBus().post(new RefreshPayInfoEvent());
                    }
                    if (netInfo.getSt() == 8) {
                        videoInfo.setNeedCharge(true);
                    }
                    // The wrapper is stored on the context before GetVideoInfoEvent is posted, so
                    // subscribers can read it from either place.
                    NetVideoInfoWrapper netVideoInfoWrapper = new NetVideoInfoWrapper(netInfo);
                    playerContext.setVideoWrapper(netVideoInfoWrapper);
                    // The returned definitions string feeds requestClarityPreAuth below; the
                    // definition code is copied from whatever current definition the video data
                    // holds afterwards.
                    String definitionStr = VideoDefinition.buildDefinitions(netInfo, videoInfo);
                    if (videoInfo.getCurrentDefinition() != null) {
                        videoInfo.setDefinitionCode(videoInfo.getCurrentDefinition().getValue());
                    }
                    videoInfo.setAudioTrack(netInfo.getCurAudioTrackInfo());
                    videoInfo.setAudioTrackList(netInfo.getAudioTrackInfoList());
                    CarScreenApi.updateAudioTrack(netInfo.getCurAudioTrackInfo(), true);
                    // The old vid is kept before it is overwritten. Pre-auth is sent again only
                    // when the vid goes from empty to set, as with a load by cid alone, where
                    // loadVideo's earlier request carried no vid.
                    String lastVideoId = videoInfo.getVid();
                    videoInfo.setVid(netInfo.getVid());
                    if (TextUtils.isEmpty(lastVideoId) && !TextUtils.isEmpty(videoInfo.getVid())) { // 符合判断条件，请求预鉴权
                        requestPreAuth();
                    }
                    requestClarityPreAuth(definitionStr, videoInfo);
                    // Posted last so subscribers see the updated definitions, tracks and vid.
                    playerContext.getEventBus().post(new GetVideoInfoEvent(netVideoInfoWrapper));
                    TvLog.info(TAG, "voice post(new GetVideoInfoEvent(wrapper)");
                }
            });
        }
    };

    private IKTMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IKTMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IKTMediaPlayer mp) {
            PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onInfo: onSeekComplete : " + mp.getCurrentPosition());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Clears status flag 1, which seekTo sets at the start of every seek.
                    playerContext.getPlayerInfo().removeStatusFlag(1);
                }
            });

            // If the player was paused by bluetooth, the host, focus loss or the user, focus is
            // requested again; otherwise the focus already held decides.
            boolean isCurrentPlayMode = AudioFocusHelper.hasFocus();
            PlayerInfo playerInfo = playerContext.getPlayerInfo();
            if (playerInfo != null && (playerInfo.getState() == PlayerState.PAUSING_BY_BLUETOOTH
                    || playerInfo.getState() == PlayerState.PAUSING_BY_HOST
                    || playerInfo.getState() == PlayerState.PAUSING_BY_FOCUS
                    || playerInfo.getState() == PlayerState.PAUSING_BY_USER)) {
                isCurrentPlayMode = AudioFocusHelper.getInstance().requestFocus();
            }
            // Playback resumes after the seek unless focus pausing is enabled and focus is
            // missing. Resuming sets PLAYING directly on the callback thread.
            if (!isCurrentPlayMode && AppConfig.getInstance().isPauseByFocusEnabled()) {
                TvLog.info(TAG, "seek and not have audio focus,cannot start now");
            } else {
                playerContext.setPlayerState(PlayerState.PLAYING);
                startInner();
                startTick();
            }
        }
    };

    private IKTMediaPlayer.OnPreAdListener preAdListener = new IKTMediaPlayer.OnPreAdListener() {
        public void onPreAdPreparing(IKTMediaPlayer iktMediaPlayer) {
            PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onInfo: onPreAdPreparing");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // An ad paused by the user keeps its state, and any state past
                    // TRY_PLAY_TIMEOUT ignores the ad callback.
                    if (playerContext.getPlayerInfo().getState() == PlayerState.PAUSING_AD) {
                        return;
                    } else if (playerContext.getPlayerInfo().getState().isAfter(PlayerState.TRY_PLAY_TIMEOUT)) {
                        PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "ignore onPreAdPreparing, currentState = " + playerContext.getPlayerInfo().getState());
                    } else {
                        playerContext.setPlayerState(PlayerState.PRE_AD_PREPARING);
                    }
                }
            });
        }

        public void onPreAdPrepared(IKTMediaPlayer iktMediaPlayer, final long adDuration) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (playerContext.getPlayerInfo().getState() == PlayerState.PAUSING_AD) {
                        return;
                    } else if (playerContext.getPlayerInfo().getState().isAfter(PlayerState.TRY_PLAY_TIMEOUT)) {
                        PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "ignore onPreAdPrepared, current state = " + playerContext.getPlayerInfo().getState());
                    } else {
                        // A player that is not auto-playable still prepares the ad but stops
                        // before starting it, with a state that records the background
                        // interception.
                        if (!playerContext.getPlayerInfo().isAutoPlayable()) {
                            PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onInfo: onPreAdPrepared, pause play : state=" + playerContext.getPlayerInfo().getState() + ", isForeground=" + playerContext.getPlayerInfo().isAutoPlayable());
                            playerContext.setPlayerState(PlayerState.INTERCEPT_START_PLAY_AD_BY_BACKGROUND);
                        } else {
                            playerContext.setPlayerState(PlayerState.PRE_AD_PREPARED);
                            PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onInfo: onPreAdPrepared, start play AD, adDuration : " + adDuration);

                            // As with the main video, a pause recorded before a mode switch is
                            // kept instead of starting the ad.
                            if (CarScreenApi.isPausedBeforeSwitch()) {
                                PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onInfo: onPreAdPrepared, no need play because the play state before switching is pausing" + adDuration);
                                playerContext.setPlayerState(PlayerState.PAUSING_BY_USER);
                            } else {
                                startInner();
                            }
                        }
                    }

                }
            });
        }
    };

    private IKTMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IKTMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IKTMediaPlayer mediaPlayer, int width, int height) {
            // Forwarded straight from the callback thread without going through mainHandler.
            playerContext.getEventBus().post(new OnVideoSizeChangeEvent(width, height));
        }
    };

    private IKTMediaPlayer.OnAdClickedListener adClickListener = new IKTMediaPlayer.OnAdClickedListener() {
        @Override
        public void onAdFullScreenClick(IKTMediaPlayer iktMediaPlayer) {

        }

        @Override
        public void onLandingViewClosed(IKTMediaPlayer iktMediaPlayer) {
            PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onInfo: onLandingViewClosed");
        }

        @Override
        public void onAdWarnerTipClick(IKTMediaPlayer iktMediaPlayer) {
            PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onInfo: onAdWarnerTipClick");
        }

        // A skip click asks for a login check with argument 1; the return and exit-fullscreen
        // clicks both post ExitFullScreenEvent.
        @Override
        public void onAdSkipClick(IKTMediaPlayer ktMediaPlayer, boolean isAd, int position) {
            // 跳过
            playerContext.getEventBus().post(new CheckLoginStateEvent(1));
            PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onInfo: onAdSkipClick");
        }

        @Override
        public void onAdReturnClick(IKTMediaPlayer iktMediaPlayer) {
            //广告返回点击
            PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onInfo: onAdReturnClick");
            playerContext.getEventBus().post(new ExitFullScreenEvent());
        }

        @Override
        public void onAdExitFullScreenClick(IKTMediaPlayer iktMediaPlayer) {
            //广告退出全屏
            PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "onInfo: onAdExitFullScreenClick");
            playerContext.getEventBus().post(new ExitFullScreenEvent());
        }
    };

    /**
     * Scheduled 500 ms after buffering starts and cancelled at buffering end, so ERROR_NO_NET
     * appears only when buffering lasts that long while offline.
     */
    private Runnable noNetworkCheck = new Runnable() {
        @Override
        public void run() {
            if (!NetworkUtils.isNetworkConnected(playerContext.getContext())) {
                playerContext.setPlayerState(PlayerState.ERROR_NO_NET);
            }
        }
    };

    private void handleTick() {
        // The tick event is posted before the reporter checks, so UI subscribers get ticks even
        // when no reporter is installed.
        playerContext.getEventBus().post(new VideoTickEvent());

        PlayerStateReporter reporter = PlayerStateHolder.getReporter();
        if (reporter == null) {
            return;
        }
        if (mediaPlayer == null || playerContext == null) {
            return;
        }

        if (playerContext.getPlayerData() == null) {
            return;
        }

        // While the player is playing, progress and ids go to the reporter on each tick; otherwise
        // only the pause or stop status is set.
        if (mediaPlayer.isPlaying()) {
            reporter.reportError(playerContext.getPlayerData().getLid(),
                    playerContext.getPlayerData().getCid(),
                    playerContext.getPlayerData().getVid());
            reporter.reportProgress(playerContext.getPlayerData().getTitle(),
                    playerContext.getPlayerData().getDuration(),
                    playerContext.getPlayerData().getLastPosition());
            reporter.setVideoId("state_playing");
        } else if (mediaPlayer.isPausing()) {
            reporter.setVideoId("state_pause");
        } else {
            reporter.setVideoId("state_stop");
        }
    }

    /**
     * seek 的位置已在缓冲范围内时，延迟清除 seek 标记
     *
     * @param seekTime
     */
    private void fixSeekNoComplete(long seekTime) {
        // The buffered end is percent times duration over 100: 40 percent of 600,000 ms gives
        // 240,000 ms. A seek to 120,000 ms lies inside that, so flag 1 is cleared 500 ms later
        // even if no seek-complete callback arrives.
        if (seekTime <= (mediaPlayer.getBufferPercent() * mediaPlayer.getDuration()) / 100) {
            TraceDispatcher.trace(TRACE_TAG, "", "fixSeekNoCompleteBug position:" + seekTime);
            mainHandler.postDelayed((new Runnable() {
                @Override
                public void run() {
                    playerContext.getPlayerInfo().removeStatusFlag(1);
                }
            }), 500);
        }
    }

    /**
     * Does nothing for an empty definitions string. On success the kit result is stored for
     * switchPlayMode's track check and GetVideoClarityEvent is posted; failures are only logged.
     */
    public void requestClarityPreAuth(String definitions, VideoInfo2 videoInfo) {
        if (!TextUtils.isEmpty(definitions)) {
            PlayStartInfo request = new PlayStartInfo();
            request.cid = videoInfo.getCid();
            request.vid = videoInfo.getVid();
            request.isTry = videoInfo.isPreview();
            request.clarity = definitions;
            VideoServiceLocator.getPreAuthService().requestPreAuth(request, new PreAuthGuidCallback() {
                @Override
                public void onSuccess(KTAudioTrackList result) {
                    videoInfo.setKitResult(result);
                    playerContext.getEventBus().post(new GetVideoClarityEvent());
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    TvLog.info("doVideoClarityAuth",
                            "requestClarityPreAuth faild,vid=" + videoInfo.getVid() + ",cid=" + videoInfo.getCid() + "errCode=" + errCode);
                }
            });
        }
    }

    /**
     * Both periods start with no delay: the fast setting ticks every 500 ms, the normal one every
     * second.
     */
    public void startTick() {
        if (AppConfig.getInstance().isFastTickEnabled()) {
            tickManager.start(0, 500, TimeUnit.MILLISECONDS);
        } else {
            tickManager.start(0, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * The tick pauses first. The player is stopped only if the state is past IDLE or a video or ad
     * is playing. If stop throws, the error is traced, STOP_PLAY is not set, and the pause
     * broadcast is still sent.
     */
    public void stopPlay() {
        PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "stopPlay, PlayState : " + playerContext.getPlayerInfo().getState());
        pauseTick();
        if (playerContext.getPlayerInfo().getState().isAfter(PlayerState.IDLE)
                || mediaPlayer.isPlaying()
                || mediaPlayer.isPlayingAD()) {
            try {
                VideoReportHelper.unbindVideoPlayerInfo(mediaPlayer);
                mediaPlayer.stop();
                playerContext.setPlayerState(PlayerState.STOP_PLAY);
            } catch (Exception e) {
                PlayerTracer.traceErrorWithCause(TRACE_TAG, playerContext.getPlayerTag(), "stop media error : ", e);
            }
            PlayStateBroadcaster.onPlayEvent("pause");
        }
    }

    /**
     * Single pay takes precedence. The month-plus text needs both a month-plus status and a
     * logged-in account; anything else gets the generic try-play text.
     */
    private int getTryPlayTipsRes(KTPreAuthResult preAuthResult) {
        KTPreAuthResult.KTPayStatus kpPayStatus = preAuthResult.payStatus;
        boolean isMonthPlusType = kpPayStatus == KTPreAuthResult.KTPayStatus.MONTH_SINGLE_PLUS
                || kpPayStatus == KTPreAuthResult.KTPayStatus.MONTH_ONLY_PLUS;
        boolean isLogin = AccountManager.getInstance().isLogin();
        int textType = PlayerStrings.try_play_tips;
        if (preAuthResult.payStatus == KTPreAuthResult.KTPayStatus.SINGLE_PAY) {
            textType = PlayerStrings.try_play_tips_single_pay;
        } else if (isMonthPlusType && isLogin) {
            textType = PlayerStrings.try_play_tips_month_plus;
        }
        return textType;
    }

    /**
     * Full gain is restored before pausing so the next start is not silent. Nothing happens if
     * playback already stopped during the fade.
     */
    private void finishFadeOutPause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.setAudioGainRatio(1.0f);
            pauseInner();
        }
    }

    /**
     * Uses the definition updatePlayModeDefinition just stored. At try-play timeout, or outside
     * the buffering-to-seek-completion range, the video is fully reloaded; inside it the stream is
     * reopened in place.
     */
    private void switchPlayModeDefinition() {
        VideoInfo2 videoInfo = playerContext.getPlayerData();
        if (videoInfo == null) {
            return;
        }
        VideoDefinition definition = videoInfo.getCurrentDefinition();
        PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "switchPlayModeDefinition()-> definition = " + definition);
        String wantedVideoDefinition = definition.getKey();
        PlayerTracer.traceWarn(TRACE_TAG, "", "switchAudioOnly:uiType:" + playerContext.getPlayerInfo().getStyle() + ",videoInfo:" + videoInfo + ", wantedDefinition: " + wantedVideoDefinition + ", state: " + playerContext.getPlayerInfo().getState());
        playerContext.getPlayerData().setSwitchingDefinition(false);

        try {
            if (playerContext.getPlayerInfo().getState() == PlayerState.TRY_PLAY_TIMEOUT ||
                    !playerContext.getPlayerInfo().getState().isBetween(PlayerState.PLAYING_BUFFERING, PlayerState.SEEK_COMPLETION)) {  // 不在缓冲到seek期间
                restartPlay();
            } else {
                HashMap<String, String> map = new HashMap<>();
                // Passes whether audio mode is active as the string "true" or "false" under this
                // key to the reopen.
                map.put("no_preview_when_last_pos_illegal", isAudioPlayerMode() ? "true" : "false");
                mediaPlayer.switchDefinitionWithReopen(wantedVideoDefinition, map);
            }
        } catch (Exception e) {
            TvLog.errorWithStack(TAG, e, "fail to switchAudioOnly");
        }
    }

    /**
     * The result is stored before postTimeOut runs, because postTimeOut does nothing without it. A
     * trial that timed out earlier therefore reaches TRY_PLAY_TIMEOUT here.
     */
    private void onPreAuthSuccess(KTPreAuthResult preAuthResult) {
        playerContext.getPlayerData().setPreAuthResult(preAuthResult);
        playerContext.getEventBus().post(new UpdatePreAuthResult());
        if (playerContext.getPlayerData().isTrialTimeout()) {
            postTimeOut();
        }

        PlayerTracer.traceWarn(TRACE_TAG, "requestPreAuth onSuccess", " playStatus = " + preAuthResult.playStatus);
    }

    /**
     * Returns true when offline after pausing the tick and recording ERROR_NO_NET with its error
     * info. The state event is posted through runOnMain because loadVideo may run off the main
     * thread.
     */
    private boolean handleByNoNetwork() {
        if (!NetworkUtils.isNetworkConnected(AppContext.get())) {
            PlayerStateReporter reporter = PlayerStateHolder.getReporter();
            if (reporter != null) {
                reporter.setVideoId("state_error");
            }
            PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "handleByNoNetwork network not active, show ErrorLayer : " + NetworkUtils.getNetworkType());
            pauseTick();
            final PlayerState errorKind = PlayerState.ERROR_NO_NET;
            playerContext.getPlayerInfo().setState(errorKind);

            String errorText = AppContext.get().getString(PlayerStrings.error_no_network);

            PlayerError playerError = new PlayerError(30001,
                    100001,
                    errorKind, errorText);
            playerContext.getPlayerInfo().setErrorInfo(playerError);

            MainThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (playerContext != null) {
                        playerContext.getEventBus().post(new UpdatePlayerStateEvent(errorKind));
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Records the empty-id error, its text and retry tip on PlayerInfo and the reporter; no state
     * event is posted from here.
     */
    public void showVideoIdEmptyError() {
        PlayerStateReporter reporter = PlayerStateHolder.getReporter();
        if (reporter != null) {
            reporter.setVideoId("state_error");
        }

        PlayerState errorKind = PlayerState.ERROR_PLAYER_INNER;
        String errorText = AppContext.get().getString(PlayerStrings.video_id_empty);

        playerContext.getPlayerInfo().setState(errorKind);

        PlayerError playerError = new PlayerError(30003,
                100002,
                errorKind, errorText);
        playerError.setDetail(null);
        playerError.setRetryTip(AppContext.get().getString(PlayerStrings.video_id_empty_subtitle));
        playerContext.getPlayerInfo().setErrorInfo(playerError);
    }

    private void switchPlayMode(AudioPlayerModeEvent switchEvent) {
        boolean isAudioPlayerMode = switchEvent.isAudioPlayerMode;
        // Switching into audio mode is refused unless the context ignores input, the same
        // condition under which startInner refuses to start in audio mode.
        if (!playerContext.isIgnoringInput() && switchEvent.isAudioPlayerMode) {
            TvLog.error(TAG, "switchPlayMode: audio mode is unavailable");
            return;
        }

        if (CarScreenApi.isSafeDriverEnabled() && !isAudioPlayerMode) {
            updateSafeDriverLayer();
        }
        // The pause state is recorded before the reopen so the prepared and pre-ad callbacks can
        // keep it.
        CarScreenApi.setPausedBeforeSwitch(PlayerState.isPaused(playerContext.getPlayerInfo().getState()));
        // setPlaying must run before updatePlayModeDefinition, which reads the mode back through
        // isPlayingNow.
        playerContext.setPlaying(isAudioPlayerMode);

        updatePlayModeDefinition();
        // For each kit track, the audio track is skipped. A track matching the current definition
        // with index 0 shows the definition pay panel when the user is not a VIP or the state is
        // no longer before TRY_PLAY_TIMEOUT.
        if (playerContext.getPlayerData() != null && playerContext.getPlayerData().getKitResult() != null && playerContext.getPlayerData().getKitResult().tracks != null) {
            for (KTAudioTrack trackInfo : playerContext.getPlayerData().getKitResult().tracks) {
                if (TextUtils.equals(trackInfo.trackName, VideoDefinition.AUDIO.getKey())) {
                    TvLog.info(TAG, "no need check clarity preAuth for audio mode");
                } else if (TextUtils.equals(trackInfo.trackName, playerContext.getPlayerData().getCurrentDefinition().getKey())) {
                    QueryResult vipInfo = AccountManager.getInstance().getVipInfo();
                    boolean isVip = vipInfo != null && vipInfo.vip;
                    if (trackInfo.trackIndex == 0 && (!isVip || !playerContext.getPlayerInfo().getState().isBefore(PlayerState.TRY_PLAY_TIMEOUT))) {
                        playerContext.getEventBus().post(new ShowDefinitionPayPanelEvent());
                    }
                }
            }
        } else {
            // Without video data the switch stops here: no event is posted and no definition
            // switch happens.
            if (playerContext.getPlayerData() == null) {
                Log.e("MediaPlayerWrapper", "definition is null when switch play mode");
                return;
            }
        }
        // The mode event is posted to the bus only after the mode flag and definition are updated,
        // and the stream switch follows it.
        playerContext.getEventBus().post(switchEvent);

        switchPlayModeDefinition();
    }

    private void onSwitchFinished() {
        VideoInfo2 videoInfo = playerContext.getPlayerData();
        if (videoInfo == null) {
            return;
        }
        // In audio mode the switch needs no toast or event.
        if (videoInfo.getCurrentDefinition().getValue() == VideoDefinition.AUDIO.getValue()) {
            TvLog.info(TAG, "success for switching to audio mode");
            return;
        }
        // The audio-track check comes first, so when both switching flags are set only the track
        // switch is reported.
        if (videoInfo.getAudioTrack() != null && videoInfo.isSwitchingAudioTrack()) {
            onAudioTrackSwitched(videoInfo);
        } else if (videoInfo.getWantedDefinition() != null && videoInfo.isSwitchingDefinition()) {
            onDefinitionSwitched(videoInfo);
        }
    }

    /**
     * Audio mode pins the AUDIO definition in PlayerConfigMgr; leaving it clears the pinned one.
     * In both cases the video data then takes whatever definition the config reports.
     */
    private void updatePlayModeDefinition() {
        if (playerContext.isPlayingNow()) {
            PlayerConfigMgr.INSTANCE.setDefinition(VideoDefinition.AUDIO);
        } else {
            PlayerConfigMgr.INSTANCE.clearDefinition();
        }
        if (playerContext.getPlayerData() != null) {
            playerContext.getPlayerData().setCurrentDefinition(PlayerConfigMgr.INSTANCE.getDefinition());
        }
    }

    /**
     * True only when child mode is both supported and active and the biz id equals this one value.
     */
    private boolean isChildModeForbidBiz(int reverseReference) {
        return AppConfig.getInstance().isChildModeSupported()
                && AppScenarioModeManager.INSTANCE.isChildrenMode()
                && (reverseReference == 21500100);
    }

    /**
     * Play is forbidden only when the remote switch is on, child mode is supported and active, the
     * play came from "external", and the extra info is not "106". Null or empty extra info always
     * allows play.
     */
    private boolean needForbidPlay() {
        VideoInfo2 videoInfo2 = playerContext.getPlayerData();
        if (videoInfo2 == null || videoInfo2.getExtraInfo() == null) {
            return false;
        }
        String type = playerContext.getPlayerData().getExtraInfo();
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        if (!RemoteSwitches.isChildrenLimitPlay()) {
            return false;
        }
        if (AppConfig.getInstance().isChildModeSupported() && AppScenarioModeManager.INSTANCE.isChildrenMode()
                && "external".equals(videoInfo2.getFrom())
                && !"106".equals(type)) {
            return true;
        }
        return false;
    }

    /**
     * True when fading is disabled or no ramp is running; startPlay uses it to skip the resume
     * seek during a fade.
     */
    private boolean isNotFadingOut() {
        return !AppConfig.getInstance().isAudioFadeEnabled() || !audioFadingOut;
    }

    private void doSwitchPlayMode(AudioPlayerModeEvent switchEvent) {
        switchPlayMode(switchEvent);
    }

    private void resetAudioGain() {
        audioFadingOut = false;
        mediaPlayer.setAudioGainRatio(1.0f);
    }

    /**
     * Clears the switching flag before the toast and event, so a second done callback takes the
     * definition branch or does nothing.
     */
    private void onAudioTrackSwitched(VideoInfo2 videoInfo) {
        videoInfo.setSwitchingAudioTrack(false);
        ToastHelper.showShortToast(playerContext.getActivity(), playerContext.getContext().getString(PlayerStrings.switch_audio_track_success, videoInfo.getAudioTrack().getAudioShowName()));
        playerContext.getEventBus().post(new SwitchAudioTrackFinishEvent(videoInfo.getAudioTrack()));
    }

    /**
     * The wanted definition becomes current before SwitchDefFinishEvent is posted, so subscribers
     * read the new value.
     */
    private void onDefinitionSwitched(VideoInfo2 videoInfo) {
        videoInfo.setCurrentDefinition(videoInfo.getWantedDefinition());
        videoInfo.setSwitchingDefinition(false);
        ToastHelper.showShortToast(playerContext.getActivity(), playerContext.getContext().getString(PlayerStrings.switch_definition_success, videoInfo.getWantedDefinition().getSName()));
        playerContext.getEventBus().post(new SwitchDefFinishEvent(videoInfo.getWantedDefinition()));
    }

    /**
     * The immediate pause: stops the tick, sets the pause status on the reporter and sends the
     * pause broadcast.
     */
    private void pauseInner() {
        mediaPlayer.pause();
        pauseTick();
        PlayerStateReporter reporter = PlayerStateHolder.getReporter();
        if (reporter != null) {
            reporter.setVideoId("state_pause");
        }
        PlayStateBroadcaster.onPlayEvent("pause");
    }

    private void fadeOutAndPause() {
        // A second request during a fade is ignored, so only one ramp runs at a time.
        if (audioFadingOut) {
            TvLog.info(TAG, "already in audio fade-out state, no need pause");
            return;
        }

        audioFadingOut = true;
        fadeStartTime = System.currentTimeMillis();

        // Steps every 20 ms over 100 ms with gain 1 minus elapsed/100: at 40 ms it is 0.6, and
        // from 100 ms it is clamped to 0. Then the flag clears and the player pauses. If
        // resetAudioGain clears the flag first, the next step stops without pausing.
        looperHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!audioFadingOut) {
                    TvLog.info(TAG, "not in audio fade-out state");
                    return;
                }
                long diff = System.currentTimeMillis() - fadeStartTime;
                float ratio = 1 - diff / 100f;
                if (ratio < 0) {
                    ratio = 0;
                }
                mediaPlayer.setAudioGainRatio(ratio);
                if (diff < 100) {
                    looperHandler.postDelayed(this, 20);
                } else {
                    audioFadingOut = false;
                    finishFadeOutPause();
                }
            }
        });
    }

    /**
     * Without a stored pre-auth result the timeout is not applied here; onPreAuthSuccess applies
     * it once the result arrives.
     */
    private void postTimeOut() {
        PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "postTimeOut");
        if (playerContext.getPlayerData().getPreAuthResult() != null) {
            PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "postTimeOut happen");
            playerContext.setPlayerState(PlayerState.TRY_PLAY_TIMEOUT);
        }
    }

    /**
     * Same steps as handleByNoNetwork, but with ERROR_FORBID_PLAY and title and subtitle texts.
     */
    private void showForbidPlayError() {
        PlayerStateReporter reporter = PlayerStateHolder.getReporter();
        if (reporter != null) {
            reporter.setVideoId("state_error");
        }

        PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "checkForbidPlayer children mode play forbid");
        pauseTick();
        final PlayerState errorKind = PlayerState.ERROR_FORBID_PLAY;

        playerContext.getPlayerInfo().setState(errorKind);

        String errormainText = AppContext.get().getString(PlayerStrings.forbid_play_title);
        String errorSubText = AppContext.get().getString(PlayerStrings.forbid_play_subtitle);

        PlayerError playerError = new PlayerError(30001,
                30001,
                errorKind, errormainText, errorSubText);
        playerContext.getPlayerInfo().setErrorInfo(playerError);
        MainThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (playerContext != null) {
                    playerContext.getEventBus().post(new UpdatePlayerStateEvent(errorKind));
                }
            }
        });
    }

    private void showAudioTryPlayTips() {
        VideoInfo2 videoInfo = playerContext.getPlayerData();
        if (videoInfo == null) {
            TvLog.info(TAG, "showAudioTryPlayTips: video info is null");
            return;
        }

        // The toast is only for a try-play video whose current definition has value 0.
        if (!videoInfo.isTryPlaying() || videoInfo.getCurrentDefinition().getValue() != 0) {
            TvLog.info(TAG, "showAudioTryPlayTips: no need show audio try play tips");
            return;
        }

        // Try-play time in seconds becomes whole minutes by integer division: 300 gives 5, while
        // 59 gives 0 and no toast.
        long trialDuration = videoInfo.getTryPlayTime() / 60;
        if (trialDuration <= 0) {
            TvLog.info(TAG, "showAudioTryPlayTips: trial duration is less than or equal to 0");
            return;
        }

        if (videoInfo.getPreAuthResult() == null) {
            TvLog.error(TAG, "showAudioTryPlayTips: preAuthResult can't be null");
            return;
        }
        int textType = getTryPlayTipsRes(playerContext.getPlayerData().getPreAuthResult());
        String textStr = playerContext.getContext().getString(textType);

        // Large screens get a centred toast and others a short one; both fill the minute count
        // into the text.
        if (AppConfig.getInstance().isLargeScreen(AppContext.get())) {
            ToastHelper.showCenterToast(playerContext.getContext(), String.format(textStr, trialDuration));
        } else {
            ToastHelper.showShortToast(playerContext.getContext(), String.format(textStr, trialDuration));
        }
    }

    /**
     * Runs only when an error deferred the panel. It shows the last stored tips, which may be
     * null, and then showPayPanel takes its general branch. The flag is cleared only by the next
     * loadVideo.
     */
    private void showPayPanelIfNeeded() {
        if (!showPayPanelLater) {
            return;
        }

        showPayPanel(pendingPayTips);
        TvLog.info(TAG, "show pay panel");
    }

    /**
     * Does nothing unless the hierarchy's safe-driver slot holds a SafeDriverLayer.
     */
    private void updateSafeDriverLayer() {
        Layer layer = playerContext.getHierarchyListener().getLayer(LayerType.SAFE_DRIVER);
        if (!(layer instanceof SafeDriverLayer)) {
            return;
        }
        ((SafeDriverLayer) layer).showOverSpeed(playerContext.isLandscapeDevice());
    }

    /**
     * Definition and audio-track pay scenes open the definition pay panel, marked when it came
     * from sound quality. Any other scene, or null tips, opens the general pay panel through the
     * show-pay-panel flag.
     */
    private void showPayPanel(IKTPlayerKitService.PayAuthHandler.PayTipsBuilder builder) {
        if (builder != null && (builder.scenes == IKTPlayerKitService.PayTipsScenes.DEF || builder.scenes == IKTPlayerKitService.PayTipsScenes.AUDIO_TRACK)) {
            ShowDefinitionPayPanelEvent invokeEvent = new ShowDefinitionPayPanelEvent();
            invokeEvent.mIsFromSoundQuality = builder.scenes == IKTPlayerKitService.PayTipsScenes.AUDIO_TRACK;
            playerContext.getEventBus().post(invokeEvent);
        } else {
            playerContext.getPlayerData().setShowPayPanel(true);
            playerContext.getEventBus().post(new UpdatePayPanalEvent());
        }
    }

    /**
     * Every start goes through here. It refuses while play is limited, and in audio mode unless
     * input is ignored; otherwise it binds report info to the current view.
     */
    private void startInner() {
        if (needLimitPlay()) {
            TvLog.info(TAG, "need limit play, cannot startInner");
            return;
        }
        if (isAudioPlayerMode() && !playerContext.isIgnoringInput()) {
            TvLog.info(TAG, "playback is prohibited, no available audio stream currently");
            return;
        }
        View translateView = playerContext.getVideoView() != null ? playerContext.getVideoView().translateView() : null;
        VideoReportHelper.bindVideoPlayerInfo(mediaPlayer, playerContext.getPlayerData(), playerContext.getActivity(), translateView, true);
        if (AppConfig.getInstance().isAudioFadeEnabled()) {
            // The gain reset is posted to the fade thread, so it may run just after start. It also
            // ends any fade ramp still running.
            looperHandler.post(() -> resetAudioGain());
        }
        mediaPlayer.start();
    }

    public void startPlay() {
        PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "startPlay, isPausing : " + mediaPlayer.isPausing());
        if (needLimitPlay()) {
            TvLog.info(TAG, "need limit play, cannot startPlay");
            return;
        }
        // The tick is started before the focus check, so it runs even when focus is refused and
        // the state becomes PAUSING_BY_FOCUS.
        startTick();
        boolean isAudioFocusGain = AudioFocusHelper.getInstance().requestFocus();
        //如果开启根据焦点暂停功能,获取不到焦点，则不能自动播放
        if (AppConfig.getInstance().isPauseByFocusEnabled() && !isAudioFocusGain) {
            PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "startPlay, but can not get audio focus");
            playerContext.setPlayerState(PlayerState.PAUSING_BY_FOCUS);
            if (!AppConfig.getInstance().isFocusToastDisabled()) {
                ToastHelper.showShortToast(playerContext.getActivity(), AppContext.get().getString(PlayerStrings.audio_focus_unavailable));
            }
        } else {
            // A player that is not paused starts fresh: it first seeks to the saved position when
            // that is positive and no fade is running. A paused player resumes where it is.
            if (!mediaPlayer.isPausing()) {
                if (playerContext.getPlayerData() != null
                        && playerContext.getPlayerData().getLastPosition() > 0
                        && isNotFadingOut()) {
                    mediaPlayer.seekTo((int) playerContext.getPlayerData().getLastPosition());
                }
                startInner();
                PlayStateBroadcaster.onPlayEvent("play");
                if (AppConfig.getInstance().isAudioChannelReopenEnabled() && this.waitToSwitchAudioChannel) {
                    TvLog.info(TAG, "mIsWaitToSwitchAudioChannel is true, need reopen");
                    if (playerContext.getPlayerData() != null) {
                        playerContext.getPlayerData().setAudioChannel(null);
                    }
                    mediaPlayer.switchDefinitionWithReopen(null, null);
                    this.waitToSwitchAudioChannel = false;
                }
            } else {
                startInner();
                PlayStateBroadcaster.onPlayEvent("play");
                if (AppConfig.getInstance().isAudioChannelReopenEnabled() && this.waitToSwitchAudioChannel) {
                    TvLog.info(TAG, "mIsWaitToSwitchAudioChannel is true, need reopen");
                    if (playerContext.getPlayerData() != null) {
                        playerContext.getPlayerData().setAudioChannel(null);
                    }
                    mediaPlayer.switchDefinitionWithReopen(null, null);
                    this.waitToSwitchAudioChannel = false;
                }
            }
        }
    }

    public int getBufferPercent() {
        return mediaPlayer.getBufferPercent();
    }

    public void pauseTick() {
        tickManager.pause();
    }

    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public float getPlaySpeed() {
        return playSpeed;
    }

    /**
     * The switching flag is set before the reopen so onSwitchFinished treats the done callback as
     * a track switch. Focus is requested first if paused, and nothing happens without video data.
     */
    public void switchAudioTrack(KTPlayerNetVideoInfo.AudioTrackInfo audioTrackInfo) {
        PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "switchAudioTrack()-> audioTrack = " + audioTrackInfo.getAudioTrack());
        VideoInfo2 videoInfo = playerContext.getPlayerData();
        if (videoInfo != null) {
            videoInfo.setSwitchingAudioTrack(true);
            if (PlayerState.isPaused(playerContext.getPlayerInfo().getState())) {
                AudioFocusHelper.getInstance().requestFocus();
            }
            PlayerConfigMgr.INSTANCE.setSoundQuality(audioTrackInfo);
            mediaPlayer.switchDefinitionWithReopen(null, new TrackParams().withTrack(audioTrackInfo.getAudioTrack()).getParams());
        }
    }

    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    public void setDanmakuEnable(boolean isEnable) {
        if (danmaku != null) {
            danmaku.setEnable(isEnable);
        }
    }

    public void switchDefinition(VideoDefinition videoDefinition) {
        PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "switchDefinition()-> definition = " + videoDefinition);
        VideoInfo2 videoInfo = playerContext.getPlayerData();
        if (videoInfo == null || videoDefinition == null) {
            return;
        }
        // Trial and pay-panel flags are cleared and the choice is stored in both PlayerConfigMgr
        // and the video data before any switch.
        videoInfo.setVideoTrial(false);
        videoInfo.setShowPayPanel(false);
        PlayerConfigMgr.INSTANCE.setDefinition(videoDefinition);
        videoInfo.setCurrentDefinition(videoDefinition);

        // Adds the extra request parameter defnsrc with value "2" for the next request built from
        // this video info.
        PlayerInfoHelper.buildVideoInfo(videoInfo, false).addExtraRequestParamsMap("defnsrc", String.valueOf(2));

        String wantedVideoDefinition = videoDefinition.getKey();

        PlayerTracer.traceWarn(TRACE_TAG, "", "switchDefinition:uiType:" + playerContext.getPlayerInfo().getStyle() + ",videoInfo:" + videoInfo + ", wantedDefinition: " + wantedVideoDefinition + ", state: " + playerContext.getPlayerInfo().getState());
        // Three paths: at try-play timeout or outside the buffering-to-seek-completion range, a
        // full reload; inside it and not paused, a seamless switch; inside it but paused, a reopen
        // after regaining focus for the four pause kinds. Exceptions are only logged.
        try {
            if (playerContext.getPlayerInfo().getState() == PlayerState.TRY_PLAY_TIMEOUT ||
                    !playerContext.getPlayerInfo().getState().isBetween(PlayerState.PLAYING_BUFFERING, PlayerState.SEEK_COMPLETION)) {  // 不在缓冲到seek期间
                restartPlay();
            } else if (!PlayerState.isPaused(playerContext.getPlayerInfo().getState()) &&
                    playerContext.getPlayerInfo().getState().isBetween(PlayerState.PLAYING_BUFFERING, PlayerState.SEEK_COMPLETION)) {
                videoInfo.setSwitchingDefinition(true);
                mediaPlayer.switchDefinition(wantedVideoDefinition);
            } else {
                if (playerContext.getPlayerInfo().getState() == PlayerState.PAUSING_BY_BLUETOOTH ||
                        playerContext.getPlayerInfo().getState() == PlayerState.PAUSING_BY_HOST ||
                        playerContext.getPlayerInfo().getState() == PlayerState.PAUSING_BY_FOCUS ||
                        playerContext.getPlayerInfo().getState() == PlayerState.PAUSING_BY_USER) {
                    AudioFocusHelper.getInstance().requestFocus();
                }
                videoInfo.setSwitchingDefinition(true);
                mediaPlayer.switchDefinitionWithReopen(wantedVideoDefinition, null);
            }
        } catch (Exception e) {
            TvLog.info(TAG, e.getMessage());
        }
    }

    /**
     * Null definition and params reopen the current stream with its present settings.
     */
    public void reopen() {
        mediaPlayer.switchDefinitionWithReopen(null, null);

    }

    public boolean isPlayingAD() {
        return mediaPlayer.isPlayingAD();
    }

    public boolean isAudioPlayerMode() {
        return playerContext != null && playerContext.isPlayingNow();
    }

    public void updateUserInfo() {
        KTPlayerUserInfo userInfo = PlayerInfoHelper.getUserInfo();
        mediaPlayer.updateUserInfo(userInfo);
    }

    /**
     * Takes fresh user info and overrides only its VIP flag before passing it to the player.
     */
    public void onAdStateChanged(boolean vip) {
        KTPlayerUserInfo userInfo = PlayerInfoHelper.getUserInfo();
        userInfo.setVip(vip);
        mediaPlayer.updateUserInfo(userInfo);
    }

    public boolean hasMediaPlayer() {
        return mediaPlayer != null;
    }

    public boolean isPausing() {
        return mediaPlayer.isPausing();
    }

    public boolean isLive() {
        return playerContext.getPlayerData() != null && playerContext.getPlayerData().isLive();
    }

    public boolean canPause() {
        return PlayerState.canPause(playerContext.getPlayerInfo().getState());
    }

    public boolean isPreparing() {
        return playerContext.getPlayerInfo().getState() == PlayerState.VIDEO_PREPARING;
    }

    public boolean isPlayCompleted() {
        return playerContext.getPlayerInfo().getState() == PlayerState.PLAY_COMPLETION;
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public boolean isHoldPlay() {
        return holdPlayFlag;
    }

    public boolean isTrial() {
        return playerContext.getPlayerData() != null && playerContext.getPlayerData().isTryPlaying();
    }

    public boolean isControlDisabled() {
        return holdPlayFlag;
    }

    /**
     * Both navigation methods post an event carrying false; which way to move comes from the event
     * type.
     */
    public void playNext() {
        playerContext.getEventBus().post(new BooleanValueEvent(false));
    }

    public void playPrevious() {
        playerContext.getEventBus().post(new BooleanStateEvent(false));
    }

    /**
     * Only logs missing ids or negative positions and changes nothing; loadVideo clamps the
     * negatives afterwards.
     */
    public void judgePlayParamLegal(KTPlayerVideoInfo video, long seek, long skipEnd) {
        {
            boolean vidIsEmpty = TextUtils.isEmpty(video.getVid());
            boolean cntIsEmpty = TextUtils.isEmpty(video.getConfigMapValue("vinfo_key_previd", ""));
            if (vidIsEmpty && cntIsEmpty) {
                TvLog.info(TAG, "judgePlayParamLegal, PLAYER_CFG_KEY_PREVID and vid are empty");
            }
        }

        {
            boolean startPosInvalid = seek < 0;
            boolean skipEndInvalid = skipEnd < 0;
            if (startPosInvalid || skipEndInvalid) {
                TvLog.info(TAG, "judgePlayParamLegal, startPosition=" + seek + ",skipEnd=" + skipEnd);
            }
        }
    }

    public void loadVideo(VideoInfo2 videoInfo) {
        // A limited play stops before anything else, so the previous video is not stopped.
        if (needLimitPlay()) {
            return;
        }
        // The definition is fixed for the current mode first, and the paused-before-switch mark is
        // cleared so a fresh video can autoplay.
        updatePlayModeDefinition();
        CarScreenApi.setPausedBeforeSwitch(false);

        PlayerTracer.traceWarn(TRACE_TAG, videoInfo.getVid(), "start load video");
        // The old stream is stopped before the network check, so it stops even when the new load
        // fails offline.
        stopPlay();
        if (handleByNoNetwork()) {
            ReportTimer.resetStats();
            return;
        }
        playerContext.getPlayerInfo().resetState();
        playerContext.getHierarchyListener().resetLayers();

        if (RemoteSwitches.isDanmakuOpen()) {
            danmaku.setEnable(!videoInfo.isPreview() && BusinessConfig.DANMAKU_ENABLED.get());
        }

        // Pre-auth is requested before the id checks below, so it is sent even for loads those
        // checks reject.
        requestPreAuth();

        KTPlayerUserInfo userInfo = PlayerInfoHelper.getUserInfo();
        KTPlayerVideoInfo video = PlayerInfoHelper.buildVideoInfo(videoInfo, true);
        boolean skipStart = skipStartVideoConfig.get();
        // Example with skip-start on: start 90,000 and last 300,000 gives a seek of 300,000 and
        // the video's skip-end. With skip-start off and keep-start false: start 0, skip-end 0,
        // seek equal to the last position.
        long startPosition = skipStart ? videoInfo.getStartPosition() : videoInfo.isKeepStartPosition() ? videoInfo.getStartPosition() : 0;
        long skipEnd = skipStart ? videoInfo.getVideoSkipEnd() : 0;
        long seekTime = Math.max(startPosition, videoInfo.getLastPosition());

        // A non-empty seek text overrides the computed seek; text that is not a number is logged
        // and the computed value kept.
        if (!TextUtils.isEmpty(videoInfo.getSeekTimeText())) {
            try {
                seekTime = Long.parseLong(videoInfo.getSeekTimeText());
            } catch (NumberFormatException e) {
                TvLog.error(TAG, "seekTime cannot transfer to number");
            }
        }

        judgePlayParamLegal(video, seekTime, skipEnd);

        if (seekTime < 0) {
            seekTime = 0;
        }

        if (skipEnd < 0) {
            skipEnd = 0;
        }

        // With no cid, vid, pid or lid there is nothing to open, so the empty-id error is recorded
        // and the stats reset.
        if (TextUtils.isEmpty(videoInfo.getCid())
                && TextUtils.isEmpty(videoInfo.getVid())
                && TextUtils.isEmpty(videoInfo.getPid())
                && TextUtils.isEmpty(videoInfo.getLid())) {
            TvLog.error(TAG, "loadVideo but cid/vid/pid is empty");
            showVideoIdEmptyError();
            ReportTimer.resetStats();
            return;
        }

        // Quick play by cid is blocked when pre-play is disabled for the biz, the biz is forbidden
        // in child mode, or an extra param exists. The vid is cleared, ForbidQuickPlayEvent is
        // posted and the state becomes LOADING_VIDEO without opening the player.
        if (!TextUtils.isEmpty(videoInfo.getCid())
                && !CommonUtils.isEmptyText(videoInfo.getQuickPlayInfo())
                && (RemoteSwitches.isPrePlayDisabled(video.getBizId())
                || isChildModeForbidBiz(video.getBizId())
                || !TextUtils.isEmpty(videoInfo.getExtraParam()))) {
            playerContext.getPlayerData().setVid("");
            playerContext.getEventBus().post(new ForbidQuickPlayEvent());

            TvLog.error(TAG, "loadVideo but forbidPlayQuick");
            playerContext.setPlayerState(PlayerState.LOADING_VIDEO);
            return;
        }

        if (needForbidPlay()) {
            showForbidPlayError();
            return;
        }

        ReportTimer.recordPlayInfo(videoInfo);

        // Opens with the current definition's key and the clamped seek and skip-end; mute follows
        // the video's setting.
        mediaPlayer.openMediaPlayer(playerContext.getContext(), userInfo, video, videoInfo.getCurrentDefinition().getKey(), seekTime, skipEnd);
        mediaPlayer.setOutputMute(videoInfo.isNeedMute());
        // A pause by the safe-driver layer is kept instead of being replaced by LOADING_VIDEO.
        if (playerContext.getPlayerInfo().getState() != PlayerState.PAUSING_BY_SAFE_DRIVER) {
            playerContext.setPlayerState(PlayerState.LOADING_VIDEO);
        }

        // Clears any pay panel deferred for the previous video and lets Preloader run once for the
        // new one.
        showPayPanelLater = false;
        preloader.reset();

        PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "loadVideo finished");
    }

    public void postControllerVisibleEvent() {
        playerContext.getEventBus().post(new ControllerVisibleEvent(false));
    }

    public void checkPlayingAD(boolean isClick) {
        isPlayingAD();
    }

    /**
     * Hands the context's current video view back to the player and marks it attached.
     */
    public void updateVideoView() {
        if (playerContext == null) {
            return;
        }
        if (playerContext.getVideoView() == null) {
            return;
        }
        if (playerContext.getVideoView() == null) {
            return;
        }
        mediaPlayer.updatePlayerVideoView(playerContext.getVideoView());
        videoViewAttached = true;
    }

    public boolean isVideoViewAttached() {
        return videoViewAttached;
    }

    public void setAudioMode(boolean audioMode) {
        playerContext.setPlaying(audioMode);
    }

    /**
     * Does nothing unless playing. Report info is unbound first; then the pause either fades over
     * 100 ms or happens at once.
     */
    public void pausePlay() {
        PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "pausePlay , isPlaying : " + mediaPlayer.isPlaying());
        if (mediaPlayer.isPlaying()) {
            VideoReportHelper.unbindVideoPlayerInfo(mediaPlayer);
            if (AppConfig.getInstance().isAudioFadeEnabled()) {
                fadeOutAndPause();
            } else {
                pauseInner();
            }
        }
    }

    public void postPanelVisibleEvent() {
        playerContext.getEventBus().post(new PanelVisibleEvent(false));
    }

    /**
     * Listeners are cleared first so stop and release cause no callbacks. The view is detached
     * before the player is released. The queues of both handlers and the throttler are dropped
     * last, so a pending fade step or mode switch never runs afterwards.
     */
    public void release() {
        clearListeners();
        PlayerTracer.traceBegin(TRACE_TAG, "", "release-> stop");
        VideoReportHelper.unbindVideoPlayerInfo(mediaPlayer);
        mediaPlayer.stop();
        PlayerTracer.traceInfo(TRACE_TAG, "", "release-> stop");

        PlayerTracer.traceBegin(TRACE_TAG, "", "release-> release");
        mediaPlayer.updatePlayerVideoView(null);
        mediaPlayer.release();
        PlayerTracer.traceInfo(TRACE_TAG, "", "release-> release");

        if (danmaku != null) {
            danmaku.release();
        }
        tickManager.removeListener(tickTask);
        tickManager.stop();
        mainHandler.removeCallbacksAndMessages(null);
        playerContext.getEventBus().unregister(this);
        PlayerStateReporter reporter = PlayerStateHolder.getReporter();
        if (reporter != null) {
            reporter.setVideoId("state_stop");
        }
        playerContext.setPlaying(false);
        PlayerConfigMgr.INSTANCE.definition = null;
        looperHandler.removeCallbacksAndMessages(null);
        messageHandler.clear();
    }

    /**
     * Fields are filled as the call needs: id is the cid, title the vid or the pid when the vid is
     * empty, cover the lid. preAuthPending is set after the call is made.
     */
    public void requestPreAuth() {
        PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "requestPreAuth happen");
        MediaItem mediaItem = new MediaItem();
        mediaItem.id = playerContext.getPlayerData().getCid();
        mediaItem.title = playerContext.getPlayerData().getVid();
        mediaItem.url = playerContext.getPlayerData().getUrl();
        if (TextUtils.isEmpty(mediaItem.title)) {
            mediaItem.title = playerContext.getPlayerData().getPid();
        }
        mediaItem.cover = playerContext.getPlayerData().getLid();
        VideoServiceLocator.getPreAuthService().onPlayEnded(mediaItem, new PreAuthCallback(this));
        preAuthPending = true;
    }

    public void requestSwitchPlayMode(AudioPlayerModeEvent event, boolean isNow) {
        if (event == null) {
            TvLog.error(TAG, "fail to requestSwitchPlayMode, event is null");
            return;
        }
        // A deferred request sets the audio-mode flag right away, while the real switch waits in
        // the throttler.
        if (!isNow) {
            playerContext.setPlaying(event.isAudioPlayerMode);
        }

        // ThrottlingEventHandler interprets what, arg1 and arg2, whose values differ between
        // immediate and deferred requests; the runnable it finally runs is doSwitchPlayMode on the
        // main looper.
        Message message = Message.obtain(messageHandler, isNow ? 2 : 1, new Runnable() {
            @Override
            public void run() {
                doSwitchPlayMode(event);
            }
        });
        message.arg1 = isNow ? 200 : 3000;
        message.arg2 = isNow ? 1 : 2;
        messageHandler.sendMessage(message);
    }

    /**
     * Consumes flag 4, which onNetVideoInfo sets for quick play, and posts the pay-info refresh it
     * deferred, once per flag.
     */
    @Subscribe
    public void onUpdateQuickVideoInfoEvent(UpdateQuickVideoInfoEvent e) {
        VideoInfo2 videoInfo = playerContext.getPlayerData();
        if (videoInfo == null) {
            return;
        }
        if (!videoInfo.isQuickPlay()) {
            return;
        }
        if (!videoInfo.hasFlag(4)) {
            return;
        }
        videoInfo.removeFlag(4);
        playerContext.getEventBus().post(new RefreshPayInfoEvent());
    }

    /**
     * stopPlay, loadVideo with the same data, then startTick. The cache key is cleared only when a
     * vid exists, and loadVideo stops the player a second time.
     */
    public void restartPlay() {
        PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "restartPlay, PlayState : " + playerContext.getPlayerInfo().getState());
        stopPlay();

        VideoInfo2 videoInfo = playerContext.getPlayerData();
        if (videoInfo == null) {
            PlayerTracer.traceWarn(TRACE_TAG, "", "restartPlay get videoInfo null");
            return;
        }
        if (!TextUtils.isEmpty(videoInfo.getVid())) {
            videoInfo.setCacheKey("");
        }
        loadVideo(videoInfo);
        startTick();
    }

    /**
     * Shortcut for the two-argument seekTo with doSeek true.
     */
    public void seekTo(int msec) {
        seekTo(msec, true);
    }

    public void seekTo(int msec, boolean doSeek) {
        PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "seekTo : " + msec);
        // A seek past the end is pulled to 1 s before the end when the duration exceeds 1 s: with
        // 600,000 ms total, 650,000 becomes 599,000. The position is saved before the limit check,
        // so even a blocked seek updates it.
        if (playerContext.getPlayerData() != null) {
            long total = playerContext.getPlayerData().getDuration();
            if (msec > total && total > 1000) {
                msec = (int) (total - 1000);
            }
            playerContext.getPlayerData().setLastPosition(msec);
        }
        if (needLimitPlay()) {
            TvLog.info(TAG, "need limit play, cannot seekTo");
            return;
        }

        PlayerInfo playerInfo = playerContext.getPlayerInfo();
        if (playerInfo != null) {
            // Flag 1 marks a seek in progress; onSeekComplete clears it, or fixSeekNoComplete does
            // when the target is already buffered.
            playerInfo.addStatusFlag(1);
        }

        mediaPlayer.seekTo(msec);

        playerContext.getEventBus().post(new UpdatePlayPositionEvent());

        fixSeekNoComplete(msec);
    }

    public void setOutputMute(boolean isMute) {
        mediaPlayer.setOutputMute(isMute);
    }

    /**
     * The player's rate is changed first, then the value getPlaySpeed returns.
     */
    public void setPlaySpeedRatio(float playSpeedRatio) {
        mediaPlayer.setPlaySpeedRatio(playSpeedRatio);
        playSpeed = playSpeedRatio;
    }

    /**
     * False when the play-limit feature is off, or when audio mode is active and supported.
     * Otherwise the car screen decides; a refusal posts PlayLimitEvent on every call that returns
     * true.
     */
    public boolean needLimitPlay() {
        if (!AppConfig.getInstance().isPlayLimitEnabled()) {
            return false;
        }

        if (PlayerModuleManager.isAudioPlayerSupported() && playerContext.isPlayingNow()) {
            return false;
        }

        if (!CarScreenApi.isPlayAllowed()) {
            playerContext.getEventBus().post(new PlayLimitEvent());
            return true;
        }

        return false;
    }

    public void showPauseAd(ViewGroup translateView) {
        PlayerTracer.traceWarn(TRACE_TAG, playerContext.getPlayerTag(), "showPauseAd");
        mediaPlayer.onClickPause(translateView);
    }

    public void detachVideoView() {
        if (mediaPlayer != null) {
            mediaPlayer.updatePlayerVideoView(null);
            videoViewAttached = false;
        }
    }

    public void setHoldPlay(boolean holdFlag) {
        this.holdPlayFlag = holdFlag;
    }

    /**
     * Holds the wrapper weakly so a pending pre-auth request does not keep a released wrapper
     * alive.
     */
    private static class PreAuthCallback implements KTPreAuthResultCallback {

        private WeakReference<MediaPlayerWrapper> wrapperRef = null;

        public PreAuthCallback(MediaPlayerWrapper warpper) {
            wrapperRef = new WeakReference<MediaPlayerWrapper>(warpper);
        }

        @Override
        public void onSuccess(KTPreAuthResult ktPreAuthResult) {
            // A result without payStatus is logged and dropped, leaving preAuthPending as it was.
            if (ktPreAuthResult.payStatus == null) {
                TvLog.error(TAG, "requestPreAuth success but payStatus is null");
                return;
            }
            // preAuthPending is cleared and the result stored before the deferred panel is shown,
            // so the panel sees the new pre-auth result.
            if (wrapperRef != null && wrapperRef.get() != null) {
                wrapperRef.get().preAuthPending = false;
                wrapperRef.get().onPreAuthSuccess(ktPreAuthResult);
                wrapperRef.get().showPayPanelIfNeeded();
            } else {
                TvLog.error(TAG, "requestPreAuth success but mReference is null");
            }
        }

        @Override
        public void onFailure(int i, String s) {
            // On failure the deferred pay panel is still shown, just without a stored pre-auth
            // result.
            PlayerTracer.traceWarn(TRACE_TAG, "requestPreAuth onFailure", s);
            if (wrapperRef != null && wrapperRef.get() != null) {
                wrapperRef.get().preAuthPending = false;
                wrapperRef.get().showPayPanelIfNeeded();
            }
        }
    }

    private static class TickTask extends TickListener implements TickIntervalProvider {
        private WeakReference<MediaPlayerWrapper> wrapperRef;

        public TickTask(MediaPlayerWrapper warpper) {
            wrapperRef = new WeakReference<>(warpper);
        }

        @Override
        public long getIntervalMillis() {
            if (wrapperRef != null && wrapperRef.get() != null) {
                return wrapperRef.get().getCurrentPosition();
            }
            return 0;
        }

        /**
         * Forwards each tick to handleTick while the wrapper is still reachable; after it is
         * collected, ticks do nothing.
         */
        @Override
        public void onTick() {
            if (wrapperRef != null && wrapperRef.get() != null) {
                wrapperRef.get().handleTick();
            }
        }
    }

    private static class Preloader {
        private boolean preloaded;

        /**
         * Buffered milliseconds ahead of the playhead: 50 percent of 600,000 is 300,000, and at
         * position 120,000 that leaves 180,000.
         */
        private int getBufferRemainTime(IKTMediaPlayer mp) {
            int bufferPercent = mp.getBufferPercent();
            float bufferTime = 1.0f * bufferPercent * mp.getDuration() / 100;
            return (int) (bufferTime - mp.getCurrentPosition());
        }

        public void tryPreloadNext(IKTMediaPlayer mediaPlayer, VideoInfo2 videoInfo) {
            // Returns early if a preload was already queued, there is no video data, or the stream
            // type is not 2.
            if (preloaded) {
                return;
            }
            if (videoInfo == null) {
                return;
            }
            int type = videoInfo.getStreamType();
            if (type != 2) {
                return;
            }

            long currentPos = mediaPlayer.getCurrentPosition();
            long duration = mediaPlayer.getDuration();
            long skipEndMillis = videoInfo.getVideoSkipEnd();
            // An unknown duration or a negative skip-end would make remainTime meaningless, so no
            // preload is tried.
            if (duration <= 0 || skipEndMillis < 0) {
                return;
            }

            // Time left before the skipped ending: 600,000 minus 30,000 skip-end minus 500,000
            // played leaves 70,000 ms. The preload module decides from this and the buffered time
            // whether to preload now.
            int remainTime = (int) (duration - skipEndMillis - currentPos);
            int bufferRemainTime = getBufferRemainTime(mediaPlayer);
            if (!VideoServiceLocator.getPlayerKitService().getPreloadModule().canPreloadNext(remainTime, bufferRemainTime))  {
                return ;
            }

            if (!videoInfo.isPreloadEnabled()) {
                return;
            }
            TvLog.info(TAG, "canPreload, remainTime = " + remainTime + "; bufferRemainTime " + bufferRemainTime + "; videoInfo = " + videoInfo);
            IKTPreloadModule.VideoInfo info = PlayerInfoHelper.buildPreloadVideoInfo(videoInfo);
            KTPlayerUserInfo userInfo = PlayerInfoHelper.getUserInfo();
            KTPlayerKitApi.preload().addPreloadTask(info, userInfo);
            // Set only after the task is queued, so every earlier return lets the next check try
            // again.
            preloaded = true;
        }

        public void reset() {
            preloaded = false;
        }
    }
}
