package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.logic.AudioTrackSelection;
import com.tencent.qqlive.tvkplayer.logic.SubTitleTrackSelection;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapperUtils.PlayerLogger;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapperUtils.TrackUtils;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapperUtils.VideoInfoParams;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadFactory;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.view.RenderSurfaceProvider;
import com.tencent.qqlive.tvkplayer.view.TVKVideoView;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.asset.ITPUrlMediaAsset;
import com.tencent.thumbplayer.api.asset.TPMediaAssetFactory;
import com.tencent.thumbplayer.api.capability.TPDecoderCapability;
import com.tencent.thumbplayer.api.capability.TPHdrCapability;
import com.tencent.thumbplayer.api.capability.TPVideoDecoderCapabilityRange;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import com.tencent.thumbplayer.api.exception.TPLoadLibraryException;
import com.tencent.thumbplayer.api.optionalparam.TPOptionalParam;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both the control surface and the player callbacks. Calls and events run on the looper
 * held by looperHolder, while callbackHandler is bound to the looper passed in, which may differ.
 */
public class PlayerWrapper implements PlayerControl, PlayerCallback {

    private String logTag = "TVKPlayer[TVKPlayerWrapper]";
    private PlayerCallbackHub eventDispatcher;
    private TVKPlayerWrapperParam wrapperParam;
    private PlayerModel playbackInfo;
    private TVKPlayerState playerState;
    private Handler callbackHandler;
    private StatsCollector taskManager;
    private Map<Integer, InfoCallback> infoHandlers = new HashMap<>();
    private LooperModel looperHolder;

    private ActionDispatcher actionDispatcher;
    private PlayerEventListener eventListener;
    private SurfaceCallback surfaceCallback;
    private PreviewSurfaceHandler holderListener;
    private MediaPlayerControl player;

    private List<LogContextAware> components;


    /**
     * Info handlers are registered first, before any component exists. The components list gathers
     * every part that implements LogContextAware, in a fixed order.
     */
    public PlayerWrapper(Context context, TVKVideoView videoView, Looper looper) {
        registerInfoHandlers();
        looperHolder = new LooperModel(looper);
        callbackHandler = new Handler(looper);
        eventDispatcher = new PlayerCallbackHub();
        playerState = new TVKPlayerState(eventDispatcher);
        playbackInfo = new PlayerModel();
        wrapperParam = new TVKPlayerWrapperParam();
        holderListener = new PreviewSurfaceHandler();

        wrapperParam.context(context);
        wrapperParam.playerView(videoView);
        wrapperParam.videoView(videoView);
        // The render surface starts out with holderListener. surfaceCallback is a separate
        // instance, and it is the one removed on stop and reset.
        wrapperParam.renderSurface(videoView, looperHolder.getLooper(), holderListener);

        actionDispatcher = new ActionDispatcher(looperHolder.getLooper(), new VideoInfoCallback());
        taskManager = new StatsCollector();
        eventListener = new PlayerEventListener();
        surfaceCallback = new SurfaceCallback();

        components = new ArrayList<>(6);
        components.add(wrapperParam);
        components.add(playbackInfo);
        components.add(actionDispatcher);
        components.add(taskManager);
        components.add(eventDispatcher);
        components.add(looperHolder);
    } // end of function PlayerWrapper(Context, TVKVideoView, Looper)

    private class SurfaceCallback implements RenderSurfaceProvider.RenderCallback {
        @Override
        public void onSurfaceCreated(Object surfaceHolder) {
            handleSurfaceCreated(surfaceHolder);
        }

        @Override
        public void onSurfaceChanged(Object surfaceHolder, int width, int height) {
            handleSurfaceChanged(surfaceHolder, width, height);
        }

        @Override
        public void onSurfaceDestroy(Object surfaceHolder) {
            onSurfaceDestroyed(surfaceHolder);
        }
    }

    private class PreviewSurfaceHandler implements RenderSurfaceProvider.RenderCallback {
        @Override
        public void onSurfaceCreated(Object holder) {
            handleSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceChanged(Object holder, int format, int width) {
            handleSurfaceChanged(holder, format, width);
        }

        @Override
        public void onSurfaceDestroy(Object holder) {
            onSurfaceDestroyed(holder);
        }

    }

    private class LooperModel implements LogContextAware {
        private Looper looper;
        private boolean ownsThread;

        // Uses the given looper unless it is missing or the main looper; then runs on a thread of its own.
        LooperModel(Looper looper) {
            if (looper != null && looper != Looper.getMainLooper()) {
                this.looper = looper;
                ownsThread = false;
            } else {
                HandlerThread thread = HandlerThreadFactory.getInstance().createHandlerThread("TVK-PlayerWrapper",
                        PlayerConfig.tvk_player_thread_priority.getValue().intValue());
                thread.start();
                this.looper = thread.getLooper();
                ownsThread = true;
            }
        }

        /**
         * The looper is only quit when this model started its own thread. A looper supplied by the
         * caller is left running for its owner.
         */
        @Override
        public void recycle() {
            if (ownsThread) {
                looper.quit();
            }
            TVKLogger.info(logTag, "wrapper models recycle : wrapper looper model recycled");
        }

        private Looper getLooper() {
            return looper;
        }
    }

    interface InfoCallback {
        void onInfo2(int what, TPOnInfoParam param);
    }

    private void applyDecoderPriority() {
        TPOptionalParam<Long> videoDecoderThreadPriority = TPOptionalParam.buildLong("optional_id_before_int_video_decoder_thread_priority", 29L);
        player.setOptionalParam(videoDecoderThreadPriority);
        TPOptionalParam<Long> audioThreadPriority = TPOptionalParam.buildLong("optional_id_before_int_audio_decoder_thread_priority", 35L);
        player.setOptionalParam(audioThreadPriority);
    }

    /**
     * Returns false, without throwing, when there is no asset or when opening fails with any of
     * the three caught exceptions.
     */
    private boolean setupMediaSource() {
        ITPMediaAsset mediaAsset = getMediaAsset();
        if (mediaAsset == null) {
            TVKLogger.error(logTag, "setupMediaDataSource mediaAsset == null");
            return false;
        }

        try {
           player.openMediaAsset(mediaAsset);
            return true;
        } catch (IllegalArgumentException | IllegalStateException | UnsupportedOperationException e) {
            return false;
        }
    }

    /**
     * Builds and configures a new player from the current video info. In preload mode it may
     * instead start a preload and return without creating one.
     */
    private void setupPlayer() {
        List<Integer> playerList = TVPlayerStrategy.selectPlayers(wrapperParam.videoInfo(), playbackInfo.getNetVideoInfo());
        // An empty or null selection falls back to the single candidate 0, so get(0) below always
        // has an element.
        if (null == playerList || 0 == playerList.size()) {
            playerList = new ArrayList<>();
            playerList.add(0);
        }

        if (wrapperParam.isInPreloadMode()) {
            Integer playerType = playerList.get(0);
            // Preloading continues into player creation only when self-player preload applies, the
            // first candidate is 2, and the suspend state is 100. The list is then narrowed to 2.
            if (VideoInfoParams.isSelfPlayerPreload(wrapperParam.videoInfo()) && (null != playerType)
                    && (2 == playerType) && playerState.suspendIs(100)) {
                playerList.clear();
                playerList.add(2);
                eventDispatcher.dispatch(this, 535, 2, 0L, null);
            } else {
                // Every other preload case records extra state 1002, hands the asset to
                // PreloadManager and returns. The player field is left as it was.
                playerState.recordExtraState(1002);
                eventDispatcher.dispatch(this, 535, 1, 0L, null);
                PreloadManager.getInstance().startPreload(getMediaAsset());
                return;
            }
        }

        // Live FLV streams whose "vinfo_key_flv" config is "-1" are forced to candidate 2 only.
        // This also overrides the preload narrowing above.
        if (playbackInfo.getNetVideoInfo() instanceof TVKLiveVideoInfo && 1 == ((TVKLiveVideoInfo)playbackInfo.getNetVideoInfo()).getStreamFormat() && TextUtils.equals("-1", (CharSequence) wrapperParam.videoInfo().getConfigMap().get("vinfo_key_flv"))) {
            playerList.clear();
            playerList.add(2);
            TVKLogger.info(logTag,"live flv stream and flv unknown device, use self player only");
        }

        PlayerLogger.logCodecChoice(playerList, (playbackInfo.getNetVideoInfo() != null && playbackInfo.getNetVideoInfo().isHevc()));
        player = TVPlayerStrategy.createPlayer(wrapperParam.context(), looperHolder.getLooper(), playerList);
        // Listeners are attached right after creation, before any option is set.
        registerListeners();
        player.setAudioGainRatio(wrapperParam.audioGainRatio());
        if (wrapperParam.isLoopback()) {
            // The loop end is the duration minus the end skip. For example, 600000 ms − 15000 ms
            // loops up to 585000 ms.
            player.setLoopback(wrapperParam.isLoopback(), wrapperParam.startPosition(), playbackInfo.getMediaInfo().getDurationMs() - wrapperParam.skipEndPosition());
        }
        player.setOutputMute(wrapperParam.isOutputMute());
        player.setPlaySpeedRatio(wrapperParam.speedRato());
        TPOptionalParam hlsTag = TPOptionalParam.buildQueueString("optional_id_before_queue_string_hls_tag_callback", DecoderType.HLS_TAGS);
        player.setOptionalParam(hlsTag);
        if (VideoInfoParams.hasPlaybackTimeParam(wrapperParam.videoInfo())) {
            TPOptionalParam<Boolean> useDownloadProxy = TPOptionalParam.buildBoolean("optional_id_before_bool_use_download_proxy", false);
            player.setOptionalParam(useDownloadProxy);
        }

        // One timeout is chosen by comparing the frame rate with the configured threshold. At or
        // above it uses buffer_timeout_1080, below it uses buffer_timeout_1080_below. The same
        // value serves as both the buffering and the prepare timeout.
        long bufferTimeOutMs = ((playbackInfo.compareFrameRate(PlayerConfig.buffer_timeout_framerate_threshold.getValue().longValue()) >= 0) ? PlayerConfig.buffer_timeout_1080.getValue().intValue() : PlayerConfig.buffer_timeout_1080_below.getValue().intValue());

        TPOptionalParam<Long> bufferTimeoutParam = TPOptionalParam.buildLong("optional_id_before_long_buffering_timeout_ms", bufferTimeOutMs);
        player.setOptionalParam(bufferTimeoutParam);
        TPOptionalParam<Long> prepareTimeoutParam = TPOptionalParam.buildLong("optional_id_before_long_prepare_timeout_ms", bufferTimeOutMs);
        player.setOptionalParam(prepareTimeoutParam);

        boolean useProxy = false;
        // Play type 1 follows live_use_proxy, types 4 and 5 never use the proxy, and all other
        // types follow use_proxy.
        switch (wrapperParam.videoInfo().getPlayType()) {
            case 1:
                useProxy = PlayerConfig.live_use_proxy.getValue();
                break;
            case 4:
            case 5:
                useProxy = false;
                break;
            default:
                useProxy = PlayerConfig.use_proxy.getValue();
        }
        TPOptionalParam<Boolean> proxyEnabled = TPOptionalParam.buildBoolean("optional_id_before_bool_use_download_proxy", useProxy);
        player.setOptionalParam(proxyEnabled);
        TPOptionalParam<Long> startTimeOptionalParam = TPOptionalParam.buildLong("optional_id_before_long_start_playing_time_ms", playbackInfo.getStartPositionMs());
        TPOptionalParam<Long> endTimeOptionalParam = TPOptionalParam.buildLong("optional_id_global_long_skip_end_time_ms", wrapperParam.skipEndPosition());
        player.setOptionalParam(startTimeOptionalParam);
        player.setOptionalParam(endTimeOptionalParam);

        if (playbackInfo.getNetVideoInfo() != null && playbackInfo.getNetVideoInfo() instanceof TVKVideoInfo) {
            TPOptionalParam<Integer> width = TPOptionalParam.buildInt("optional_id_before_int_android_mediaplayer_video_width", ((TVKVideoInfo)playbackInfo.getNetVideoInfo()).getWidth());
            player.setOptionalParam(width);
            TPOptionalParam<Integer> height = TPOptionalParam.buildInt("optional_id_before_int_android_mediaplayer_video_height", ((TVKVideoInfo)playbackInfo.getNetVideoInfo()).getHeight());
            player.setOptionalParam(height);
            TPOptionalParam<Boolean> useConfiguredWidthAndHeight = TPOptionalParam.buildBoolean("optional_id_before_bool_android_mediaplayer_use_configured_video_width_height",
                    PlayerConfig.use_cgi_video_wh.getValue());
            player.setOptionalParam(useConfiguredWidthAndHeight);
            if (PlayerConfig.use_cgi_video_wh.getValue()) {
               TVKLogger.info(logTag, "force use cgi width and height : w = " + ((TVKVideoInfo)playbackInfo.getNetVideoInfo()).getWidth() + " h = " + ((TVKVideoInfo)playbackInfo.getNetVideoInfo()).getHeight());
            }
        }

        if (wrapperParam.videoInfo() != null) {
            int playType = wrapperParam.videoInfo().getPlayType();
            // Play types 1 and 8 are both flagged as live to the Android media player.
            if (playType == 1 || playType == 8) {
                TPOptionalParam<Boolean> isLive = TPOptionalParam.buildBoolean("optional_id_before_bool_android_mediaplayer_is_live", true);
                player.setOptionalParam(isLive);
            }
        }

        // The two capability registrations sit in separate try blocks. A TPLoadLibraryException in
        // the first group is only logged and does not stop capability 172 from being added.
        if (PlayerConfig.mediacodec_support_hardwared.getValue()) {
            TPVideoDecoderCapabilityRange range = new TPVideoDecoderCapabilityRange();
            try {
                TPDecoderCapability.addCustomizedVideoMediaCodecCapability(26, range, 1);
                TPHdrCapability.addCustomizedHdrMediaCodecCapability(4, 1);
                TPHdrCapability.addCustomizedHdrVividCustomRenderCapability(1);
            } catch (TPLoadLibraryException e) {
               TVKLogger.printException(logTag, e);
            }
            try {
                TPDecoderCapability.addCustomizedVideoMediaCodecCapability(172, range, 1);
            } catch (TPLoadLibraryException e) {
                TVKLogger.printException(logTag, e);
            }
        }
        if (PlayerConfig.enable_audio_pass_through.getValue()) {
            TPOptionalParam<Boolean> enableAudioPassthrough = TPOptionalParam.buildBoolean("optional_id_before_bool_enable_audio_passthrough", true);
            player.setOptionalParam(enableAudioPassthrough);
        }
        if (PlayerConfig.is_release_output_buffer_with_timestamp.getValue()) {
            TPOptionalParam<Boolean> enableMediaCodecReleaseOutputBuffer = TPOptionalParam.buildBoolean("optional_id_before_bool_video_enable_mediacodec_release_output_buffer_with_timestamp", true);
            player.setOptionalParam(enableMediaCodecReleaseOutputBuffer);
        }

        Integer strategy = TVPlayerStrategy.PlayerTypeMapper.mapCode(PlayerConfig.audio_track_get_latency_strategy.getValue().intValue());
        // mapCode may return null for an unmapped config value. In that case the latency-strategy
        // option is not set.
        if (null != strategy) {
            TPOptionalParam<Long> audioTrackGetLatencyStrategy = TPOptionalParam.buildLong("optional_id_before_int_audiotrack_get_latency_strategy", strategy.intValue());
            player.setOptionalParam(audioTrackGetLatencyStrategy);
        }

        configurePlayerOptions();
    } // end of function setupPlayer()

    /**
     * Adds external subtitle and audio sources first, then selects tracks. Sources must exist
     * before a selection by name can refer to them.
     */
    private void setupPresetTracks() {
        for (TVKTrackInfo info : playbackInfo.getTrackList()) {
            // The casts rely on trackType matching the subclass: 3 is subtitles and 2 is audio.
            // Other types are skipped.
            switch (info.trackType) {
                case 3: {
                    SubTitleTrackSelection subTitleTrackSelection = (SubTitleTrackSelection)info;

                    List<String> str = subTitleTrackSelection.subTitle.getUrlList();
                    // Only the first subtitle URL is used. Add errors are logged and the loop
                    // moves on to the next track.
                    if (null != str && !str.isEmpty() && !TextUtils.isEmpty(str.get(0))) {
                        ITPUrlMediaAsset mediaAsset = TPMediaAssetFactory.createUrlMediaAsset(str.get(0));
                        try {
                            player.setMediaAssetSource(mediaAsset, subTitleTrackSelection.name);
                        } catch (IllegalArgumentException | UnsupportedOperationException e) {
                            TVKLogger.error(logTag, "setupPresetMediaTrack addSubtitleSource error: " + e.getMessage());
                        }
                    }
                    break;
                }
                case 2: {
                    AudioTrackSelection audioTrackSelection = (AudioTrackSelection)info;
                    if (!TextUtils.isEmpty(audioTrackSelection.audioTrack.getAudioPlayUrl())) {
                        ITPMediaAsset mediaAsset = TPMediaAssetFactory.createUrlMediaAsset(audioTrackSelection.audioTrack.getAudioPlayUrl());
                        mediaAsset.setParam("dl_param_play_keyid", audioTrackSelection.audioTrack.getKeyId());
                        mediaAsset.setParam("task_file_type", String.valueOf(3));
                        if (!TextUtils.isEmpty(audioTrackSelection.audioTrack.getM3u8())) {
                            mediaAsset.setParam("dl_param_vinfo_m3u8", audioTrackSelection.audioTrack.getM3u8());
                        }

                        try {
                            player.openMediaAssetWithUrl(mediaAsset, audioTrackSelection.name);
                        } catch (IllegalArgumentException | UnsupportedOperationException e) {
                            TVKLogger.error(logTag, "setupPresetMediaTrack addAudioTrackSource error: " + e.getMessage());
                        }
                    }
                    break;
                }
            }
        }

        /* select tracks */
        for (TVKTrackInfo trackInfo : playbackInfo.getTrackList()) {
            TVKLogger.info(logTag, "setupPresetMediaTrack, isSelected:" + trackInfo.isSelected + ", trackType:" + trackInfo.trackType + ", trackName:" + trackInfo.name);
            if (trackInfo.isSelected && trackInfo.trackType == 3) {
                selectSubtitleTrack(trackInfo);
            } else if (trackInfo.isSelected && trackInfo.trackType == 2 && !TrackUtils.isOriginalAudioTrack(trackInfo.name)) {
                selectTrackInternal(trackInfo, true);
            }
        }
    }

    /**
     * Does nothing when no player exists, for example after setupPlayer returned early for
     * preload.
     */
    private void startInner() throws TVKPlayerWrapperException {
        if (player == null) {
            TVKLogger.warn(logTag, "startInner but player == null");
            return;
        }

        try {
            player.start();
        } catch (IllegalStateException e) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.errorInfo.errorCode = 1;
            exception.errorInfo.state = playerState.copy();
            exception.errorInfo.message = "start inner, tp player occur exception, " + e.getMessage();
            // The exception is reported, not rethrown, and execution continues to the state change
            // below.
            dispatchException(exception);
        }
        playerState.changeState(6);
        // Only the first start is timed. Later starts keep the earlier timestamp.
        if (playbackInfo.getFirstStartTime() <= 0) {
            playbackInfo.setFirstStartTime(SystemClock.elapsedRealtime());
        }
    }

    /**
     * Stop path. Returns the position reported when the player stopped. Unlike resetInner, it
     * calls onStop instead of reset and also clears pending actions.
     */
    private long refreshPlayInfo() throws TVKPlayerWrapperException {
        playbackInfo.onStop();
        PlayerLogger.logStopInfo(logTag, playbackInfo, playerState);

        long stopPos = stopAndGetPosition();
        if (wrapperParam.renderSurface() != null) {
            wrapperParam.renderSurface().removeSurfaceCallBack(surfaceCallback);
        }
        actionDispatcher.clear();
        // Only suspend states 101 and 103 are reverted to 100. Any other suspend state is kept.
        if (playerState.suspendIs(101, 103)) {
            playerState.changeSuspendState(100);
        }
        taskManager.removeTasks(0, 1, 2, 3);

        return stopPos;
    }

    /**
     * The suspend state is set to 107 before resetInner. resetInner only reverts 101 and 103, so
     * 107 survives the reset.
     */
    private void suspend() {
        playerState.changeSuspendState(107);
        resetInner();
        eventDispatcher.dispatch(this, 533, 0L, 0L, null);
    }

    private void releaseResources() {
        // When state 9 is not allowed, only an error is dispatched and nothing is stopped.
        if (checkStateError(9)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.errorInfo.state = playerState.copy();
            exception.errorInfo.errorCode = 1;
            exception.errorInfo.message = "stop, error state";
            dispatchException(exception);
        } else {
            PlayerLogger.logApiCall(9);
            // The state becomes 9 before the stop work, and extra and suspend states are cleared
            // only after it.
            playerState.changeState(9);
            refreshPlayInfo();

            playerState.removeAllExtraState();
            playerState.changeSuspendState(100);
        }
    }

    /**
     * Stops and clears playback info without clearing pending actions in actionDispatcher.
     */
    private void resetInner() {
        PlayerLogger.logStopInfo(logTag, playbackInfo, playerState);

        stopAndGetPosition();

        playbackInfo.reset();

        if (wrapperParam.renderSurface() != null) {
            wrapperParam.renderSurface().removeSurfaceCallBack(surfaceCallback);
        }
        if (playerState.suspendIs(101, 103)) {
            playerState.changeSuspendState(100);
        }
        taskManager.removeTasks(0, 1, 2, 3);
    }

    /**
     * Returns false only when too little URL lifetime remains. A missing TVKVideoInfo or data
     * source, a non-positive expiry or a negative threshold all count as success.
     */
    private boolean updateUrlExpireTime() {
        TVKNetVideoInfo videoInfo = playbackInfo.getNetVideoInfo();
        PlayerDataSource dataSource = playbackInfo.getDataSource();
        if (!(videoInfo instanceof TVKVideoInfo) || dataSource == null) {
            return true;
        }

        // 相对时间戳(ms)
        long cdnUrlExpireTime = ((TVKVideoInfo) videoInfo).getCdnUrlExpireTimeStamp();
        long urlExpireThreshold = PlayerConfig.cdn_url_expire_threshold.getValue().longValue();
        if (cdnUrlExpireTime <= 0 || urlExpireThreshold < 0) {
            TVKLogger.info(logTag, "updateUrlExpireTime abort ; cdnUrlExpireTime = " + cdnUrlExpireTime + " \uff0c urlExpireThreshold = " + urlExpireThreshold);
            return true;
        }

        // The expiry is compared against elapsedRealtime, and the threshold is kept as a margin.
        // For example, 600000 − 500000 − 30000 = 70000 ms, which gives 70 s.
        long aliveTime = cdnUrlExpireTime - SystemClock.elapsedRealtime() - urlExpireThreshold;
        TVKLogger.info(logTag, "updateUrlExpireTime; dump : "
                + "cdnUrlExpireTime = " + cdnUrlExpireTime
                + " ; urlExpireThreshold = " + urlExpireThreshold
                + " ; aliveTime = " + aliveTime
                + " ; ct = " + (videoInfo.getCGIVideoInfo() == null ? "null" : videoInfo.getCGIVideoInfo().getCt()));
        // 为有效剩余时间，转换为s
        long aliveSeconds = aliveTime / 1000;
        // Integer division truncates, so less than one full second (for example 999 ms) or any
        // negative value yields 0 and fails.
        if (aliveSeconds <= 0) {
            TVKLogger.info(logTag, "updateUrlExpireTime failed; aliveTime not enough! restart : aliveTime = " + aliveTime);
            return false;
        }

        TVKLogger.info(logTag, "updateUrlExpireTime done; aliveTime = " + aliveTime);
        dataSource.setUrlAliveTime((int) aliveSeconds);
        return true;
    }
}
