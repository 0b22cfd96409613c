/*
 * Wraps a lower-level media player (MediaPlayerControl) behind the PlayerControl API. Public calls
 * pass a state check, are stored in wrapperParam and are applied to the live player if one exists.
 * Opening asks actionDispatcher for video info, and the info callbacks branch on a play-type code;
 * several paths end in prepareInternal, which builds a fresh player, configures it, opens the
 * asset and calls prepareAsync. Definition, audio and subtitle switches are typed tasks in
 * taskManager, so late results can be matched or dropped. A suspend state beside the main state
 * marks reopen, retry and surface-loss flows until handleStateWhenPrepared settles them, and
 * errors travel as TVKPlayerWrapperException through dispatchException.
 */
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
import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.os.Build;
import com.tencent.qqlive.tvkplayer.api.TVKAudioAttributes;
import com.tencent.qqlive.tvkplayer.api.TVKAudioPreferredDevice;
import com.tencent.qqlive.tvkplayer.tools.utils.DisplayUtils;
import com.tencent.qqlive.tvkplayer.view.RenderSurface;
import com.tencent.thumbplayer.api.manager.TPMgr;
import java.util.concurrent.TimeUnit;
import android.os.ParcelFileDescriptor;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.thumbplayer.api.snapshot.TPSnapshotParams;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.thumbplayer.core.datatransport.aidl.TPDataTransportMessageInfo;
import java.io.IOException;
import com.tencent.qqlive.tvkplayer.bridge.TVKSDKMgrWrapper;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapperHelper;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.helper.VideoInfoHelper;
import com.tencent.qqlive.tvkplayer.view.IRenderSurface;
import com.tencent.thumbplayer.api.common.TPDownloadProgressInfo;
import com.tencent.thumbplayer.api.common.TPVideoCropInfo;
import java.util.Collections;
import java.util.Comparator;
import android.view.SurfaceHolder;
import com.tencent.qqlive.tvkplayer.api.ITVKMirrorVideoView;
import com.tencent.qqlive.tvkplayer.plugin.NetVideoInfoEventParam;
import com.tencent.qqlive.tvkplayer.view.DisplayViewProvider;
import com.tencent.qqlive.tvkplayer.view.EglSurfaceView;
import com.tencent.qqlive.tvkplayer.view.TVKSurfaceView;
import com.tencent.qqlive.tvkplayer.view.TVKTextureView;
import com.tencent.qqlive.tvkplayer.plugin.KeyValuePair;
import com.tencent.qqlive.tvkplayer.plugin.NetVideoHolder;
import com.tencent.qqlive.tvkplayer.plugin.UrlInfo;
import android.graphics.Bitmap;
import android.util.Base64;
import com.tencent.qqlive.tvkplayer.api.ITVKVRControl;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerLogger;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.helper.TrackInfoUtils;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.helper.VideoInfoUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.ParamStringBuilder;
import com.tencent.thumbplayer.api.common.TPAudioFrameBuffer;
import com.tencent.thumbplayer.api.common.TPSubtitleData;
import com.tencent.thumbplayer.api.common.TPVideoFrameBuffer;
import com.tencent.thumbplayer.api.player.ITPMediaAssetRequest;
import java.util.Random;
import com.tencent.qqlive.tvkplayer.api.TVKErrorCode;

/**
 * Both the control API and the callback interface are implemented here. Every event call shown
 * passes the wrapper itself as the source, so listeners see this object rather than the inner
 * player.
 */
public class PlayerWrapper implements PlayerControl, PlayerCallback {

    /**
     * Starts as a fixed tag. logContext replaces it with one built from the caller's prefix, task
     * id and model id, so log lines from several wrappers can be told apart.
     */
    private String logTag = "TVKPlayer[TVKPlayerWrapper]";
    /**
     * Central event fan-out. It is also handed to TVKPlayerState in the constructor, so state
     * changes and wrapper events reach the same hub.
     */
    private PlayerCallbackHub eventDispatcher;
    /**
     * Caller-supplied settings that outlive any single player instance: context, views, video
     * info, definition, start and skip-end positions, loopback, mute, speed and gain. setupPlayer
     * copies them onto each new player.
     */
    private TVKPlayerWrapperParam wrapperParam;
    /**
     * Data for the current playback: net video info, media source, track list, positions, media
     * size and duration. It is reset on open and on fatal errors.
     */
    private PlayerModel playbackInfo;
    /**
     * Holds a main state, a separate suspend state for in-flight flows and a set of extra flags
     * such as 1001 and 1002. Nearly every public method consults it through checkStateError.
     */
    private TVKPlayerState playerState;
    /**
     * Handler bound to the looper passed to the constructor. onSurfaceDestroyed uses it to post
     * suspend() at the front of the queue.
     */
    private Handler callbackHandler;
    /**
     * Tracks in-flight switch tasks by type: 0 for openDefinition switches, 1 for audio tracks, 2
     * for subtitles and 3 for self-adaptive definition switches. Result status codes used below
     * are 0 ok, 1 duplicate on add, 2 no such task and 3 not the latest task of that type.
     */
    private StatsCollector taskManager;
    /**
     * Info-code dispatch table, filled by registerInfoHandlers as the first call in the
     * constructor. dispatchPlayerInfo forwards any code without an entry unchanged.
     */
    private Map<Integer, InfoCallback> infoHandlers = new HashMap<>();
    /**
     * Supplies the looper that players, the render surface and actionDispatcher run on. It may own
     * a thread it started itself.
     */
    private LooperModel looperHolder;

    /**
     * Requests video info for the various play-type codes and calls back into the wrapper's
     * video-info listener.
     */
    private ActionDispatcher actionDispatcher;
    /**
     * The single listener object registered for every inner-player callback kind in
     * registerListeners.
     */
    private PlayerEventListener eventListener;
    /**
     * Removed from the render surface in refreshPlayInfo and resetInner, so its callbacks stop
     * once the player is torn down.
     */
    private SurfaceCallback surfaceCallback;
    /**
     * The render callback given to the render surface at construction and re-added in
     * playVideoWithMediaSource before each prepare.
     */
    private PreviewSurfaceHandler holderListener;
    /**
     * The current inner player. It is null before the first prepare and again after
     * stopAndGetPosition.
     */
    private MediaPlayerControl player;

    /**
     * Models whose recycle() runs in releaseInner.
     */
    private List<LogContextAware> components;


    /**
     * Creates the helper models and hooks up the view's render surface, but creates no inner
     * player; that is built per playback in setupPlayer. registerInfoHandlers runs first so the
     * table is complete before anything can dispatch through it.
     */
    public PlayerWrapper(Context context, TVKVideoView videoView, Looper looper) {
        registerInfoHandlers();
        // LooperModel may swap in a thread of its own when the given looper is null or is the main
        // looper. The later wiring (render surface, actionDispatcher) therefore takes the looper
        // from looperHolder rather than from the argument.
        looperHolder = new LooperModel(looper);
        callbackHandler = new Handler(looper);
        eventDispatcher = new PlayerCallbackHub();
        // The state object receives the dispatcher so it can report state changes as events.
        playerState = new TVKPlayerState(eventDispatcher);
        playbackInfo = new PlayerModel();
        wrapperParam = new TVKPlayerWrapperParam();
        holderListener = new PreviewSurfaceHandler();

        wrapperParam.context(context);
        wrapperParam.playerView(videoView);
        wrapperParam.videoView(videoView);
        // Binds the view's render surface to holderListener on the wrapper looper. Surface
        // creation, size change and destruction then reach handleSurfaceCreated,
        // handleSurfaceChanged and onSurfaceDestroyed.
        wrapperParam.renderSurface(videoView, looperHolder.getLooper(), holderListener);

        // actionDispatcher runs its requests on the wrapper looper and reports results to a
        // VideoInfoCallback created here.
        actionDispatcher = new ActionDispatcher(looperHolder.getLooper(), new VideoInfoCallback());
        taskManager = new StatsCollector();
        eventListener = new PlayerEventListener();
        surfaceCallback = new SurfaceCallback();

        // Exactly the six models added below. releaseInner walks this list, so a model that needs
        // recycling must have an entry here.
        components = new ArrayList<>(6);
        components.add(wrapperParam);
        components.add(playbackInfo);
        components.add(actionDispatcher);
        components.add(taskManager);
        components.add(eventDispatcher);
        components.add(looperHolder);
    } // end of function PlayerWrapper(Context, TVKVideoView, Looper)

    /**
     * Plain forwarder from render-surface callbacks to the wrapper's surface handlers.
     * refreshPlayInfo and resetInner detach this instance from the render surface.
     */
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

    /**
     * Forwarder attached to the render surface in the constructor and in playVideoWithMediaSource.
     * Its change callback passes its second and third arguments on as width and height.
     */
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

    /**
     * Supplies the wrapper looper and remembers whether it started the backing thread, so recycle
     * only stops loopers it owns.
     */
    private class LooperModel implements LogContextAware {
        private Looper looper;
        private boolean ownsThread;

        // Uses the given looper unless it is missing or the main looper; then runs on a thread of its own.
        LooperModel(Looper looper) {
            // A caller looper that is not the main looper is reused as is. Otherwise a dedicated
            // HandlerThread is started, which keeps player work off the main looper.
            if (looper != null && looper != Looper.getMainLooper()) {
                this.looper = looper;
                ownsThread = false;
            } else {
                // The priority comes from tvk_player_thread_priority. start() must come before
                // getLooper(), which yields a looper only for a started thread.
                HandlerThread thread = HandlerThreadFactory.getInstance().createHandlerThread("TVK-PlayerWrapper",
                        PlayerConfig.tvk_player_thread_priority.getValue().intValue());
                thread.start();
                this.looper = thread.getLooper();
                ownsThread = true;
            }
        }

        @Override
        public void recycle() {
            // Quits only a looper this model created; a caller-provided looper keeps running.
            if (ownsThread) {
                looper.quit();
            }
            TVKLogger.info(logTag, "wrapper models recycle : wrapper looper model recycled");
        }

        private Looper getLooper() {
            return looper;
        }
    }

    /**
     * Handler shape kept in infoHandlers. It receives the info code and the optional parameter
     * object, which may be null.
     */
    interface InfoCallback {
        void onInfo2(int what, TPOnInfoParam param);
    }

    /**
     * Sets fixed video and audio decoder thread priorities as pre-open options. It needs the
     * player created by setupPlayer and runs near the end of configurePlayerOptions.
     */
    private void applyDecoderPriority() {
        TPOptionalParam<Long> videoDecoderThreadPriority = TPOptionalParam.buildLong("optional_id_before_int_video_decoder_thread_priority", 29L);
        player.setOptionalParam(videoDecoderThreadPriority);
        TPOptionalParam<Long> audioThreadPriority = TPOptionalParam.buildLong("optional_id_before_int_audio_decoder_thread_priority", 35L);
        player.setOptionalParam(audioThreadPriority);
    }

    /**
     * Opens the main asset on the new player. It returns false when getMediaAsset yields null for
     * an unknown source type, or when the open throws one of the three listed runtime exceptions;
     * playVideo turns false into error 111007.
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
     * Builds and configures the inner player for the current playback, in this order: choose
     * player types, honour preload mode, create the player on the wrapper looper, register
     * listeners, push stored settings and options, and run configurePlayerOptions last. In preload
     * mode it may return without creating any player.
     */
    private void setupPlayer() {
        List<Integer> playerList = TVPlayerStrategy.selectPlayers(wrapperParam.videoInfo(), playbackInfo.getNetVideoInfo());
        // A null or empty choice falls back to a single type 0, so playerList.get(0) below always
        // has an element.
        if (null == playerList || 0 == playerList.size()) {
            playerList = new ArrayList<>();
            playerList.add(0);
        }

        // Preload mode creates a player only when self-player preload is set, the first choice is
        // type 2 and the suspend state is 100; the list is then narrowed to type 2 and event 535
        // carries 2. Otherwise flag 1002 is set, 535 carries 1, the asset goes to PreloadManager
        // and the method returns with player still null. playVideo then sees 1002 and stops.
        if (wrapperParam.isInPreloadMode()) {
            Integer playerType = playerList.get(0);
            if (VideoInfoParams.isSelfPlayerPreload(wrapperParam.videoInfo()) && (null != playerType)
                    && (2 == playerType) && playerState.suspendIs(100)) {
                playerList.clear();
                playerList.add(2);
                eventDispatcher.dispatch(this, 535, 2, 0L, null);
            } else {
                playerState.recordExtraState(1002);
                eventDispatcher.dispatch(this, 535, 1, 0L, null);
                PreloadManager.getInstance().startPreload(getMediaAsset());
                return;
            }
        }

        // A live stream with stream format 1 and the config value "-1" under vinfo_key_flv is
        // forced onto player type 2 alone, whatever the strategy chose.
        if (playbackInfo.getNetVideoInfo() instanceof TVKLiveVideoInfo && 1 == ((TVKLiveVideoInfo)playbackInfo.getNetVideoInfo()).getStreamFormat() && TextUtils.equals("-1", (CharSequence) wrapperParam.videoInfo().getConfigMap().get("vinfo_key_flv"))) {
            playerList.clear();
            playerList.add(2);
            TVKLogger.info(logTag,"live flv stream and flv unknown device, use self player only");
        }

        // Logs the final list and whether the net video is HEVC; missing net video info counts as
        // not HEVC.
        PlayerLogger.logCodecChoice(playerList, (playbackInfo.getNetVideoInfo() != null && playbackInfo.getNetVideoInfo().isHevc()));
        // Every later call configures this fresh instance, and listeners are attached before any
        // option or asset is set.
        player = TVPlayerStrategy.createPlayer(wrapperParam.context(), looperHolder.getLooper(), playerList);
        registerListeners();
        player.setAudioGainRatio(wrapperParam.audioGainRatio());
        // The loop end is duration minus skip-end. With a 600000 ms duration and a 30000 ms
        // skip-end, the player loops from the start position to 570000 ms. The duration comes from
        // playbackInfo, not from this player, which has not prepared yet.
        if (wrapperParam.isLoopback()) {
            player.setLoopback(wrapperParam.isLoopback(), wrapperParam.startPosition(), playbackInfo.getMediaInfo().getDurationMs() - wrapperParam.skipEndPosition());
        }
        // Mute, speed and gain stored by the public setters are applied again because each prepare
        // uses a new player instance.
        player.setOutputMute(wrapperParam.isOutputMute());
        player.setPlaySpeedRatio(wrapperParam.speedRato());
        // Passes the HLS tag list DecoderType.HLS_TAGS to the player as a queue option.
        TPOptionalParam hlsTag = TPOptionalParam.buildQueueString("optional_id_before_queue_string_hls_tag_callback", DecoderType.HLS_TAGS);
        player.setOptionalParam(hlsTag);
        // Video info with a playback-time parameter turns the download proxy off here. The same
        // option id is set again further down, from the play type.
        if (VideoInfoParams.hasPlaybackTimeParam(wrapperParam.videoInfo())) {
            TPOptionalParam<Boolean> useDownloadProxy = TPOptionalParam.buildBoolean("optional_id_before_bool_use_download_proxy", false);
            player.setOptionalParam(useDownloadProxy);
        }

        // One timeout serves both buffering and prepare. It is buffer_timeout_1080 when
        // compareFrameRate against buffer_timeout_framerate_threshold returns 0 or more, otherwise
        // buffer_timeout_1080_below.
        long bufferTimeOutMs = ((playbackInfo.compareFrameRate(PlayerConfig.buffer_timeout_framerate_threshold.getValue().longValue()) >= 0) ? PlayerConfig.buffer_timeout_1080.getValue().intValue() : PlayerConfig.buffer_timeout_1080_below.getValue().intValue());

        TPOptionalParam<Long> bufferTimeoutParam = TPOptionalParam.buildLong("optional_id_before_long_buffering_timeout_ms", bufferTimeOutMs);
        player.setOptionalParam(bufferTimeoutParam);
        TPOptionalParam<Long> prepareTimeoutParam = TPOptionalParam.buildLong("optional_id_before_long_prepare_timeout_ms", bufferTimeOutMs);
        player.setOptionalParam(prepareTimeoutParam);

        boolean useProxy = false;
        // Proxy use by play type: type 1 takes live_use_proxy, types 4 and 5 never use it, and
        // every other type takes use_proxy.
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
        // The start position comes from playbackInfo, which the reopen path moves through
        // updateStartPosition. The skip-end comes from the stored parameters.
        TPOptionalParam<Long> startTimeOptionalParam = TPOptionalParam.buildLong("optional_id_before_long_start_playing_time_ms", playbackInfo.getStartPositionMs());
        TPOptionalParam<Long> endTimeOptionalParam = TPOptionalParam.buildLong("optional_id_global_long_skip_end_time_ms", wrapperParam.skipEndPosition());
        player.setOptionalParam(startTimeOptionalParam);
        player.setOptionalParam(endTimeOptionalParam);

        // For on-demand video info, the width and height from the response are handed to the
        // system-player path. use_cgi_video_wh goes with them and chooses whether those values are
        // used.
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
            // Play types 1 and 8 are both flagged as live for the system-player path.
            if (playType == 1 || playType == 8) {
                TPOptionalParam<Boolean> isLive = TPOptionalParam.buildBoolean("optional_id_before_bool_android_mediaplayer_is_live", true);
                player.setOptionalParam(isLive);
            }
        }

        // With mediacodec_support_hardwared on, customized decoder and HDR capabilities are
        // registered. The two try blocks are independent: a TPLoadLibraryException in the first
        // skips its remaining calls, but the second registration is still attempted.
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
        // Passthrough here, and timestamped output-buffer release below, are only ever switched
        // on; with the config off, no value is sent and the player keeps its own default.
        if (PlayerConfig.enable_audio_pass_through.getValue()) {
            TPOptionalParam<Boolean> enableAudioPassthrough = TPOptionalParam.buildBoolean("optional_id_before_bool_enable_audio_passthrough", true);
            player.setOptionalParam(enableAudioPassthrough);
        }
        if (PlayerConfig.is_release_output_buffer_with_timestamp.getValue()) {
            TPOptionalParam<Boolean> enableMediaCodecReleaseOutputBuffer = TPOptionalParam.buildBoolean("optional_id_before_bool_video_enable_mediacodec_release_output_buffer_with_timestamp", true);
            player.setOptionalParam(enableMediaCodecReleaseOutputBuffer);
        }

        // mapCode returns null when the configured value has no mapping, and the latency-strategy
        // option is then left unset.
        Integer strategy = TVPlayerStrategy.PlayerTypeMapper.mapCode(PlayerConfig.audio_track_get_latency_strategy.getValue().intValue());
        if (null != strategy) {
            TPOptionalParam<Long> audioTrackGetLatencyStrategy = TPOptionalParam.buildLong("optional_id_before_int_audiotrack_get_latency_strategy", strategy.intValue());
            player.setOptionalParam(audioTrackGetLatencyStrategy);
        }

        // Runs after the base options, so its buffer, audio, render and adaptive settings land on
        // the same fresh player.
        configurePlayerOptions();
    } // end of function setupPlayer()

    /**
     * Attaches side sources for preset tracks to the new player, then replays the stored
     * selections. Subtitle entries (type 3) use only the first URL of their list, and audio
     * entries (type 2) need a non-empty play URL. Attach errors are logged and the loop continues,
     * so one bad track does not stop the others.
     */
    private void setupPresetTracks() {
        for (TVKTrackInfo info : playbackInfo.getTrackList()) {
            switch (info.trackType) {
                case 3: {
                    SubTitleTrackSelection subTitleTrackSelection = (SubTitleTrackSelection)info;

                    // A null list, an empty list or an empty first URL means there is nothing to
                    // attach for this subtitle.
                    List<String> str = subTitleTrackSelection.subTitle.getUrlList();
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
                    // Audio sources carry the key id, a file-type value and, when present, the
                    // m3u8 text. These are the same params dispatchPlayerEvent sets when it adds
                    // an audio asset at switch time.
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
            // Selected subtitles go through selectSubtitleTrack. Selected audio tracks other than
            // the original one go through selectTrackInternal with needAutoSkipMidAdOffset true,
            // which uses task id -1 and skips the 524 notice when no new video info is needed.
            if (trackInfo.isSelected && trackInfo.trackType == 3) {
                selectSubtitleTrack(trackInfo);
            } else if (trackInfo.isSelected && trackInfo.trackType == 2 && !TrackUtils.isOriginalAudioTrack(trackInfo.name)) {
                selectTrackInternal(trackInfo, true);
            }
        }
    }

    /**
     * Starts the current player and moves to state 6, the state isPlaying reports. With no player
     * it returns early and leaves the state alone. A start failure is reported, but the state
     * still becomes 6, and the first start time is stamped only while it is still 0 or less.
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
            dispatchException(exception);
        }
        playerState.changeState(6);
        if (playbackInfo.getFirstStartTime() <= 0) {
            playbackInfo.setFirstStartTime(SystemClock.elapsedRealtime());
        }
    }

    /**
     * Tears the current player down while keeping playback data. It stops playback stats, stops
     * and releases the player, detaches surfaceCallback, drops pending actions, ends switch
     * suspend states 101 and 103 and removes every task of types 0 to 3. The returned last
     * position lets reopen flows resume from it.
     */
    private long refreshPlayInfo() throws TVKPlayerWrapperException {
        playbackInfo.onStop();
        PlayerLogger.logStopInfo(logTag, playbackInfo, playerState);

        long stopPos = stopAndGetPosition();
        if (wrapperParam.renderSurface() != null) {
            wrapperParam.renderSurface().removeSurfaceCallBack(surfaceCallback);
        }
        actionDispatcher.clear();
        // Only suspend states 101 and 103 are cleared here. 102, 104, 105, 106 and 107 survive, so
        // handleStateWhenPrepared can still settle them after the next prepare.
        if (playerState.suspendIs(101, 103)) {
            playerState.changeSuspendState(100);
        }
        taskManager.removeTasks(0, 1, 2, 3);

        return stopPos;
    }

    /**
     * Used when the surface goes away: marks suspend 107, tears the player down with resetInner
     * and emits 533. handleStateWhenPrepared ends 107 once a later prepare completes.
     */
    private void suspend() {
        playerState.changeSuspendState(107);
        resetInner();
        eventDispatcher.dispatch(this, 533, 0L, 0L, null);
    }

    /**
     * Shared by stop() and reset(). It reports an error when state code 9 is not allowed;
     * otherwise it moves to state 9, tears the player down, clears all extra flags and ends any
     * suspend state. The caller then sets its own final state.
     */
    private void releaseResources() {
        if (checkStateError(9)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.errorInfo.state = playerState.copy();
            exception.errorInfo.errorCode = 1;
            exception.errorInfo.message = "stop, error state";
            dispatchException(exception);
        } else {
            PlayerLogger.logApiCall(9);
            playerState.changeState(9);
            refreshPlayInfo();

            // Clearing all extra flags drops 1001 and 1002, so a later open is not blocked by an
            // earlier preload.
            playerState.removeAllExtraState();
            playerState.changeSuspendState(100);
        }
    }

    /**
     * A lighter teardown than refreshPlayInfo. It also releases the player and detaches
     * surfaceCallback, but it resets playbackInfo, leaves actionDispatcher alone, skips
     * playbackInfo.onStop and discards the stop position.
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
     * Pushes the remaining CDN URL lifetime into the data source before a prepare. It returns true
     * to go ahead, including when there is nothing to check, and false only when less than one
     * whole second of life is left after the threshold.
     */
    private boolean updateUrlExpireTime() {
        TVKNetVideoInfo videoInfo = playbackInfo.getNetVideoInfo();
        PlayerDataSource dataSource = playbackInfo.getDataSource();
        if (!(videoInfo instanceof TVKVideoInfo) || dataSource == null) {
            return true;
        }

        // 相对时间戳(ms)
        long cdnUrlExpireTime = ((TVKVideoInfo) videoInfo).getCdnUrlExpireTimeStamp();
        // The expiry stamp is compared against SystemClock.elapsedRealtime() below, so both sit on
        // that clock.
        long urlExpireThreshold = PlayerConfig.cdn_url_expire_threshold.getValue().longValue();
        // A stamp of 0 or less, or a negative threshold, disables the check and lets playback
        // proceed.
        if (cdnUrlExpireTime <= 0 || urlExpireThreshold < 0) {
            TVKLogger.info(logTag, "updateUrlExpireTime abort ; cdnUrlExpireTime = " + cdnUrlExpireTime + " \uff0c urlExpireThreshold = " + urlExpireThreshold);
            return true;
        }

        // Worked case: stamp 100000, now 40000 and threshold 30000 give 30000 ms, so 30 s is set
        // as the alive time. With now at 69500 only 500 ms remain, integer division turns that
        // into 0, and the method returns false.
        long aliveTime = cdnUrlExpireTime - SystemClock.elapsedRealtime() - urlExpireThreshold;
        TVKLogger.info(logTag, "updateUrlExpireTime; dump : "
                + "cdnUrlExpireTime = " + cdnUrlExpireTime
                + " ; urlExpireThreshold = " + urlExpireThreshold
                + " ; aliveTime = " + aliveTime
                + " ; ct = " + (videoInfo.getCGIVideoInfo() == null ? "null" : videoInfo.getCGIVideoInfo().getCt()));
        // 为有效剩余时间，转换为s
        long aliveSeconds = aliveTime / 1000;
        if (aliveSeconds <= 0) {
            TVKLogger.info(logTag, "updateUrlExpireTime failed; aliveTime not enough! restart : aliveTime = " + aliveTime);
            return false;
        }

        TVKLogger.info(logTag, "updateUrlExpireTime done; aliveTime = " + aliveTime);
        dataSource.setUrlAliveTime((int) aliveSeconds);
        return true;
    }

    /**
     * 渲染表面回调，转发给播放器
     */
    private class SurfaceEventHandler implements RenderSurface.SurfaceListener {
        @Override
        public void onSurfaceChanged(Object surface, int width, int height) {
            PlayerWrapper.this.handleSurfaceChanged(surface, width, height);
        }

        @Override
        public void onSurfaceCreated(Object surface) {
            PlayerWrapper.this.handleSurfaceCreated(surface);
        }

        @Override
        public void onSurfaceDestroy(Object surface) {
            // Destroy goes to handleSurfaceDestroy here, while the other forwarders in this file
            // call onSurfaceDestroyed.
            PlayerWrapper.this.handleSurfaceDestroy(surface);
        }
    }

    /**
     * Same two-argument shape as InfoCallback: the info code plus an optional parameter.
     */
    interface InfoHandler {
        void handle(int what, TPOnInfoParam param);
    }

    /**
     * First half of prepareInternal. It returns true only after the media source is checked, any
     * old player released, a new player created and configured, preset tracks attached and the
     * main asset opened. Each failing step dispatches an exception and returns false, so
     * playVideoWithMediaSource does not run after a failed setup.
     */
    private boolean playVideo() throws TVKPlayerWrapperException {
        TVKLogger.info(logTag, "playVideoWithMediaSourceTop.");
        // A missing or invalid media source is reported as error type 200 with code and sub-code
        // 111007.
        if (playbackInfo.getMediaSource() == null) {
            // build exception
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commonInfo.stateSnapshot = this.playerState.copy();
            exception.commonInfo.scenario = 2;
            exception.commonInfo.desc = "play video, but media source in playback info is null";
            exception.errorInfo.errorType = 200;
            exception.errorInfo.errorCode = 111007;
            exception.errorInfo.subErrorCode = 111007;
            this.dispatchException(exception);
            return false;
        }
        if (!playbackInfo.getMediaSource().isValid()) {
            // build exception
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commonInfo.stateSnapshot = this.playerState.copy();
            exception.commonInfo.scenario = 2;
            exception.commonInfo.desc = "play video, but media source in playback info is invalid";
            exception.errorInfo.errorType = 200;
            exception.errorInfo.errorCode = 111007;
            exception.errorInfo.subErrorCode = 111007;
            this.dispatchException(exception);
            return false;
        }
        // Releases any previous player first, since setupPlayer always builds a new instance.
        stopAndGetPosition();

        // Play type 8 opens the media source itself with the stored user, video and net info plus
        // the positions. Anything it throws is only logged, and the prepare continues.
        if (wrapperParam.videoInfo().getPlayType() == 8) {
            playbackInfo.prepareSource();
            try {
                playbackInfo.getMediaSource().open(wrapperParam.videoInfo(), wrapperParam.userInfo(), playbackInfo.getNetVideoInfo(),
                        wrapperParam.startPosition(), wrapperParam.skipEndPosition(), playbackInfo.getRequestParams());
            } catch (Throwable throwable) {
                TVKLogger.printStackTrace(logTag, throwable);
            }
        }

        setupPlayer();

        // Flag 1002 means setupPlayer handed the asset to preload instead of creating a player, so
        // preparing stops here.
        if (playerState.hasExtra(1002)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commonInfo.stateSnapshot = this.playerState.copy();
            exception.commonInfo.scenario = 1;
            exception.commonInfo.desc = "play video, block prepare.";
            dispatchException(exception);
            return false;
        }

        // Preset side tracks are attached before the main asset is opened.
        setupPresetTracks();

        if (!setupMediaSource()) {
            // build exception
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commonInfo.scenario = 2;
            exception.commonInfo.stateSnapshot = this.playerState.copy();
            exception.commonInfo.desc = "play video, set dataSource occur I/O exception";
            exception.errorInfo.errorType = 200;
            exception.errorInfo.errorCode = 111007;
            exception.errorInfo.subErrorCode = 111007;
            this.dispatchException(exception);
            return false;
        }

        return true;
    }

    /**
     * Final teardown. refreshPlayInfo normally releases the player already, but the finally block
     * still releases any player left, recycles all six models and ends in state 12 with suspend
     * 100, even when refreshPlayInfo threw.
     */
    private void releaseInner() throws TVKPlayerWrapperException {
        try {
            refreshPlayInfo();
        } catch (IllegalStateException e) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commonInfo.scenario = 1;
            exception.commonInfo.stateSnapshot = this.playerState.copy();
            exception.commonInfo.desc = "release inner, tp player occur exception, " + e.getMessage();
            this.dispatchException(exception);
        } finally {
            if (player != null) {
                player.release();
            }
            for (LogContextAware component : components) {
                component.recycle();
            }

            playerState.changeState(12);
            playerState.changeSuspendState(100);
        }
    }

    /**
     * Stops, resets and releases the current player, then clears the field. It returns the best
     * known position, or 0 with no player. Reset and release are each attempted even when an
     * earlier step failed.
     */
    private long stopAndGetPosition() {
        if (player == null) {
            return 0L;
        }
        // The position is read before stop, and a positive reading after stop replaces it. 12000
        // before and 0 after keeps 12000; 12000 before and 12040 after returns 12040.
        long position = player.getCurrentPositionMs();
        try {
            player.stop();
            long result = player.getCurrentPositionMs();
            if (result > 0) {
                position = result;
            }
        } catch (IllegalStateException e) {
            // build exception
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commonInfo.scenario = 1;
            exception.commonInfo.stateSnapshot = this.playerState.copy();
            exception.commonInfo.desc = "stop inner, tp player occur exception, " + e.getMessage();
            this.dispatchException(exception);
        }
        try {
            player.reset();
        } catch (IllegalStateException e) {
            TVKLogger.error(logTag, "reset IllegalStateException: " + e.getMessage());
        }
        try {
            player.release();
        } catch (IllegalStateException e) {
            TVKLogger.error(logTag, "release IllegalStateException: " + e.getMessage());
        }
        // Clearing the field makes later calls such as pausePlayer and getSecondBufferPercent see
        // no player.
        player = null;
        return position;
    }

    /**
     * settingAudioFeature
     */
    @SuppressLint("WrongConstant")
    private void setAudioAttributes() {
        // Applies audio attributes from the video info as a pre-open option. It skips when there
        // is no video info, on API levels below 21 where AudioAttributes does not exist, and when
        // no attributes were given. Each null field is left at the builder default.
        if (wrapperParam.videoInfo() == null) {
            return;
        }

        // 高版本手机才需audioAttributes
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        TVKAudioAttributes tvkAudioAttributes = wrapperParam.videoInfo().getAudioAttributes();
        if (tvkAudioAttributes == null) {
            return;
        }

        Integer streamType = tvkAudioAttributes.getLegacyStreamType();
        Integer contentType = tvkAudioAttributes.getContentType();
        Integer usage = tvkAudioAttributes.getUsage();

        TVKLogger.info(logTag,
                "setAudioAttributes streamType = " + streamType + " ; contentType = " + contentType + " ; usage = "
                        + usage);

        try {
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            if (streamType != null) {
                builder.setLegacyStreamType(streamType);
            }
            if (contentType != null) {
                builder.setContentType(contentType);
            }
            if (usage != null) {
                builder.setUsage(usage);
            }

            AudioAttributes audioAttributes = builder.build();
            TPOptionalParam<Object> optionalParam = TPOptionalParam
                    .buildObject("optional_id_before_object_audio_attributes", audioAttributes);
            // Any exception from the builder or the player is logged, and playback continues
            // without the attributes.
            player.setOptionalParam(optionalParam);
        } catch (Exception e) {
            TVKLogger.printException(logTag, e, "setAudioAttributes error");
        }
    }

    /**
     * 设置优先选择设备
     */
    private void setAudioPreferredDevice() {
        // Skips when there is no video info or no preferred device. Otherwise it passes the device
        // object first and then the flag that enables it.
        if (wrapperParam.videoInfo() == null) {
            return;
        }

        TVKAudioPreferredDevice tvkAudioPreferredDevice = wrapperParam.videoInfo().getAudioPreferredDevice();
        if (tvkAudioPreferredDevice == null) {
            TVKLogger.info(logTag, "setAudioPreferredDevice disable");
            return;
        }
        TVKLogger.info(logTag, "setAudioPreferredDevice device = " + tvkAudioPreferredDevice);

        AudioDeviceInfo info = tvkAudioPreferredDevice.getAudioDeviceInfo();

        TPOptionalParam<Boolean> tpOptionalParamBool = TPOptionalParam
                .buildBoolean("optional_id_before_bool_enable_preferred_audio_device_info", true);
        TPOptionalParam<Object> tpOptionalParamObj = TPOptionalParam
                .buildObject("optional_id_global_object_preferred_audio_device_info", info);

        player.setOptionalParam(tpOptionalParamObj);
        player.setOptionalParam(tpOptionalParamBool);
    }

    /**
     * Sets buffering, accurate-start, decoder, audio, duration and auto-start options, then calls
     * the narrower setters at the end. The buffer pool size starts at buffer_pool_min_size and is
     * replaced unless min_buffer_mode is "1". Live play type 1 takes the livestreaming value, with
     * a separate one when live_type is "QAGame"; other types take a high or average size by source
     * type.
     */
    private void configurePlayerOptions() {
        long bufferSize = PlayerConfig.buffer_pool_min_size.getValue().intValue();
        if (wrapperParam.videoInfo() == null
                || 1 != DisplayUtils.parseInt(wrapperParam.videoInfo().getConfigMapValue("min_buffer_mode", ""), 0)) {
            if (wrapperParam.videoInfo() != null && wrapperParam.videoInfo().getPlayType() == 1) {
                if ("QAGame".equals(wrapperParam.videoInfo().getConfigMapValue("live_type", ""))) {
                    bufferSize = PlayerConfig.buffer_pool_livestreaming_dati.getValue().intValue();
                } else {
                    bufferSize = PlayerConfig.buffer_pool_liveStreaming.getValue().intValue();
                }
            } else {
                boolean isSelfAdaptive = isSelfAdaptive();
                // Source types 4 and 5 take the high sizes, and each size has a self-adaptive
                // variant. Source type 4 with self_adaptive "true" picks
                // buffer_pool_higSize_self_adaption; source type 1 without it picks
                // buffer_pool_avgSize.
                bufferSize = (playbackInfo.getSourceType() == 4
                        || playbackInfo.getSourceType() == 5)
                        ? (isSelfAdaptive ? PlayerConfig.buffer_pool_higSize_self_adaption.getValue()
                        : PlayerConfig.buffer_pool_higSize.getValue()).intValue()
                        : (isSelfAdaptive ? PlayerConfig.buffer_pool_avgSize_self_adaption.getValue()
                        : PlayerConfig.buffer_pool_avgSize.getValue()).intValue();
            }
        }
        // Zero or negative sizes are not sent, leaving the player's own default.
        if (bufferSize > 0) {
            TPOptionalParam<Long> tpOptionalParamLong = TPOptionalParam
                    .buildLong("optional_id_before_long_buffer_packet_total_duration_ms", bufferSize);
            player.setOptionalParam(tpOptionalParamLong);
        }
        // Prepare-time buffer: live play type 1 uses the livestreaming preload size and everything
        // else the on-demand one. Again, only positive values are sent.
        long minBufferSize = 0;
        if (wrapperParam.videoInfo() != null && wrapperParam.videoInfo().getPlayType() == 1) {
            minBufferSize = PlayerConfig.preload_buffer_size_livestreaming.getValue();
        } else {
            minBufferSize = PlayerConfig.preload_buffer_size_vod.getValue();
        }
        if (minBufferSize > 0) {
            TPOptionalParam<Long> tpOptionalParamLong = TPOptionalParam
                    .buildLong("optional_id_before_long_prepare_packet_total_duration_ms", minBufferSize);
            player.setOptionalParam(tpOptionalParamLong);
        }
        // 时长低于阈值时开启精准起播
        if (PlayerConfig.enable_accurate_startpos.getValue()
                && playbackInfo.getNetVideoInfo().getDuration() < PlayerConfig.duration_of_accurate_startpos.getValue()) {
            // Reached only when the switch is on and the net video's duration is below the limit.
            // The duration test dereferences net video info, which must therefore be set whenever
            // enable_accurate_startpos is on.
            TPOptionalParam<Boolean> tpOptionalParamBool = TPOptionalParam.buildBoolean(
                    "optional_id_before_bool_start_playing_time_accurate_seek",
                    PlayerConfig.enable_accurate_startpos.getValue());
            player.setOptionalParam(tpOptionalParamBool);
        }

        // 检测到force_accurate_start_pos，直接使用accurate seek
        if ("1".equals(wrapperParam.videoInfo()
                .getConfigMapValue("force_accurate_start_pos", "0"))) {
            // Runs after the duration rule, so a forced "1" turns accurate seek on even for videos
            // above the duration limit.
            TPOptionalParam<Boolean> tpOptionalParamBool = TPOptionalParam
                    .buildBoolean("optional_id_before_bool_start_playing_time_accurate_seek", true);
            player.setOptionalParam(tpOptionalParamBool);
        }

        // 清晰度切换，重置硬解
        if (PlayerConfig.reset_decoder_on_def_switch.getValue()) {
            // This option and the latency-compensation option below are sent only when their
            // switch is on, and then always as true.
            TPOptionalParam<Boolean> tpOptionalParamBool = TPOptionalParam.buildBoolean(
                    "optional_id_before_bool_reset_decoder_on_parameter_change",
                    PlayerConfig.reset_decoder_on_def_switch.getValue());
            player.setOptionalParam(tpOptionalParamBool);
        }
        // 开启音视频同步时延补偿
        if (PlayerConfig.enable_avsync_latency_compensation.getValue()) {
            TPOptionalParam<Boolean> tpOptionalParamBool = TPOptionalParam.buildBoolean(
                    "optional_id_before_bool_enable_audio_renderer_latency_compensation",
                    PlayerConfig.enable_avsync_latency_compensation.getValue());
            player.setOptionalParam(tpOptionalParamBool);
        }
        // 系统播放器环境开启
        TPOptionalParam<Boolean> tpOptionalParamBool = TPOptionalParam.buildBoolean(
                "optional_id_before_bool_android_mediaplayer_allow_check_buffering_by_position",
                PlayerConfig.check_buffer_by_position.getValue());
        // Sent whatever its value, unlike the optional switches around it.
        player.setOptionalParam(tpOptionalParamBool);
        // 系统播放器环境开启，设置视频长度
        // seconds => milliseconds
        if (playbackInfo.getNetVideoInfo() != null) {
            long duration = PlayerWrapperHelper.getTotalDuration(playbackInfo.getNetVideoInfo());
            TPOptionalParam<Long> tpOptionalParamLong = TPOptionalParam.buildLong(
                    "optional_id_before_long_android_mediaplayer_video_duration_ms",
                    TimeUnit.SECONDS.toMillis(duration));
            player.setOptionalParam(tpOptionalParamLong);
        }

        // Auto-start after prepare follows the stored flag; canAutoStart relies on the same flag.
        TPOptionalParam<Boolean> tpOptionalBool = TPOptionalParam.buildBoolean(
                "optional_id_before_boolean_enable_autostart_after_prepared",
                wrapperParam.isVideoAutoStartEnable());
        player.setOptionalParam(tpOptionalBool);

        // This option goes to TPMgr rather than to the player instance, and it is sent on every
        // configure.
        TPOptionalParam<Boolean> tpOptionalBool2 = TPOptionalParam.buildBoolean(
                "tp_mgr_config_key_global_bool_enable_mediacodec_instance_count_limit",
                PlayerConfig.is_mediacodec_instance_cnt_limit.getValue()
        );
        TPMgr.addOptionalParam(tpOptionalBool2);
        if (PlayerConfig.enable_audio_volume_by_postprocess.getValue()) {
            TPOptionalParam<Boolean> tpOptionalParamVolume = TPOptionalParam.buildBoolean(
                    "optional_id_before_bool_enable_audio_volume_by_postprocess",
                    PlayerConfig.enable_audio_volume_by_postprocess.getValue());
            player.setOptionalParam(tpOptionalParamVolume);
        }
        // 设置底层声音同步策略
        if (PlayerConfig.enable_audio_sync_free_run.getValue()) {
            // Strategy value 1 is requested only when enable_audio_sync_free_run is on; otherwise
            // no strategy is sent.
            TPOptionalParam<Long> tpPlayerAudioAVSyncStrategy = TPOptionalParam.buildLong(
                    "optional_id_before_int_audio_avsync_strategy",
                    1L);
            player.setOptionalParam(tpPlayerAudioAVSyncStrategy);
        }

        // Only a positive non-bluetooth latency cap is sent.
        long audioLatencyLimitMs = PlayerConfig.audio_non_bluetooth_latency_limit.getValue();
        if (audioLatencyLimitMs > 0) {
            TPOptionalParam<Long> audioLatencyParam = TPOptionalParam
                    .buildLong("optional_id_before_long_audio_non_bluetooth_max_limit_latency_ms", audioLatencyLimitMs);
            player.setOptionalParam(audioLatencyParam);
        }

        // The remaining setters run last, and each of them uses the player created in setupPlayer.
        setAudioAttributes();
        setAudioPreferredDevice();
        setRenderMonitorOptions();
        applyDecoderPriority();
        setAdaptiveOptions();
        setProxyAuthentication();

    }

    /**
     * Registers the one PlayerEventListener for all eleven callback kinds. setupPlayer calls this
     * straight after creating the player, before any option or asset is set.
     */
    private void registerListeners() {
        player.setPreparedListener((InnerPlayer.PreparedListener) eventListener);
        player.setCompletionListener((InnerPlayer.CompletionListener) eventListener);
        player.setInfoListener((InnerPlayer.InfoListener) eventListener);
        player.setErrorListener((InnerPlayer.ErrorListener) eventListener);
        player.setSeekCompleteListener((InnerPlayer.SeekCompleteListener) eventListener);
        player.setVideoSizeChangedListener((InnerPlayer.VideoSizeChangedListener) eventListener);
        player.setSubtitleListener((InnerPlayer.SubtitleListener) eventListener);
        player.setVideoFrameListener((InnerPlayer.VideoFrameBufferListener) eventListener);
        player.setAudioFrameListener((InnerPlayer.AudioFrameListener) eventListener);
        player.setSnapshotListener((InnerPlayer.PlayerSnapshotCallback) eventListener);
        player.setAssetRequestListener((InnerPlayer.AssetRequestListener) eventListener);
    }

    /**
     * 点播信息时设置代理鉴权
     */
    private void setProxyAuthentication() {
        // Only on-demand info gets the proxy-authentication option; live or missing info leaves it
        // unset.
        TVKNetVideoInfo vodInfo = playbackInfo.getNetVideoInfo();
        if (vodInfo == null) {
            return;
        }
        if (vodInfo instanceof TVKVideoInfo) {
            // Strategy 2 always enables it. Strategy 1 enables it unless the encryption value
            // equals the listed string. Any other strategy sends false.
            TPOptionalParam<Boolean> optionalParam = TPOptionalParam.buildBoolean(
                    "optional_id_before_bool_use_proxy_authentication",
                    PlayerConfig.vod_proxy_authentication_strategy.getValue() == 2 ||
                            (PlayerConfig.vod_proxy_authentication_strategy.getValue() == 1 && !"8265898".equals(vodInfo.getVodEncryption())));
            player.setOptionalParam(optionalParam);
        }
    }

    /**
     * 自适应码率参数设置
     */
    private void setAdaptiveOptions() {
        // Suggested-bitrate callbacks are enabled only for self-adaptive playback, while adaptive
        // definition switching is always on. onVideoInfoForSwitchDefinition calls this method
        // again after a switch on core type 2.
        TPOptionalParam<Boolean> isVransmitSuggestedBitrateOptionalParam = TPOptionalParam.buildBoolean(
                "optional_id_global_bool_enable_suggested_bitrate_callback",
                isSelfAdaptive()
        );
        player.setOptionalParam(isVransmitSuggestedBitrateOptionalParam);

        TPOptionalParam<Boolean> tpOptionalParamBool = TPOptionalParam.buildBoolean(
                "optional_id_global_bool_enable_adaptive_switch_def", true
        );
        player.setOptionalParam(tpOptionalParamBool);
        if (playbackInfo.getNetVideoInfo() != null && playbackInfo.getNetVideoInfo() instanceof TVKVideoInfo) {
            // Upper bitrate bound for adaptation: the info's max bitrate when
            // is_adaptive_limit_bitrate is on, otherwise the fixed 100000000.
            TPOptionalParam<Long> tpOptionalParamLong = TPOptionalParam.buildLong(
                    "optional_id_global_long_adaptive_limit_bitrate_range_max",
                    PlayerConfig.is_adaptive_limit_bitrate.getValue() ? ((TVKVideoInfo) playbackInfo.getNetVideoInfo()).getMaxBitrate() : 100000000L
            );
            player.setOptionalParam(tpOptionalParamLong);
        }

        // 允许移除音轨重试时，音频渲染最大出错次数设为1
        if (PlayerConfig.is_allow_remove_track_retry.getValue()) {
            TPOptionalParam<Integer> audioRemoveOrNut = TPOptionalParam
                    .buildInt("optional_id_before_int_audio_render_max_error_count", 1);
            player.setOptionalParam(audioRemoveOrNut);
        }
    }

    private void setRenderMonitorOptions() {
        // The render monitoring period and the frame-rate thresholds come from config and are
        // always sent.
        long collectTime = PlayerConfig.drop_frame_statistics_time.getValue();
        TPOptionalParam<Long> tpRenderDropIntervalTime = TPOptionalParam
                .buildLong("optional_id_before_long_video_render_monitor_period_ms", collectTime);
        player.setOptionalParam(tpRenderDropIntervalTime);

        // 渲染框架配置开始
        // 设置渲染丢帧率阈值
        float frame_rate = PlayerConfig.drop_frame_rate_threshold.getValue();
        TPOptionalParam<Float> tpRenderDropThrehold = TPOptionalParam
                .buildFloat("optional_id_before_float_video_high_frame_drop_rate_threshold", frame_rate);
        player.setOptionalParam(tpRenderDropThrehold);
        //  设置渲染设置低帧率阈值
        float AVG_FRAMWRATE_IN_PLAYER_THRESHOLD = PlayerConfig.low_frame_rate_threshold.getValue();
        TPOptionalParam<Float> tpAvgFrameRateThrehold = TPOptionalParam
                .buildFloat("optional_id_before_float_video_low_framerate_threshold", AVG_FRAMWRATE_IN_PLAYER_THRESHOLD);
        player.setOptionalParam(tpAvgFrameRateThrehold);
        //  开启自适应帧率
        boolean is_adaptiveFramerate = PlayerConfig.adaptive_frame_rate.getValue();
        TPOptionalParam<Boolean> tpAdaptiveFrameRate = TPOptionalParam
                .buildBoolean("optional_id_before_bool_enable_video_adaptive_framerate", is_adaptiveFramerate);
        player.setOptionalParam(tpAdaptiveFrameRate);

        // 开启实时性能调试信息
        boolean support_realtime_debug_info = PlayerConfig.support_realtime_debug_info.getValue();
        // With realtime debug on, the period and low-frame-rate options are sent again under the
        // same ids, as 1000 ms and 100.0, after the configured values.
        if (support_realtime_debug_info) {
            long debugCollectTime = 1000;
            TPOptionalParam<Long> tpRenderDebugDropIntervalTime = TPOptionalParam.buildLong(
                    "optional_id_before_long_video_render_monitor_period_ms", debugCollectTime);
            player.setOptionalParam(tpRenderDebugDropIntervalTime);

            float F_debugRenderAvgFrameRate = 100.0f;
            TPOptionalParam<Float> tpRenderDebugAvgFrameRateThrehold = TPOptionalParam
                    .buildFloat("optional_id_before_float_video_low_framerate_threshold",
                            F_debugRenderAvgFrameRate);
            player.setOptionalParam(tpRenderDebugAvgFrameRateThrehold);
        }
    }


    /**
     * 状态回调类
     */
    private PlayerCallbackHub callbackHub;


    /**
     * Requests one snapshot at the current position. It returns -1 and reports when a flow is
     * suspended in 102, 104 or 105, when state code 31 is not allowed, or when a size is negative;
     * otherwise it returns 0. The image arrives later through onSnapshotTaken or onSnapshotFailed.
     * With no player, 0 is still returned although nothing is requested.
     */
    @Override
    public int captureImageInTime(int width, int height) throws IllegalStateException, IllegalArgumentException
    {
        if (playerState.suspendIs(102, 105, 104))
        {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.errorContext.state = playerState.copy();
            e.errorContext.type = 1;
            e.errorContext.message = "captureImageInTime, error state";
            dispatchException(e);
            return -1;
        }

        if (checkStateError(31))
        {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.errorContext.state = playerState.copy();
            e.errorContext.type = 1;
            e.errorContext.message = "captureImageInTime, error state";
            dispatchException(e);
            return -1;
        }

        // Zero passes this check; only negative sizes are refused.
        if (width < 0 || height < 0)
        {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.errorContext.state = playerState.copy();
            e.errorContext.type = 1;
            e.errorContext.message = "captureImageInTime, width, height less 0";
            dispatchException(e);
            return -1;
        }

        TPSnapshotParams params = new TPSnapshotParams();
        params.setWidth(width);
        params.setHeight(height);
        params.setPixelFormat(37);

        // denominator holds the tolerance before the requested position and molecule the one
        // after. Config values of 0 or below leave them at 0.
        long denominator = 0;
        if (TVKMediaPlayerConfig.PlayerConfig.post_seek_tolerance_before.getValue().intValue() > 0) {
            denominator = TVKMediaPlayerConfig.PlayerConfig.post_seek_tolerance_before.getValue().intValue();
        }
        long molecule = 0;
        if (TVKMediaPlayerConfig.PlayerConfig.post_seek_tolerance_after.getValue().intValue() > 0) {
            molecule = TVKMediaPlayerConfig.PlayerConfig.post_seek_tolerance_after.getValue().intValue();
        }

        params.setRequestedPositionMsToleranceBefore(denominator);
        params.setRequestedPositionMsToleranceAfter(molecule);

        if (player != null) {
            player.takeSnapshot(params, 0L);
        }

        return 0;
    }

    /**
     * Only subtitle tracks (type 3) can be deselected, and the index follows the same order
     * getTrackInfo returns. Out-of-range indexes and an invalid state are reported; an already
     * deselected track returns quietly.
     */
    @Override
    public void deselectTrack(int index)
    {
        // 检查状态错误
        if (checkStateError(39))
        {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.errorContext.state = playerState.copy();
            e.errorContext.type = 1;
            e.errorContext.message = "deselectTrack, error state";
            dispatchException(e);
            return;
        }

        //获取trackInfo,验证索引是否越界
        TVKTrackInfo[] array = playbackInfo.getTrackInfoList().toArray(new TVKTrackInfo[0]);
        if (index >= array.length || index < 0)
        {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.errorContext.state = playerState.copy();
            e.errorContext.type = 1;
            e.errorContext.message = "selectTrack, index out of range.";
            dispatchException(e);
            return;
        }
        //记录调用log
        PlayerWrapperHelper.PlayerLogger.logApiCall(39);

        if (!array[index].isSelected)       // 重复deselect的情况下直接返回，不需要多deselect
        {
            TVKLogger.i(logTag, "the media track has been deselected.");
            return;
        }

        if (array[index].trackType == 3)    // 仅处理类型3的track
        {
            // The flag is cleared before deselectSubtitleTrack runs, so getSelectedTrack already
            // reports no subtitle even if the player call then fails.
            array[index].isSelected = false;
            deselectSubtitleTrack(array[index]);
        }
        else
        {
            TVKLogger.i(logTag, "the media track not supported.");
        }
    }

    /**
     * Reads the stored value, so it answers without a player and in any state.
     */
    @Override
    public float getAudioGainRatio()
    {
        return wrapperParam.audioGainRatio();
    }

    /**
     * The percentage is maintained by dispatchInfo from download-progress infos. An invalid state
     * returns 0.
     */
    @Override
    public float getBufferPercent()
    {
        if (checkStateError(20))
        {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.errorContext.state = playerState.copy();
            e.errorContext.type = 1;
            e.errorContext.message = "getBufferPercent, error state";
            e.errorContext.level = 3;
            dispatchException(e);
            return 0;
        }

        return playbackInfo.getBufferPercent();
    }

    /**
     * Returns the net video info from the last video-info response, or null on a state error.
     */
    @Override
    public TVKNetVideoInfo getCurNetVideoInfo()
    {
        if (checkStateError(27))
        {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.errorContext.state = playerState.copy();
            e.errorContext.type = 1;
            e.errorContext.message = "getCurNetVideoInfo, error state";
            dispatchException(e);
            return null;
        }

        return playbackInfo.getNetVideoInfo();
    }

    @Override
    public float getCurrentPlaySpeed()
    {
        return wrapperParam.speedRato();
    }

    /**
     * Position in ms. In suspend states 102, 104, 105 and 107 the cached value is returned as is,
     * skipping the player read, the preview check and the lastPosition update. In states 6 and 7
     * the cache is refreshed from the player when it reports 0 or more.
     */
    @Override
    public long getCurrentPosition()
    {
        if (checkStateError(23))
        {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.errorContext.state = playerState.copy();
            e.errorContext.type = 1;
            e.errorContext.message = "getCurrentPosition, error state";
            e.errorContext.level = 3;
            dispatchException(e);
            return 0;
        }
        if (playerState.suspendIs(102))
        {
            return playbackInfo.getCurrentPosition();
        }
        if (playerState.suspendIs(104))
        {
            return playbackInfo.getCurrentPosition();
        }
        if (playerState.suspendIs(105))
        {
            return playbackInfo.getCurrentPosition();
        }
        if (playerState.suspendIs(107))
        {
            return playbackInfo.getCurrentPosition();
        }
        if (playerState.is(6, 7))
        {
            if (player != null)
            {
                long currentPosition = player.getCurrentPositionMs();
                if (currentPosition >= 0)
                {
                    playbackInfo.setCurrentPosition(currentPosition);
                }
            }
        }

        // 试看权限超时检查
        if (PlayerWrapperHelper.TrackUtils.isPermissionTimeout(playbackInfo, playbackInfo.getCurrentPosition(), playbackInfo.getLastPosition(), false))
        {
            // The preview permission ran out between the last and the current position. Error
            // 111012 is dispatched and lastPosition is not advanced, so the next call checks the
            // same span again.
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.errorContext.state = playerState.copy();
            e.errorContext.type = 2;
            e.errorCodes.mainCode = 111012;
            e.errorCodes.subCode = 111012;
            e.errorCodes.module = 200;
            e.errorContext.message = "player position [preview permission timeout] error";
            dispatchException(e);
            return playbackInfo.getCurrentPosition();
        }

        // Remembers this reading as the start of the next preview-timeout span.
        playbackInfo.setLastPosition(playbackInfo.getCurrentPosition());
        return playbackInfo.getCurrentPosition();
    }

    /**
     * The index argument is not used; the single speed value comes from dispatchInfo.
     */
    @Override
    public int getDownloadSpeed(int index)
    {
        if (checkStateError(22))
        {
            return 0;
        }

        return playbackInfo.getDownloadSpeed();
    }

    @Override
    public long getDuration()
    {
        if (checkStateError(21))
        {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.errorContext.state = playerState.copy();
            e.errorContext.type = 1;
            e.errorContext.message = "getDurationMs, error state";
            e.errorContext.level = 3;
            dispatchException(e);
            return 0;
        }

        // Duration stored at prepare or at a definition switch, not read from the player.
        return playbackInfo.getVideoMeta().getDurationMs();
    }

    @Override
    public boolean getOutputMute()
    {
        if (checkStateError(25))
        {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.errorContext.state = playerState.copy();
            e.errorContext.type = 1;
            e.errorContext.message = "getOutputMute, error state";
            dispatchException(e);
            return false;
        }

        return wrapperParam.isOutputMute();
    }

    @Override
    public TVKPlayerState getPlayerState()
    {
        return playerState;
    }

    @Override
    public int getSecondBufferPercent()
    {
        if (checkStateError(40))
        {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.errorContext.state = playerState.copy();
            e.errorContext.type = 1;
            e.errorContext.message = "getSecondBufferPercent, error state";
            e.errorContext.level = 3;
            dispatchException(e);
            return 0;
        }

        // Unlike getBufferPercent, this reads the player directly, so it returns 0 while no player
        // exists.
        if (player == null)
        {
            return 0;
        }

        return player.getBufferPercent();
    }

    /**
     * Returns the index of the first selected track of the given type, in getTrackInfo order. It
     * returns -1 when none is selected or the state check fails.
     */
    @Override
    public int getSelectedTrack(int trackType)
    {
        // 检查状态错误
        if (checkStateError(38))
        {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.errorContext.state = playerState.copy();
            e.errorContext.type = 1;
            e.errorContext.message = "selectTrack, error state";
            dispatchException(e);
            return -1;
        }

        TVKTrackInfo[] array = playbackInfo.getTrackInfoList().toArray(new TVKTrackInfo[0]);

        for (int index = 0; index < array.length; ++index)
        {
            if (array[index].trackType == trackType && array[index].isSelected)
            {
                return index;
            }
        }

        return -1;
    }

    @Override
    public String getStreamDumpInfo()
    {
        if (checkStateError(24))
        {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.errorContext.state = playerState.copy();
            e.errorContext.type = 1;
            e.errorContext.message = "getStreamDumpInfo, error state";
            dispatchException(e);
            return null;
        }

        return playbackInfo.getVideoMeta().getStreamDumpInfo();
    }

    @Override
    public TVKTrackInfo[] getTrackInfo()
    {
        // 检查状态错误
        if (checkStateError(36))
        {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.errorContext.state = playerState.copy();
            e.errorContext.type = 1;
            e.errorContext.message = "addTrackInfo, error state";
            dispatchException(e);
            return null;
        }

        // Builds a new array on each call.
        return playbackInfo.getTrackInfoList().toArray(new TVKTrackInfo[0]);
    }

    @Override
    public int getVideoHeight()
    {
        if (checkStateError(24))
        {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.errorContext.state = playerState.copy();
            e.errorContext.type = 1;
            e.errorContext.message = "getVideoHeight, error state";
            dispatchException(e);
            return 0;
        }

        return playbackInfo.getVideoMeta().getVideoHeight();
    }

    @Override
    public int getVideoRotation()
    {
        if (checkStateError(24))
        {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.errorContext.state = playerState.copy();
            e.errorContext.type = 1;
            e.errorContext.message = "getVideoRotation, error state";
            dispatchException(e);
            return 0;
        }

        return playbackInfo.getVideoMeta().getVideoRotation();
    }

    @Override
    public int getVideoWidth()
    {
        if (checkStateError(24))
        {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.errorContext.state = playerState.copy();
            e.errorContext.type = 1;
            e.errorContext.message = "getVideoWidth, error state";
            dispatchException(e);
            return 0;
        }

        return playbackInfo.getVideoMeta().getVideoWidth();
    }


    @Override
    public boolean isLoopBack()
    {
        if (checkStateError(25))
        {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.errorContext.state = playerState.copy();
            e.errorContext.type = 1;
            e.errorContext.message = "isLoopBack, error state";
            dispatchException(e);
            return false;
        }

        return wrapperParam.isLoopback();
    }

    @Override
    public boolean isPausing()
    {
        if (checkStateError(28))
        {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.errorContext.state = playerState.copy();
            e.errorContext.type = 1;
            e.errorContext.message = "isPausing, error state";
            e.errorContext.level = 3;
            dispatchException(e);
            return false;
        }

        // Paused means main state 7; the suspend state is not considered.
        return playerState.is(7);
    }

    @Override
    public boolean isPlaying()
    {
        if (checkStateError(28))
        {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.errorContext.state = playerState.copy();
            e.errorContext.type = 1;
            e.errorContext.message = "isPlaying, error state";
            e.errorContext.level = 3;
            dispatchException(e);
            return false;
        }

        // Playing means main state 6, which start() and startInner set.
        return playerState.is(6);
    }

    @Override
    public void logContext(LogContext context)
    {
        // The tag and the shared LogContext carry prefix, task id and model id. Each model listed
        // below gets the wrapper's context.
        logTag = LogContext.makeTag(context.getPrefix(), context.getTaskId(), context.getModelId(), "TVKPlayerWrapper");

        wrapperParam.setLoggerContext(new LogContext(context.getPrefix(), context.getTaskId(), context.getModelId(), "TVKPlayerWrapper"));

        callbackHub.logContext(wrapperParam.logContext());
        playerState.logContext(wrapperParam.logContext());
        wrapperParam.logContext(wrapperParam.logContext());
        playbackInfo.logContext(wrapperParam.logContext());
        actionDispatcher.logContext(wrapperParam.logContext());
        taskManager.logContext(wrapperParam.logContext());
        PlayerWrapperHelper.setLogTag(wrapperParam.logContext());
    }

    @Override
    public void onRealTimeInfoChange(int keyCode, Object valueParam) throws IllegalArgumentException
    {

        if (checkStateError(32))
        {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.errorContext.state = playerState.copy();
            e.errorContext.type = 1;
            e.errorContext.message = "onRealTimeInfoChange, error state";
            e.errorContext.level = 3;
            dispatchException(e);
            return;
        }

        // Forwarded to dispatchEvent only after the state check.
        dispatchEvent(keyCode, valueParam);

    }

    /**
     * Starts a normal open. It checks state and parameters, stores them, resets playback data,
     * seeds the current position with the start position, fills the report info and moves to state
     * 2. updateState(0) then asks actionDispatcher for video info; the video-info success
     * callbacks route play type 0 to resume().
     */
    @Override
    public void openMediaPlayer(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition, long startPositionMs, long skipEndPositionMs)
    {
        if (checkStateError(2))
        {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.errorContext.state = playerState.copy();
            e.errorContext.type = 2;
            e.errorContext.message = "openMediaPlayer, error state ";
            e.errorCodes.module = 200;
            e.errorCodes.mainCode = 111003;
            e.errorCodes.subCode = 111003;
            dispatchException(e);
            return;
        }

        // Invalid parameters are reported with sub-code 111002, and nothing is stored.
        if (!PlayerWrapperHelper.ParamChecker.isValidVideoParams(context, userInfo, videoInfo, definition, startPositionMs, skipEndPositionMs))
        {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.errorContext.state = playerState.copy();
            e.errorContext.type = 3;
            e.errorContext.message = "openMediaPlayer, params is invalid";
            e.errorCodes.module = 200;
            e.errorCodes.subCode = 111002;
            dispatchException(e);
            return;
        }

        PlayerWrapperHelper.PlayerLogger.logApiCall(2);
        wrapperParam.userInfo(userInfo);
        wrapperParam.videoInfo(videoInfo);
        wrapperParam.definition(definition);
        wrapperParam.startPosition(startPositionMs);
        wrapperParam.skipEndPosition(skipEndPositionMs);
        wrapperParam.context(context.getApplicationContext());  // 采用getApplicationContext避免持有外部Context
        // A fresh PlayerDataSource is built from the video info on each open.
        wrapperParam.mediaSource(new PlayerDataSource(videoInfo));

        playbackInfo.reset();
        // The position starts at the requested start, so getCurrentPosition has a value before any
        // player exists.
        playbackInfo.setCurrentPosition(wrapperParam.startPosition());

        PlayerWrapperHelper.PlayerLogger.logParams("api : openMediaPlayer", wrapperParam);

        // 给模型提供
        playbackInfo.getReportInfo().setFlowId(wrapperParam.flowId());
        playbackInfo.getReportInfo().setDefinition(wrapperParam.definition());
        playbackInfo.getReportInfo().setPlayerCoreType(VideoInfoParams.getPlayerCoreType(wrapperParam.videoInfo()));
        playbackInfo.getReportInfo().setTrackConfig(VideoInfoParams.getTrackConfig(wrapperParam.videoInfo()));
        playerState.changeState(2);

        updateState(0);
    }

    /**
     * Opens a local file descriptor without a video-info request. Empty user and video info are
     * stored, the media asset is built at once, the state jumps to 3 and onVideoCgiReady is called
     * with null info.
     */
    @Override
    public void openMediaPlayerByPfd(Context context, ParcelFileDescriptor fd, long startPositionMs, long skipEndPositionMs)
    {
        if (checkStateError(2))
        {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.errorContext.state = playerState.copy();
            e.errorContext.type = 3;
            e.errorContext.message = "openMediaPlayerByPfd, error state";
            e.errorCodes.module = 200;
            e.errorCodes.subCode = 111003;
            dispatchException(e);
            return;
        }

        if (!PlayerWrapperHelper.ParamChecker.isValidFileParams(context, fd, startPositionMs, skipEndPositionMs))
        {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.errorContext.state = playerState.copy();
            e.errorContext.type = 3;
            e.errorContext.message = "openMediaPlayerByPfd, params invalid";
            e.errorCodes.module = 200;
            e.errorCodes.subCode = 111002;
            dispatchException(e);
            return;
        }

        PlayerWrapperHelper.PlayerLogger.logApiCall(2);

        wrapperParam.userInfo(new TVKUserInfo());
        wrapperParam.videoInfo(new TVKPlayerVideoInfo());
        wrapperParam.startPosition(startPositionMs);
        wrapperParam.skipEndPosition(skipEndPositionMs);
        wrapperParam.context(context.getApplicationContext());  // 采用getApplicationContext避免持有外部Context
        wrapperParam.mediaSource(new PlayerDataSource(fd));

        playbackInfo.reset();
        playbackInfo.setCurrentPosition(wrapperParam.startPosition());

        PlayerWrapperHelper.MediaSourceBuilder.buildMediaAsset(playbackInfo, wrapperParam);

        playerState.changeState(3);

        eventListener.onVideoCgiReady((TVKNetVideoInfo) null);
    }

    @Override
    public void openMediaPlayerByUrl(Context context, String drmKeyType, String drmLicenseUrl, long startPositionMs, long skipEndPositionMs, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo) throws TVKPlayerWrapperException
    {
        // The CDN headers come from the user info when present; a null user info passes null
        // headers on.
        Map<String, String> mapHeader = null;
        if (userInfo != null)
        {
            mapHeader = userInfo.getCdnHttpHeader();
        }

        openMediaPlayerByUrl2(context, drmKeyType, drmLicenseUrl, startPositionMs, skipEndPositionMs, mapHeader,
                userInfo, videoInfo);
    }


    /**
     * realPlayer, playerModel, previewHolderListener and looperModel are fields separate from
     * player, playbackInfo, holderListener and looperHolder. The methods below that handle
     * download control, gain, loopback, mute, speed, seeks, track selection and view updates read
     * these fields.
     */
    private MediaPlayerControl realPlayer;
    private PlayerModel playerModel;
    private SurfaceHandler previewHolderListener;
    private LooperModel looperModel;


    /**
     * Tag used by the methods that log through logicTag; logContext updates logTag only.
     */
    private String logicTag = "TVKPlayer[TVKPlayerWrapper]";


    @Override
    public void pause() {
        // 暂停
        if (playerState.suspendIs(102)) {
            // While a rebuild is in flight (suspend 102, 104, 106 or 107), pause only records
            // state 7 and reports, leaving any player alone. handleStateWhenPrepared auto-starts
            // in none of these cases.
            playerState.changeState(7);
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.playerState = playerState.copy();
            e.context.type = 1;
            e.context.message = "pause, error state , but mark pause state";
            dispatchException(e);
            return;
        }

        if (playerState.suspendIs(104)) {
            playerState.changeState(7);
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.playerState = playerState.copy();
            e.context.type = 1;
            e.context.message = "pause, error state , but mark pause state";
            dispatchException(e);
            return;
        }

        if (playerState.suspendIs(106)) {
            playerState.changeState(7);
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.playerState = playerState.copy();
            e.context.type = 1;
            e.context.message = "pause, error state , but mark pause state";
            dispatchException(e);
            return;
        }

        if (playerState.suspendIs(107)) {
            playerState.changeState(7);
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.playerState = playerState.copy();
            e.context.type = 1;
            e.context.message = "pause, error state , but mark pause state";
            dispatchException(e);
            return;
        }

        // Outside those states, an invalid state still lets the pause through when canAutoStart
        // holds, that is main state 5 with auto-start after prepare enabled.
        if (checkStateError(8)
                && !canAutoStart()) {
            playerState.changeState(7);
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.playerState = playerState.copy();
            e.context.type = 1;
            e.context.message = "pause, error state";
            dispatchException(e);
            return;
        }
        PlayerWrapperHelper.PlayerLogger.logApiCall(8);
        // The state becomes 7 even if there is no player or its pause threw.
        pausePlayer();
        playerState.changeState(7);
    }

    @Override
    public void pauseDownload() {
        if (checkStateError(18)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.playerState = playerState.copy();
            e.context.type = 1;
            e.context.message = "pauseDownload, error state";
            dispatchException(e);
            return;
        }

        // Download control goes to realPlayer, not to player.
        if (realPlayer != null) {
            realPlayer.pauseDownload();
        }
    }


    /**
     * Refuses while flag 1002 says the asset went to preload. After the state check for code 33,
     * it runs the full prepareInternal path.
     */
    @Override
    public void prepare() {

        // prepare 被阻塞时直接返回
        if (playerState.hasExtra(1002)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.playerState = playerState.copy();
            e.context.type = 1;
            e.context.message = "prepare, block prepare.";
            dispatchException(e);
            return;
        }

        if (checkStateError(33)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.playerState = playerState.copy();
            e.context.type = 1;
            e.context.message = "prepare, error state";
            dispatchException(e);
            return;
        }

        PlayerWrapperHelper.PlayerLogger.logApiCall(33);
        prepareInternal();
    }

    /**
     * Rebuilds playback in place. It emits 528 through callbackHub, marks suspend 106, tears the
     * player down while keeping playback data, then dispatches a type-5 exception.
     * handleSuspendError handles category 5 by requesting code 9, which the success callbacks
     * route to retryPlayback; handleStateWhenPrepared ends 106.
     */
    @Override
    public void refreshPlayer() {
        callbackHub.dispatchEvent(this, 528, 0L, 0L, null);
        playerState.changeSuspendState(106);
        refreshPlayInfo();

        TVKPlayerWrapperException e = new TVKPlayerWrapperException();
        e.context.playerState = playerState.copy();
        e.context.type = 5;
        e.context.message = "api call refreshPlayer";
        dispatchException(e);
    }

    @Override
    public void release() {
        if (checkStateError(13)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.playerState = playerState.copy();
            e.context.type = 1;
            e.context.message = "release, error state";
            dispatchException(e);
            return;
        }
        PlayerWrapperHelper.PlayerLogger.logApiCall(13);
        releaseInner();
    }


    /**
     * reset() ends in state 1 after releaseResources and after clearing stored parameters with
     * clear(1). stop() ends in state 10 and keeps the stored parameters.
     */
    @Override
    public void reset() {
        releaseResources();
        wrapperParam.clear(1);
        playerState.changeState(1);
    }

    @Override
    public void resumeDownload() {
        if (checkStateError(19)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.playerState = playerState.copy();
            e.context.type = 1;
            e.context.extra = 3;
            e.context.message = "resumeDownload, error state";
            dispatchException(e);
            return;
        }
        if (realPlayer != null) {
            realPlayer.resumeDownload();
        }
    }

    @Override
    public void seekForLive(long ms) {
        // 针对播放中直播,或者dvr接口入参时长需要是秒,外部传入可能是毫秒,需要进行统一处理
        long timeSec = ms;
        // Values longer than 10 characters are treated as ms. 12345678901234 becomes 12345678901,
        // while 1234567890 passes unchanged. The length counts a minus sign too, so -1234567890
        // (11 characters) is divided as well.
        if (String.valueOf(timeSec).length() > 10) {
            timeSec /= 1000;
        }
        PlayerWrapperHelper.PlayerLogger.logSeekForLive(logicTag, ms, playerModel);
        // Suspend 105 is set before the teardown and is not cleared by refreshPlayInfo.
        // handleStateWhenPrepared ends it with state 5 and onPrepared.
        playerState.changeSuspendState(105);
        wrapperParam.livePlayBackTimeSec(timeSec);
        refreshPlayInfo();

        // Sends code 7 to actionDispatcher; the live success callback routes play type 7 to
        // onPlayerStop, which prepares again.
        updateState(7);
    }

    @Override
    public void seekTo(int msec) {
        if (checkStateError(14)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.playerState = playerState.copy();
            e.context.type = 1;
            e.context.message = "seekTo, error state";
            dispatchException(e);
            return;
        }
        // Before state 5, the target and mode 0 are also kept on playerModel; seekInner is called
        // either way.
        if (playerState.less(5)) {
            playerModel.setSeekPosition((long) msec);
            playerModel.setSeekMode(0);
        }
        PlayerWrapperHelper.PlayerLogger.logApiCall(14);
        seekInner(msec, 0);
    }


    @Override
    public void seekToAccuratePos(int msec) {
        if (checkStateError(14)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.playerState = playerState.copy();
            e.context.type = 1;
            e.context.message = "seekToAccuratePos, error state";
            dispatchException(e);
            return;
        }

        // Same as seekTo, with mode 3 for an accurate seek.
        if (playerState.less(5)) {
            playerModel.setSeekPosition((long) msec);
            playerModel.setSeekMode(3);
        }

        PlayerWrapperHelper.PlayerLogger.logApiCall(14);
        seekInner(msec, 3);
    }

    /**
     * currently not supported
     **/
    @Override
    public void seekToAccuratePosFast(int msec) {
        if (checkStateError(14)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.playerState = playerState.copy();
            e.context.type = 1;
            e.context.message = "seekToAccuratePosFast, error state";
            dispatchException(e);
            return;
        }
        // Even in a valid state the call ends in an unsupported-API report of type 3, and nothing
        // reaches the player.
        TVKPlayerWrapperException e = new TVKPlayerWrapperException();
        e.context.playerState = playerState.copy();
        e.context.type = 3;
        e.context.message = "seekToAccuratePosFast, unsupported api now";
        dispatchException(e);
    }

    /**
     * Selects one track by its index in the track list. Subtitle selection first clears every
     * other selected subtitle. Audio selection clears the other selected audio tracks and needs
     * state code 12 to be allowed; it then goes through selectTrackInternal without the auto-skip
     * flag, so a 524 notice is sent.
     */
    @Override
    public void selectTrack(int trackIndex) {
        if (checkStateError(37)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.playerState = playerState.copy();
            e.context.type = 1;
            e.context.message = "selectTrack, error state";
            dispatchException(e);
            return;
        }
        TVKTrackInfo[] trackInfos = playerModel.trackInfoList().toArray(new TVKTrackInfo[0]);
        if (trackIndex >= trackInfos.length || trackIndex < 0) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.playerState = playerState.copy();
            e.context.type = 1;
            e.context.message = "selectTrack, index out of range.";
            dispatchException(e);
            return;
        }

        PlayerWrapperHelper.PlayerLogger.logApiCall(37);
        // Selecting the track that is already selected returns without any player call.
        if (trackInfos[trackIndex].isSelected) {
            TVKLogger.info(logicTag, "the media track has been selected.");
            return;
        }
        if (trackInfos[trackIndex].trackType == 3) {
            for (TVKTrackInfo info : playerModel.trackInfoList()) {
                if (info.trackType == 3 && info.isSelected) {
                    info.isSelected = false;
                }
            }
            trackInfos[trackIndex].isSelected = true;
            selectSubtitleTrack(trackInfos[trackIndex]);
        } else if (trackInfos[trackIndex].trackType == 2) {
            for (TVKTrackInfo info : playerModel.trackInfoList()) {
                if (info.trackType == 2 && info.isSelected) {
                    info.isSelected = false;
                }
            }
            trackInfos[trackIndex].isSelected = true;
            //  同步选中的音轨
            if (checkStateError(12)) {
                TVKPlayerWrapperException e = new TVKPlayerWrapperException();
                e.context.type = 3;
                e.context.playerState = playerState.copy();
                e.context.message =
                        "switch audio track, but state is error : " + playerState;
                e.codes.module = 200;
                e.codes.code = 111003;
                dispatchException(e);
                return;
            }
            // false makes selectTrackInternal use task id 9999 when no new video info is needed.
            selectTrackInternal(trackInfos[trackIndex], false);
        }else{
            TVKLogger.info(logicTag, "the media track not supported.");
        }
    }

    @Override
    public void setAudioGainRatio(float audioGainRatio) {
        if (checkStateError(17)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.playerState = playerState.copy();
            e.context.type = 1;
            e.context.message = "setAudioGainRatio, error state";
            dispatchException(e);
            return;
        }
        // Stored first, so the value also reaches the next player built by setupPlayer.
        wrapperParam.audioGainRatio(audioGainRatio);
        if (realPlayer != null) {
            realPlayer.setAudioGainRatio(audioGainRatio);
        }
    }

    @Override
    public void setLoopback(boolean loopback) {
        if (checkStateError(16)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.playerState = playerState.copy();
            e.context.type = 1;
            e.context.message = "setLoopback, error state";
            dispatchException(e);
            return;
        }
        PlayerWrapperHelper.PlayerLogger.logApiCall(16);
        // The loop end is duration minus skip-end, as in setupPlayer and onPrepared.
        wrapperParam.loopback(loopback);
        if (null != realPlayer) {
            realPlayer.setLoopback(loopback,
                    wrapperParam.startPosition(),
                    playerModel.mediaInfo().duration() - wrapperParam.skipEndPosition());
        }

    }

    @Override
    public void setNextLoopVideoInfo(TVKPlayerVideoInfo loopVideoInfo,
            String loopDefinition) {
        if (checkStateError(42)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.playerState = playerState.copy();
            e.context.type = 1;
            e.context.message = "setNextLoopVideoInfo, error state";
            dispatchException(e);
            return;
        }
        wrapperParam.videoInfo(loopVideoInfo);
        wrapperParam.definition(loopDefinition);
        // Stores the next loop video and definition, then hands code 4 to actionDispatcher;
        // on-demand success routes play type 4 to onPlayerEvent.
        actionDispatcher.dispatch(4, wrapperParam, playerModel);
    }

    @Override
    public boolean setOutputMute(boolean bOutputMute) {
        if (checkStateError(15)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.playerState = playerState.copy();
            e.context.type = 1;
            e.context.message = "setOutputMute, error state";
            dispatchException(e);
            return false;
        }
        PlayerWrapperHelper.PlayerLogger.logApiCall(15);
        wrapperParam.outputMute(bOutputMute);
        if (realPlayer != null) {
            realPlayer.setOutputMute(wrapperParam.isOutputMute());
        }
        // Returns false only on a state error; true does not mean a player received the change.
        return true;
    }

    @Override
    public void setPlaySpeedRatio(float speedRatio) {
        if (checkStateError(6)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.playerState = playerState.copy();
            e.context.type = 1;
            e.context.message = "setPlaySpeedRatio, error state";
            dispatchException(e);
            return;
        }
        PlayerWrapperHelper.PlayerLogger.logApiCall(6);
        // Applied from wrapperParam, the same value a later player receives in setupPlayer.
        wrapperParam.speedRatio(speedRatio);
        if (realPlayer != null) {
            realPlayer.setPlaySpeedRatio(wrapperParam.speedRato());
        }
    }

    @Override
    public void setVideoScaleParam(float ratio) {
        if (checkStateError(5)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.playerState = playerState.copy();
            TVKLogger.info(logicTag, "monet release surface for player");
            e.context.type = 1;
            e.context.message = "setVideoScaleParam, error state";
            dispatchException(e);
            return;
        }
        PlayerWrapperHelper.PlayerLogger.logApiCall(5);
        // Scale and axis settings go to the video view, not to the player.
        wrapperParam.viewScaleParam(ratio);
        if (wrapperParam.videoView() != null) {
            wrapperParam.videoView().setScaleParam(ratio);
        }
    }

    @Override
    public void setXYaxis(int axis) {
        if (checkStateError(5)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.playerState = playerState.copy();
            e.context.type = 1;
            e.context.message = "setXYaxis, error state";
            dispatchException(e);
            return;
        }
        PlayerWrapperHelper.PlayerLogger.logApiCall(5);
        wrapperParam.viewXYaxis(axis);
        if (wrapperParam.videoView() != null) {
            wrapperParam.videoView().setXYaxis(wrapperParam.viewXYaxis());
        }
    }

    @Override
    public void start() {
        // Mirror of pause(): during suspend 102, 104, 106 or 107 it only records state 6.
        // handleStateWhenPrepared calls startInner for 104, 106 and 107 when it finds state 6.
        if (playerState.suspendIs(102)) {
            playerState.changeState(6);
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.playerState = playerState.copy();
            e.context.type = 1;
            e.context.message = "start, error state，but mark started";
            dispatchException(e);
            return;
        }

        if (playerState.suspendIs(104)) {
            playerState.changeState(6);
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.playerState = playerState.copy();
            e.context.type = 1;
            e.context.message = "start, error state，but mark started";
            dispatchException(e);
            return;
        }

        if (playerState.suspendIs(106)) {
            playerState.changeState(6);
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.playerState = playerState.copy();
            e.context.type = 1;
            e.context.message = "start, error state，but mark started";
            dispatchException(e);
            return;
        }

        if (playerState.suspendIs(107)) {
            playerState.changeState(6);
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.playerState = playerState.copy();
            e.context.type = 1;
            e.context.message = "start, error state，but mark started";
            dispatchException(e);
            return;
        }
        if (checkStateError(7)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.playerState = playerState.copy();
            e.context.type = 1;
            e.context.message = "start, error state";
            dispatchException(e);
            return;
        }
        PlayerWrapperHelper.PlayerLogger.logApiCall(7);
        startInner();
    }

    @Override
    public void stop() {
        releaseResources();
        playerState.changeState(10);
    }

    @Override
    public void switchDefinition(String definition)
            throws IllegalStateException, IllegalArgumentException {
        if (checkStateError(11)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.type = 1;
            e.context.message = "switchDefinition, error state";
            e.context.playerState = playerState.copy();
            dispatchException(e);
            return;
        }
        if (definition == null) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.type = 1;
            e.context.message = "switchDefinition, definition null";
            e.context.playerState = playerState.copy();
            dispatchException(e);
            return;
        }
        // The three-argument switchDefinition repeats the state and null checks using the stored
        // user and video info.
        switchDefinition(wrapperParam.userInfo(), wrapperParam.videoInfo(), definition);
    }

    @Override
    public void switchDefinitionWithReopen(TVKUserInfo userInfo,
            TVKPlayerVideoInfo videoInfo, String definition)
            throws IllegalStateException, IllegalArgumentException {
        if (checkStateError(11)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.playerState = playerState.copy();
            e.context.type = 1;
            e.context.message = "switchDefinition, error state";
            dispatchException(e);
            return;
        }
        if (definition == null) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.playerState = playerState.copy();
            e.context.type = 1;
            e.context.message = "switchDefinition, definition null";
            dispatchException(e);
            return;
        }
        if (userInfo == null) {
            userInfo = wrapperParam.userInfo();
        }
        if (videoInfo == null) {
            videoInfo = wrapperParam.videoInfo();
        }
        PlayerWrapperHelper.PlayerLogger.logApiCall(11);
        // Forces a full reopen with isClosed true; null user or video info has already fallen back
        // to the stored values.
        openDefinition(userInfo, videoInfo, definition, true);
    }


    @Override
    public void updatePlayerVideoView(ITVKVideoViewBase videiViewBase) {
        if (checkStateError(3)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.context.playerState = playerState.copy();
            e.context.type = 1;
            e.context.message = "updatePlayerVideoView, error state";
            dispatchException(e);
            return;
        }
        PlayerWrapperHelper.PlayerLogger.logApiCall(3);

        // The identity check skips rebuilding the surface when the same view is passed again.
        if (wrapperParam.playerView() == videiViewBase) {
            TVKLogger.info(logicTag, "updatePlayerVideoView: same view , so return");
            return;
        }
        TVKVideoView videoView = null;
        // Any view that is not a TVKVideoView is stored as null, which detaches the output further
        // down when no surface is ready.
        if (videiViewBase instanceof TVKVideoView) {
            videoView = (TVKVideoView) videiViewBase;
            videoView.setXYaxis(wrapperParam.viewXYaxis());
        }

        // Stored before the surface work, so setPlayerSurface and later callbacks see the new
        // view. If a ready surface results, updateRenderSurface attaches it and, for player types
        // 1 and 2, also prepares again.
        wrapperParam.playerView(videoView);

        wrapperParam.videoView(videoView);
        // The new view gets the media size known so far.
        if (videoView != null && playerModel.mediaInfo() != null) {
            videoView.setFixedSize(playerModel.mediaInfo().videoWidth(), playerModel.mediaInfo().videoHeight());
        }
        // 以下逻辑只在需要重新设置渲染surface时执行
        if (wrapperParam.vrControl() != null && !playerModel.isRenderSurfaceRequired()
                && playerModel.renderConfigType() == -1) {
            // With VR control active, no render surface required and render config type -1, the
            // surface is left as it is.
            return;
        }

        // 1. 重新生成surfaceHolder，决定当前videoView是否可用
        wrapperParam.renderSurface(videoView, looperModel.getLooper(), previewHolderListener);

        // 2. 判断当前的surfaceHolder对象是否可用
        if (wrapperParam.renderSurface() != null
                && wrapperParam.renderSurface().isSurfaceReady()) {
            // surfaceHolder可用时,更新到播放器surface
            updateRenderSurface();
        } else {
            // surfaceHolder不可用且没有videoView时，解绑播放器surface
            if (videoView == null) {
                // No ready surface and no view: the player is told to drop its display.
                setPlayerSurface(realPlayer, null, wrapperParam.playerView());
            }
        }
    }

    /**
     * Forwards RenderSurface render callbacks to the wrapper's surface handlers.
     */
    private class SurfaceHandler implements RenderSurface.RenderCallback {

        @Override
        public void onSurfaceCreated(Object surface) {
            handleSurfaceCreated(surface);
        }


        @Override
        public void onSurfaceChanged(Object surface, int width, int height) {
            handleSurfaceChanged(surface, width, height);
        }

        @Override
        public void onSurfaceDestroy(Object surface) {
            onSurfaceDestroyed(surface);
        }
    }


    @Override
    public void updateUserInfo(final TVKUserInfo userInfo) {
        // Only stores the user info, which later video-info requests use.
        if (!checkStateError(4)) {
            PlayerWrapperHelper.PlayerLogger.logApiCall(4);
            wrapperParam.userInfo(userInfo);
        } else {
            final TVKPlayerWrapperException error = new TVKPlayerWrapperException();
            error.commonInfo.state = playerState.copy();
            error.commonInfo.level = 1;
            error.commonInfo.message = "updateUserInfo, error state";
            dispatchException(error);
        }
    }

    /**
     * Runs an audio-track switch on the current player. It checks the target track, opens or
     * reuses a type-1 task and drops work for a missing or superseded task. It then selects the
     * track asynchronously, first attaching the audio asset when the player does not yet list the
     * track.
     */
    private void dispatchPlayerEvent(PlayerModel.PlaybackInfoEvent playerEvent) throws TVKPlayerWrapperException {
        final String trackName = playerEvent.getTrackName();
        final TVKTrackInfo trackInfo = findTrackInfo(2, trackName);
        TVKNetVideoInfo.AudioTrackInfo audioTrackInfo = null;
        if (trackInfo != null) {
            audioTrackInfo = ((AudioTrackSelection) (trackInfo)).audioTrack;
        }
        // A non-original track needs stored track info. Without it the switch ends, suspend
        // returns to 100 and the task is cancelled.
        if (!PlayerWrapperHelper.TrackUtils.isOriginalAudioTrack(trackName) && audioTrackInfo == null) {
            final TVKPlayerWrapperException error = new TVKPlayerWrapperException();
            error.commonInfo.state = playerState.copy();
            error.commonInfo.level = 1;
            error.commonInfo.message = "select audio track, but audio track info is null .";
            dispatchException(error);
            playerState.changeSuspendState(100);
            taskManager.cancelTask(1, playerEvent.getTaskId());
            return;
        }
        if (!PlayerWrapperHelper.TrackUtils.isOriginalAudioTrack(trackName) && audioTrackInfo != null
                && TextUtils.isEmpty(audioTrackInfo.getAudioPlayUrl())) {
            final TVKPlayerWrapperException error = new TVKPlayerWrapperException();
            error.commonInfo.state = playerState.copy();
            error.commonInfo.level = 1;
            error.commonInfo.message = "select audio track, new track, audio track play url null .";
            dispatchException(error);
            playerState.changeSuspendState(100);
            taskManager.cancelTask(1, playerEvent.getTaskId());
            return;
        }
        // Task id -1 means no task exists yet, so one is added here, and a duplicate add stops the
        // switch. Id 9999 from selectTrackInternal is not -1 and is checked as is.
        long taskId = playerEvent.getTaskId();
        if (taskId == -1L) {
            StatsCollector.TaskResult sst = taskManager.addTask(1, playerEvent);
            taskId = sst.taskId;
            if (sst.status == 1) {
                final TVKPlayerWrapperException error = new TVKPlayerWrapperException();
                error.commonInfo.level = 1;
                error.commonInfo.state = playerState.copy();
                error.commonInfo.message =
                        "switch audio track model : add task when select, but duplicate , track name :"
                                + playerEvent.getTrackName();
                dispatchException(error);
                return;
            }
        }
        // Status 2 (no such task) ends the suspend. Status 3 (a newer task exists) leaves the
        // suspend to the newer task.
        final int trackTaskRet = taskManager.checkTask(1, taskId).status;
        if (trackTaskRet == 2) {
            final TVKPlayerWrapperException error = new TVKPlayerWrapperException();
            error.commonInfo.level = 1;
            error.commonInfo.message = "switch audio track model : video info suc,but non" + "_existent_task";
            error.commonInfo.state = playerState.copy();
            dispatchException(error);
            playerState.changeSuspendState(100);
            return;
        }
        if (trackTaskRet == 3) {
            final TVKPlayerWrapperException error = new TVKPlayerWrapperException();
            error.commonInfo.level = 1;
            error.commonInfo.message = "switch audio track model : video info suc,but not_latest_task";
            error.commonInfo.state = playerState.copy();
            dispatchException(error);
            return;
        }
        // Local copy of the field, used for the null check and the first lookup.
        final MediaPlayerControl player = this.player;
        if (player == null) {
            final TVKPlayerWrapperException error = new TVKPlayerWrapperException();
            error.commonInfo.level = 1;
            error.commonInfo.message = "switch audio track model : mPlayer == null";
            error.commonInfo.state = playerState.copy();
            dispatchException(error);
            return;
        }
        // When the player already lists the track, it is selected right away. The task id passed
        // to selectTrackAsync comes back with the select result.
        int id = PlayerWrapperHelper.TrackUtils
                .findAudioTrackIndex(trackName, player.getTrackInfo());
        if (id != -1) {
            notifyInfoString(525, trackName);
            this.player.selectTrackAsync(id, taskId);
            return;
        }
        // Otherwise the audio asset is attached with the same params as setupPresetTracks, and the
        // track list is searched again.
        if (audioTrackInfo != null) {
            ITPMediaAsset audioAsset =
                    TPMediaAssetFactory.createUrlMediaAsset(audioTrackInfo.getAudioPlayUrl());
            audioAsset.setParam("dl_param_play_keyid", audioTrackInfo.getKeyId());
            audioAsset.setParam("task_file_type", String.valueOf(3));
            if (!TextUtils.isEmpty(audioTrackInfo.getM3u8())) {
                audioAsset.setParam("dl_param_vinfo_m3u8", audioTrackInfo.getM3u8());
            }
            try {
                this.player.openMediaAssetWithUrl(audioAsset, trackName);
            } catch (IllegalArgumentException | UnsupportedOperationException e) {
                TVKLogger.error(logTag, "selectAudioTrack addAudioTrackSource error: " + e.getMessage());
            }
        }
        id = PlayerWrapperHelper.TrackUtils
                .findAudioTrackIndex(trackName, this.player.getTrackInfo());
        // Still not found: the switch fails, suspend returns to 100 and the task is removed.
        if (id == -1) {
            final TVKPlayerWrapperException error = new TVKPlayerWrapperException();
            error.commonInfo.state = playerState.copy();
            error.commonInfo.level = 1;
            error.commonInfo.message = "select audio track, but track id -1, failed .";
            dispatchException(error);
            playerState.changeSuspendState(100);
            taskManager.removeTask(1, taskId);
        } else {
            notifyInfoString(525, trackName);
            this.player.selectTrackAsync(id, taskId);
        }
    }

    /**
     * Retry handler for level-4 exceptions that carry retry info. Strategy 1 reports event 530
     * with error details, resets playback data and the dispatcher, restores the saved snapshots,
     * marks suspend 104 and requests code 6; the success callbacks route that to onPlayerRelease
     * and a new prepare, and handleStateWhenPrepared ends 104 with event 531. Strategy 2
     * downgrades the exception to level 2 and dispatches it again.
     */
    private void handleError2(TVKPlayerWrapperException exp) {
        if (exp.commonInfo.level != 4) {
            return;
        }
        if (null == exp.retryInfo) {
            return;
        }
        PlayerWrapperHelper.PlayerLogger.logPlayerException(exp);
        if (exp.retryInfo.strategy == 1) {
            String additionalInfo = exp.retryInfo.eventSnapshot.getReportExtra();
            // The report extra from the event snapshot fills the "def" key of the report params.
            HashMap<String, String> params = buildErrorReportParams(additionalInfo, exp);
            eventDispatcher.onEvent(this, 530, 0L, 0L, params);
            playbackInfo.reset();
            actionDispatcher.reset();
            playbackInfo.setPlaybackSnapshot(exp.commonInfo.playbackSnapshot);
            playbackInfo.getPlaybackEvent().restore(exp.retryInfo.eventSnapshot);
            playerState.changeSuspendState(104);
            updateState(6);
            return;
        }
        if (exp.retryInfo.strategy == 2) {
            exp.commonInfo.level = 2;
            dispatchException(exp);
        }
    }

    /**
     * Only logs level-1 exceptions; they change no state.
     */
    private void logError(TVKPlayerWrapperException exp) {
        if (exp.commonInfo.level != 1) {
            return;
        }
        PlayerWrapperHelper.PlayerLogger.logPlayerException(exp);
    }

    /**
     * After new audio-track video info, marks the audio entry whose name matches the current
     * track, or the original-track name when there is none, as selected, then prepares again. If
     * no entry has that name, no audio entry stays selected.
     */
    private void refreshAudioTrackSelection() {
        String audioTrackName =
                PlayerWrapperHelper.VideoInfoParams.getCurAudioTrackName(playbackInfo.getNetVideoInfo());
        String name;
        if (!TextUtils.isEmpty(audioTrackName)) {
            name = audioTrackName;
        } else {
            name = "tvk_original_audio_track_name";
        }
        for (final TVKTrackInfo trackInfo : playbackInfo.getTrackInfoList()) {
            if (trackInfo.trackType == 2) {
                if (trackInfo.isSelected) {
                    trackInfo.isSelected = false;
                }
                if (TextUtils.equals(trackInfo.name, name)) {
                    trackInfo.isSelected = true;
                }
            }
        }
        prepareInternal();
    }

    /**
     * On play type 8 success, removes the "exttag" request parameter.
     */
    private void clearExtraRequestTag() {
        wrapperParam.videoInfo().getExtraRequestParamsMap().remove("exttag");
    }

    /**
     * Surfaced as 201 through notifyInfo, which may substitute 505 for play type 8.
     */
    private void onAudioTrackSwitchDone(int what, TPOnInfoParam infoParams) {
        notifyInfo(201);
    }

    /**
     * Only data-transport message infos are handled; anything else is dropped.
     */
    private void handleLoadInfo(int what, TPOnInfoParam infoParams) {
        if (infoParams != null && infoParams.getObjParam() != null && infoParams.getObjParam()
                instanceof TPDataTransportMessageInfo) {
            handleDataTransportMessage((TPDataTransportMessageInfo) infoParams.getObjParam());
        }
    }

    /**
     * True only in main state 5 with auto-start after prepare enabled; pause() uses it.
     */
    private boolean canAutoStart() {
        return ((5 == playerState.state())
                && wrapperParam.isVideoAutoStartEnable());
    }

    /**
     * True when the video info's self_adaptive config reads "true" in any letter case; missing
     * video info means false.
     */
    private boolean isSelfAdaptive() {
        return (null != wrapperParam.videoInfo()
                && wrapperParam.videoInfo().getConfigMapValue("self_adaptive", "false")
                .equalsIgnoreCase("true"));
    }

    // Maps player info codes to their handlers.
    private void registerInfoHandlers() {
        // Each code appears once, so no later put replaces an earlier one. Codes without an entry
        // are forwarded raw by dispatchPlayerInfo.
        infoHandlers.put(111, (infoCase, info) -> handleInfo111(infoCase, info));
        infoHandlers.put(130, (infoCase, info) -> handleInfo130(infoCase, info));
        infoHandlers.put(131, (infoCase, info) -> onSelectTrackFail(infoCase, info));
        infoHandlers.put(112, (infoCase, info) -> handleInfo112(infoCase, info));
        infoHandlers.put(113, (infoCase, info) -> handleInfo113(infoCase, info));
        infoHandlers.put(114, (infoCase, info) -> handleInfo114(infoCase, info));
        infoHandlers.put(115, (infoCase, info) -> handleInfo115(infoCase, info));
        infoHandlers.put(134, (infoCase, info) -> handleInfo134(infoCase, info));
        infoHandlers.put(132, (infoCase, info) -> forwardInfo(infoCase, info));
        infoHandlers.put(133, (infoCase, info) -> handleInfo133(infoCase, info));
        infoHandlers.put(122, (infoCase, info) -> handleInfo122(infoCase, info));
        infoHandlers.put(123, (infoCase, info) -> handleInfo123(infoCase, info));
        infoHandlers.put(124, this::onPlayerTypeChanged);
        infoHandlers.put(207, (infoCase, info) -> handleInfo207(infoCase, info));
        infoHandlers.put(211, this::onSelfAdaptionInfo);
        infoHandlers.put(201, this::onAudioTrackSwitchDone);
        infoHandlers.put(537, (infoCase, info) -> handleLoadInfo(infoCase, info));
        infoHandlers.put(210, (infoCase, info) -> forwardLongInfo(infoCase, info));
        infoHandlers.put(213, (infoCase, info) -> onAudioRenderError(infoCase, info));
        infoHandlers.put(538, (infoCase, info) -> handleInfo538(infoCase, info));
        infoHandlers.put(539, (infoCase, info) -> forwardAudioSessionId(infoCase, info));
    }

    /**
     * No player means nothing to do. A pause failure is reported as level 1, and the state is left
     * to the caller.
     */
    private void pausePlayer() throws TVKPlayerWrapperException {
        try {
            if (null != player) {
                player.pause();
            }
        } catch (IllegalStateException e) {
            final TVKPlayerWrapperException error = new TVKPlayerWrapperException();
            error.commonInfo.level = 1;
            error.commonInfo.state = playerState.copy();
            error.commonInfo.message = "pause inner, tp player occur exception, " + e.getMessage();
            dispatchException(error);
        }
    }

    /**
     * Builds and opens a new player, then attaches output and starts an async prepare. The second
     * half runs only when the first returns true.
     */
    private void prepareInternal() throws TVKPlayerWrapperException {
        if (playVideo()) {
            playVideoWithMediaSource();
        }
    }

    /**
     * Second half of a prepare: attaches output, registers holderListener and calls prepareAsync.
     * VR control takes precedence over the render surface. A render surface that is not ready yet
     * is skipped, and handleSurfaceCreated attaches it later through updateRenderSurface.
     */
    private void playVideoWithMediaSource() throws TVKPlayerWrapperException {
        TVKLogger.info(logTag, "playVideoWithMediaSourceBottom.");
        if (null != wrapperParam.vrControl()) {
            setPlayerSurface(
                    player, (RenderSurfaceProvider) wrapperParam.vrControl(), wrapperParam.playerView());
        } else if (null != wrapperParam.renderSurface()) {
            if (wrapperParam.renderSurface().isSurfaceReady()) {
                setPlayerSurface(player, wrapperParam.renderSurface(), wrapperParam.playerView());
            }
        }
        // holderListener is added on each prepare, so surface events keep reaching the wrapper
        // after a rebuild.
        if (null != wrapperParam.renderSurface()) {
            wrapperParam.renderSurface().addSurfaceCallBack(holderListener);
        }
        // A prepare failure is reported as level 2 with code 111007, and the method returns before
        // any state change.
        try {
            player.prepareAsync();
        } catch (IllegalStateException | IOException e) {
            final TVKPlayerWrapperException error = new TVKPlayerWrapperException();
            error.commonInfo.level = 2;
            error.commonInfo.state = playerState.copy();
            error.commonInfo.message = "play video, prepare tp player occur exception, " + e.getMessage();
            error.errorInfo.model = 200;
            error.errorInfo.code = 111007;
            error.errorInfo.detailCode = error.errorInfo.code;
            dispatchException(error);
            return;
        }
        // A reopen-style definition switch (102) reports 523 with mode 2; a restore after surface
        // loss (107) reports 536.
        if (playerState.suspendIs(102)) {
            notifySwitchDefinitionEvent(523, 2);
        }
        if (playerState.suspendIs(107)) {
            eventDispatcher.onEvent(this, 536, 0L, 0L, null);
        }
        // In suspend 101, 104, 106 or 107 the state is left as it is and onPreparing is not sent.
        // All other cases, including 102 and 105, move to state 4.
        if (playerState.suspendIs(101, 104, 106, 107)) {
            return;
        }
        playerState.changeState(4);
        eventDispatcher.onPreparing(this);
    }

    private void onSelfAdaptionInfo(int infoCase, TPOnInfoParam info) {
        if (null != info) {
            // The first long parameter is the bitrate used to choose a definition.
            int nWidth = (int) info.getLongParam1();
            handleSelfAdaptiveSwitch(nWidth);
        } else {
            TVKLogger.error(logTag,
                    "TVKPlayerWrapperMsg.PLAYER_INFO_SWITCH_DEFINITION_SELF_ADAPTION onInfoParam == null");
        }
    }

    /**
     * Switches the request to play type 2 and asks for video info again with code 0.
     * onVodInfoFailed uses it for error 1401025.
     */
    private void setPlayType2() {
        wrapperParam.videoInfo().setPlayType(2);
        updateState(0);
    }

    /**
     * Starts a subtitle switch as a type-2 task. It records the name on the playback event, emits
     * 128 with the name, looks up the player's index for it and selects it asynchronously. A
     * duplicate add stops early; a missing index removes the task and emits 129.
     */
    private void selectSubtitleTrack(final TVKTrackInfo trackInfo) {
        String name = trackInfo.name;
        playbackInfo.getPlaybackEvent().setSubtitleTrackName(name);
        final StatsCollector.TaskResult taskResult =
                taskManager.addTask(2, playbackInfo.getPlaybackEvent());
        if (taskResult.status == 1) {
            final TVKPlayerWrapperException error = new TVKPlayerWrapperException();
            error.commonInfo.level = 1;
            error.commonInfo.state = playerState.copy();
            error.commonInfo.message = "switch subtitle track model : add task when select, but duplicate , "
                    + "subtitle name :"
                    + taskResult.event.getSubtitleTrackName();
            dispatchException(error);
            return;
        }
        eventDispatcher.onEvent(this, 128, 0L, 0L, name);
        // No player counts as not found.
        final int subtitleId = null != player
                ? PlayerWrapperHelper.TrackUtils
                        .findSubtitleTrackIndex(name, player.getTrackInfo())
                : -1;
        if (subtitleId == -1) {
            final TVKPlayerWrapperException error = new TVKPlayerWrapperException();
            error.commonInfo.state = playerState.copy();
            error.commonInfo.level = 1;
            error.commonInfo.message = "switch subtitle , but player track id -1, failed ";
            dispatchException(error);
            taskManager.removeTask(2, taskResult.taskId);
            eventDispatcher.onEvent(this, 129, 0L, 0L, name);
        } else {
            if (null != this.player) {
                this.player.selectTrackAsync(subtitleId, taskResult.taskId);
            }
        }
    }

    /**
     * Every request to actionDispatcher is paired with event 520.
     */
    private void updateState(int msg) {
        actionDispatcher.update(msg, wrapperParam, playbackInfo);
        eventDispatcher.onEvent(this, 520, 0L, 0L, null);
    }

    /**
     * Forwards the first long parameter as the event's first argument.
     */
    private void forwardLongInfo(int infoCase, TPOnInfoParam info) {
        if (null != info) {
            eventDispatcher.onEvent(this, infoCase, info.getLongParam1(), 0L, null);
        } else {
            TVKLogger.error(logTag,
                    "TVKPlayerWrapperMsg.PLAYER_INFO_LONG1_IS_USE_PROXY onInfoParam == null");
        }
    }

    /**
     * Forwards the first long parameter, boxed, as the event object.
     */
    private void forwardAudioSessionId(int infoCase, TPOnInfoParam info) {
        if (null != info) {
            eventDispatcher.onEvent(this, infoCase, 0L, 0L, Long.valueOf(info.getLongParam1()));
        } else {
            TVKLogger.error(logTag,
                    "TVKPlayerWrapperMsg.PLAYER_INFO_AUDIOTRACK_SESSION_ID_CHANGED onInfoParam == null");
        }
    }

    /**
     * An audio render error becomes a player error only when there is a current audio track and
     * is_allow_remove_track_retry is on. The fixed codes then go through handleErrorCode.
     */
    private void onAudioRenderError(int infoCase, TPOnInfoParam info) {
        TVKLogger.info(logTag, "onInfo audio render error");
        if (playbackInfo.getNetVideoInfo() != null && playbackInfo.getNetVideoInfo().getCurAudioTrack() != null
                && TVKMediaPlayerConfig.PlayerConfig.is_allow_remove_track_retry.getValue()) {
            handleErrorCode(13000000, 113019);
        } else {
            TVKLogger.info(logTag, "audio render error, no audio track or no allow remove track");
        }
    }

    /**
     * Deselects the player's selected subtitle under a type-2 task whose name is the
     * original-subtitle marker. Unlike selectSubtitleTrack, it reads the index before the
     * duplicate check, and on success it emits 128 with an empty name.
     */
    private void deselectSubtitleTrack(TVKTrackInfo trackInfo) {
        playbackInfo.getPlaybackEvent().setSubtitleTrackName("tvk_original_subtitle_track_name");

        final StatsCollector.TaskResult taskResult =
                taskManager.addTask(2, playbackInfo.getPlaybackEvent());
        final int subtitleId = null != player
                ? PlayerWrapperHelper.TrackUtils.getSelectedSubtitleIndex(player.getTrackInfo())
                : -1;
        if (taskResult.status == 1) {
            final TVKPlayerWrapperException error = new TVKPlayerWrapperException();
            error.commonInfo.level = 1;
            error.commonInfo.state = playerState.copy();
            error.commonInfo.message = "switch subtitle track model : add task when select, but duplicate , "
                    + "subtitle name :"
                    + taskResult.event.getSubtitleTrackName();
            dispatchException(error);
            return;
        }
        // No selected subtitle in the player: the task is removed and no event is emitted.
        if (subtitleId == -1) {
            final TVKPlayerWrapperException error = new TVKPlayerWrapperException();
            error.commonInfo.state = playerState.copy();
            error.commonInfo.level = 1;
            error.commonInfo.message = "switch subtitle , deselect , but no selected track in player ";
            dispatchException(error);
            taskManager.removeTask(2, taskResult.taskId);
        } else {
            eventDispatcher.onEvent(this, 128, 0L, 0L, "");
            if (null != this.player) {
                this.player.deselectTrackAsync(subtitleId, taskResult.taskId);
            }
        }
    }

    private void retryPlayback() {
        prepareInternal();
    }

    /**
     * Called when a surface appears. It attaches the surface and clears flag 1001; if flag 1002
     * was set, it clears that flag and leaves preload mode. For player types 1 and 2 it emits 112,
     * checks the CDN URL lifetime, and either prepares again or raises a retry exception.
     */
    @SuppressLint("WrongConstant")
    private void updateRenderSurface() {
        int playerType = TVPlayerStrategy.stateToPlayerType(playerState);
        PlayerWrapperHelper.PlayerLogger.logPlayerCallback(110);
        PlayerWrapperHelper.PlayerLogger.logSurfaceCreated(logTag, playerState, playerType);
        if (null != player && wrapperParam.renderSurface() != null) {
            setPlayerSurface(player, wrapperParam.renderSurface(), wrapperParam.playerView());
        }
        playerState.removeExtraState(1001);
        if (playerState.hasExtra(1002)) {
            playerState.removeExtraState(1002);
            wrapperParam.removePreloadMode();
        }
        // playerType comes from stateToPlayerType on the current state.
        if (playerType == 2 || playerType == 1) {
            eventDispatcher.onEvent(this, 112, -65535L, 0L, null);
            if (updateUrlExpireTime()) {
                prepareInternal();
            } else {
                // An expired URL becomes a level-4 exception with retry strategy 1 and the current
                // event snapshot, the pair handleError2 acts on to restart with fresh video info.
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.commonInfo.level = 4;
                exception.commonInfo.message = "updateUrlExpireTime failed；"
                        + " url had expired";
                exception.commonInfo.playbackSnapshot = playbackInfo.getPlaybackSnapshot();
                exception.commonInfo.state = playerState.copy();
                exception.errorInfo.model = 200;
                exception.errorInfo.code = 111007;
                exception.errorInfo.detailCode = exception.errorInfo.code;
                exception.retryInfo.strategy = 1;
                exception.retryInfo.eventSnapshot.save(playbackInfo.getPlaybackEvent());
                dispatchException(exception);
            }
        }
    }

    /**
     * The first long parameter is passed to applyPlayRate.
     */
    private void onPlayerTypeChanged(int infoCase, TPOnInfoParam info) {
        if (null != info) {
            int nVal = (int) info.getLongParam1();
            applyPlayRate(nVal);
        } else {
            TVKLogger.error(logTag,
                    "TVKPlayerWrapperMsg.PLAYER_INFO_PLAYER_TYPE onInfoParam == null");
        }
    }

    /**
     * Passes 1 as the failure code and the first long parameter, the task id, to
     * onTrackSelectResult.
     */
    private void onSelectTrackFail(int infoCase, TPOnInfoParam info) {
        if (null != info) {
            onTrackSelectResult(1L, Long.valueOf(info.getLongParam1()));
        } else {
            TVKLogger.error(logTag,
                    "TVKPlayerWrapperMsg.PLAYER_INFO_SELECT_TRACK_FAIL onInfoParam == null");
        }
    }

    /**
     * Forwards the code with no parameters.
     */
    private void forwardInfo(int infoCase, TPOnInfoParam info) {
        notifyEvent(infoCase, 0L, 0L, null);
    }


    /**
     * Forwards the info's object parameter; a null info is only logged.
     */
    private void handleDownloadProgress(int event, TPOnInfoParam info) {
        if (info != null) {
            notifyInfoObject(event, 0, 0, info.getObjParam());
        } else {
            TVKLogger.warn(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_OBJECT_DOWNLOAD_PROGRESS_UPDATE onInfoParam == null");
        }
    }

    /**
     * URL variant of open. It validates, then stores the parameters and a MediaSource built from
     * the URL, headers and app id. It resets playback data, runs preparePlayback, moves straight
     * to state 3 and reports the net video info.
     */
    private void handleOpenMediaPlayerByUrl(Context context, String url, String appId, long startPosition, long skipEndPosition,
            Map<String, String> initHeaders, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo) throws TVKPlayerWrapperException {
        // 错误状态，调起，直接返回错误
        if (checkStateError(2)) {
            final TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commonInfo.state = playerState.copy();
            e.commonInfo.errorType = 3;
            e.commonInfo.message = "openMediaPlayerByUrl, error state : " + playerState;
            e.errorInfo.model = 200;
            e.errorInfo.code = 111003;
            dispatchException(e);
            return;
        }

        // 参数非法
        if (!PlayerWrapperHelper.ParamChecker.isOpenParamsValid(context, url, startPosition, skipEndPosition)) {
            final TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commonInfo.state = playerState.copy();
            e.commonInfo.errorType = 3;
            e.commonInfo.message = "openMediaPlayerByUrl, params is invalid";
            e.errorInfo.model = 200;
            e.errorInfo.code = 111002;
            dispatchException(e);
            return;
        }

        // 1. 上报事件
        PlayerWrapperHelper.Reporter.logApiCall(2);

        // 2. 存储参数
        wrapperParam.userInfo(userInfo);
        wrapperParam.videoInfo(videoInfo);
        wrapperParam.startPosition(startPosition);
        wrapperParam.skipEndPosition(skipEndPosition);
        // Headers given at open travel with the source.
        MediaSource source = new MediaSource(url, initHeaders);
        source.setAppId(appId);
        wrapperParam.mediaSource(source);
        wrapperParam.context(context.getApplicationContext());
        // 3. 生成新的播放信息
        playbackInfo.reset();

        // Seeds the position with the start position, as in openMediaPlayer.
        playbackInfo.setCurrentPosition(wrapperParam.startPosition());


        // 4. 发送播放事件
        PlayerWrapperHelper.PlaybackHelper.preparePlayback(playbackInfo, wrapperParam);

        // 5. 切换状态
        playerState.changeState(3);

        // 6. 通知
        eventListener.onNetVideoInfoUpdated(playbackInfo.getNetVideoInfo());
    }



    @Override
    public void setLoopback(boolean isLoop, long startPosition, long skipEndPosition) {
        // 错误状态，调起，直接返回错误
        if (checkStateError(16)) {
            final TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commonInfo.state = playerState.copy();
            e.commonInfo.errorType = 1;
            e.commonInfo.message = "setLoopback, error state";
            dispatchException(e);
            return;
        }

        // 上报事件
        PlayerWrapperHelper.Reporter.logApiCall(16);

        // Only the flag is stored. The explicit loop positions go straight to the current player,
        // so a player later rebuilt by setupPlayer loops between the stored start and skip-end
        // instead.
        wrapperParam.loopback(isLoop);
        if (player != null) {
            player.setLoopback(isLoop, startPosition, skipEndPosition);
        }
    }

    /**
     * 根据definition切换播放
     *
     * @param userInfo 用户登录信息，为空时使用已保存的用户信息
     * @param videoInfo 视频信息，为空时使用已保存的视频信息
     * @param definition 切换的definition
     */
    @Override
    public void switchDefinition(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition) {
        // 错误状态，调起，直接返回错误
        if (checkStateError(11)) {
            final TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commonInfo.state = playerState.copy();
            e.commonInfo.errorType = 1;
            e.commonInfo.message = "switchDefinition, error state";
            dispatchException(e);
            return;
        }

        if (definition == null) {
            final TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commonInfo.state = playerState.copy();
            e.commonInfo.errorType = 1;
            e.commonInfo.message = "switchDefinition, definition null";
            dispatchException(e);
            return;
        }

        if (userInfo == null) {
            userInfo = wrapperParam.userInfo();
        }

        if (videoInfo == null) {
            videoInfo = wrapperParam.videoInfo();
        }

        // 1. 上报事件
        PlayerWrapperHelper.Reporter.logApiCall(11);

        // false asks for an in-place switch. openDefinition still forces a reopen when the player
        // is missing, is not core type 2 or is below state 6.
        openDefinition(userInfo, videoInfo, definition, false);
    }

    private void handleVideoDecoderType(int event, TPOnInfoParam info) {
        if (info != null) {
            notifyDecoderType(event, (int) info.getLongParam1());
        } else {
            TVKLogger.warn(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_VIDEO_DECODER_TYPE onInfoParam == null");
        }
    }

    private void handleDropFrame(int event, TPOnInfoParam info) {
        if (info != null) {
            eventDispatcher.dispatchEvent(this, event, 0, 0, info.getFloatParam1());
        } else {
            TVKLogger.warn(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_DROP_FRAME onInfoParam == null");
        }
    }

    /**
     * Continues an open after video info arrives: prepares the playback, moves to state 3 and
     * notifies listeners with the net video info.
     */
    private void resume() {
        PlayerWrapperHelper.PlaybackHelper.resumePlayback(playbackInfo);
        playerState.changeState(3);
        eventListener.onNetVideoInfoUpdated(playbackInfo.getNetVideoInfo());
    }

    private void handlePrivateHlsTag(int event, TPOnInfoParam info) {
        if (info != null) {
            notifyPrivateHlsTag(info.getStrParam1());
        } else {
            TVKLogger.warn(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_PRIVATE_HLS_TAG onInfoParam == null");
        }
    }

    /**
     * Settles a definition switch reported by the player. The normal task (type 0) and the
     * self-adaptive one (type 3) are both finished with the same id. If neither exists the result
     * is reported and dropped; if only type 0 is missing, the type-3 result is used.
     */
    private void onDefinitionSwitched(long tdPlayerPosition) {

        StatsCollector.TaskResult preTaskResult = taskManager.finishTask(0, tdPlayerPosition);
        final StatsCollector.TaskResult bkTaskResult = taskManager.finishTask(3, tdPlayerPosition);
        if (preTaskResult.state == 2 && bkTaskResult.state == 2) {
            final TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commonInfo.errorType = 1;
            e.commonInfo.message = "switch definition : switch suc,but non_existent_task";
            e.commonInfo.state = playerState.copy();
            dispatchException(e);
            return;
        }

        // 首个任务不存在时，改用备用任务的结果
        boolean isVipSwitchFailed = false;
        // Falling back to the type-3 result sets isVipSwitchFailed, which picks event 512 at the
        // end instead of 111.
        if (preTaskResult.state == 2) {
            preTaskResult = bkTaskResult;
            isVipSwitchFailed = true;
        }

        if (preTaskResult.state == 3) {
            final TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commonInfo.errorType = 1;
            e.commonInfo.message = "switch definition : switch suc,but not_latest_task";
            e.commonInfo.state = playerState.copy();
            dispatchException(e);
            return;
        }

        // On success the new size is read from the player. A preview uses the pre-play time when
        // set (360 becomes 360000 ms), else the net duration, else the player's duration; a normal
        // playback uses the player's duration.
        if (preTaskResult.state == 0) {
            playbackInfo.getMediaInfo().setVideoWidth(player.getVideoWidth());
            playbackInfo.getMediaInfo().setVideoHeight(player.getVideoHeight());
            if (playbackInfo.isPreview()) {
                if (PlayerWrapperHelper.PlaybackHelper.hasPrePlayTime(playbackInfo.getNetVideoInfo())) {
                    playbackInfo.getMediaInfo().setDurationMs(
                            TimeUnit.SECONDS.toMillis(playbackInfo.getNetVideoInfo().getPrePlayTime()));
                } else if (playbackInfo.getNetVideoInfo() != null) {
                    playbackInfo.getMediaInfo().setDurationMs(
                            TimeUnit.SECONDS.toMillis(playbackInfo.getNetVideoInfo().getDuration()));
                } else {
                    playbackInfo.getMediaInfo().setDurationMs(player.getDurationMs());
                }
            } else {
                playbackInfo.getMediaInfo().setDurationMs(player.getDurationMs());
            }

            // The switch suspend ends before listeners are told.
            playerState.changeSuspendState(100);

            PlayerWrapperHelper.Reporter.logPlayerUsage(playbackInfo.getMediaInfo());

            if (isVipSwitchFailed) {
                dispatchEventObject(512, preTaskResult.taskInfo.getExtra());
            } else {
                notifyInfo(111, 1);
            }
        }
    }

    private void handleLowFrameRate(int event, TPOnInfoParam info) {
        if (info != null) {
            eventDispatcher.dispatchEvent(this, event, 0, 0, info.getFloatParam1());
        } else {
            TVKLogger.warn(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_VIDEO_LOW_FRAME_RATE onInfoParam == null");
        }
    }

    private void handleAudioDecoderType(int event, TPOnInfoParam info) {
        if (info != null) {
            notifyDecoderType(event, (int) info.getLongParam1());
        } else {
            TVKLogger.warn(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_AUDIO_DECODER_TYPE onInfoParam == null");
        }
    }

    private void notifyPlainEvent(int event, TPOnInfoParam info) {
        eventDispatcher.dispatchEvent(this, event, 0, 0, null);
    }

    /**
     * Applies skip positions received at run time. Key 2 is the skip-end time and key 1 the start
     * time, both in ms and clamped to 0 when negative.
     */
    private void updateStartAndEndPosition(final Map<Integer, Long> map) {
        Long skipEndTime = map.get(2);
        if (skipEndTime != null) {
            wrapperParam.skipEndPosition(skipEndTime > 0 ? skipEndTime : 0L);
            TVKLogger.info(logTag, "updateEndPos,skip end time=" + wrapperParam.skipEndPosition());
            // A live player gets the new skip-end at once.
            if (null != player) {
                TPOptionalParam<Long> optionalParam = TPOptionalParam.buildLong("optional_id_global_long_skip_end_time_ms", wrapperParam.skipEndPosition());
                player.setOptionalParam(optionalParam);
            }
        }

        Long startTime = map.get(1);
        if (startTime != null) {
            final long startPos = startTime < 0 ? 0 : startTime;
            wrapperParam.startPosition(startPos);
            long curPosition = playbackInfo.getCurrentPosition();
            TVKLogger.info(logTag, "updateEndPos, start time=" + startPos + "curPos:" + curPosition);
            // When playback is still before the new start, the player jumps to it: start 90000
            // with current 10000 seeks to 90000. The int cast wraps values above
            // Integer.MAX_VALUE.
            if (null != player && curPosition < startPos) {
                int startPos1 = (int) startPos;
                try {
                    player.seekTo(startPos1);
                } catch (Exception ex) {
                    TVKLogger.printException(logTag, ex);
                }
            }
        }
    }

    /**
     * Builds the main asset by source type: 1 gives a URL asset, 2 a file-descriptor asset and 3 a
     * DASH asset; any other type yields null. The media source must be non-null here.
     */
    private ITPMediaAsset getMediaAsset() {
        if (playbackInfo.getMediaSource().getSourceType() == 1) {
            return playbackInfo.getMediaSource().getUrlMediaAsset();
        } else if (playbackInfo.getMediaSource().getSourceType() == 2) {
            return TPMediaAssetFactory.createPfdMediaAsset(playbackInfo.getMediaSource().getParcelFileDescriptor());
        } else if (playbackInfo.getMediaSource().getSourceType() == 3) {
            return playbackInfo.getMediaSource().getDashMediaAsset();
        }
        return null;
    }

    /**
     * Routes by commonInfo.errorType: 1 to logError, 2 to handleError, 3 to handleSdkException, 4
     * to handleCrashException and 5 to handleSuspendError. A null exception or any other type is
     * ignored.
     */
    private void dispatchException(final TVKPlayerWrapperException e) {
        if (e == null) {
            return;
        }

        final int errorType = e.commonInfo.errorType;
        switch (errorType) {
            case 1: {
                logError(e);
                break;
            }

            case 3: {
                handleSdkException(e);
                break;
            }

            case 2: {
                handleError(e);
                break;
            }

            case 4: {
                handleCrashException(e);
                break;
            }

            case 5: {
                handleSuspendError(e);
                break;
            }
        }
    }

    /**
     * Returns true when the callback code is not valid for the current state, after dispatching a
     * type-1 exception with action type 2. Callers return at once in that case.
     */
    private boolean checkStateAndReport(int event, String msg) {
        if (!TVKPlayerStateStrategy.validStateCallback(event, playerState)) {
            final TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commonInfo.errorType = 1;

            e.commonInfo.message = "callback :" + msg + " error state";
            e.commonInfo.state = playerState.copy();
            e.commonInfo.actionType = 2;

            dispatchException(e);
            return true;
        }

        return false;
    }

    /**
     * Type-3 exceptions are logged, then either thrown to the caller in debug mode or downgraded
     * to type 2 and dispatched again, which sends them to handleError.
     */
    private void handleSdkException(final TVKPlayerWrapperException e) {
        if (e.commonInfo.errorType != 3) {
            return;
        }
        PlayerWrapperHelper.Reporter.logPlayerException(e);
        if (TVKSDKMgrWrapper.isDebug) {
            throw e;
        } else {
            e.commonInfo.errorType = 2;
            dispatchException(e);
        }
    }


    /**
     * 设置 flowId
     *
     * @param flowId flowId
     */
    @Override
    public void setFlowId(String flowId) {

        // Stored for later report info and switch requests, with no state check.
        wrapperParam.flowId(flowId);
    }

    @Override
    public void preload() {
        // 错误状态，调起，直接返回错误
        if (checkStateError(41)) {
            final TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commonInfo.state = playerState.copy();
            e.commonInfo.errorType = 1;
            e.commonInfo.message = "preload, error state";
            dispatchException(e);
            return;
        }

        // 1. 上报事件
        PlayerWrapperHelper.Reporter.logApiCall(41);
        // Preloads the current main asset through MediaPreloader after the state check; no player
        // is created.
        MediaPreloader.getInstance().preload(getMediaAsset());
    }


    /**
     * Maps self-adaptive switch notices: 511 goes out as event 522 and 512 as 512, each with the
     * extra object. Other codes are dropped.
     */
    private void dispatchEventObject(int event, Object eventData) {
        if (event == 511) {
            TVKLogger.info(logTag, "wrapper event notify , switch definition with self adaption player start"
                    + " , extra: " + eventData);
            eventDispatcher.dispatchEvent(this, 522, 0, 0, eventData);
        } else if (event == 512) {
            TVKLogger.info(logTag, "wrapper event notify , switch definition with self adaption player end"
                    + " , extra: " + eventData);
            eventDispatcher.dispatchEvent(this, 512, 0, 0, eventData);
        }
    }


    /**
     * Runs after video info arrives for an in-place definition switch. It confirms the type-0 task
     * is still current, checks the media source, then asks the running player to switch to the new
     * asset with this task id. Mode 3 is used when self_adaptive is "true", otherwise mode 2.
     */
    private void onVideoInfoForSwitchDefinition(final PlaybackInfo.RequestInfo msg) {

        final StatsCollector.TaskResult switchDefinitionResult = taskManager.checkTask(0, msg.getTaskId());

        if (switchDefinitionResult.state == 2) {
            final TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commonInfo.errorType = 1;
            e.commonInfo.message = "switch definition : video info suc,but non_existent_task";
            e.commonInfo.state = playerState.copy();
            dispatchException(e);

            return;
        }

        if (switchDefinitionResult.state == 3) {
            final TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commonInfo.errorType = 1;
            e.commonInfo.message = "switch definition : video info suc,but not_latest_task";
            e.commonInfo.state = playerState.copy();
            dispatchException(e);

            return;
        }

        if (playbackInfo.getMediaSource() == null) {
            final TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commonInfo.state = playerState.copy();
            e.commonInfo.errorType = 2;
            e.commonInfo.message = "switch definition, but media source in playback info is null";
            e.errorInfo.model = 200;
            e.errorInfo.detailCode = 111007;
            e.errorInfo.code = 111007;
            dispatchException(e);
        } else if (!playbackInfo.getMediaSource().isValid()) {
            final TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commonInfo.state = playerState.copy();
            e.commonInfo.errorType = 2;
            e.commonInfo.message = "switch definition, but media source in playback info is invalid";
            e.errorInfo.model = 200;
            e.errorInfo.detailCode = 111007;
            e.errorInfo.code = 111007;
            dispatchException(e);
        } else {
            // No player: the failure is only logged and the task stays open.
            if (player == null) {
                TVKLogger.error(logTag, "handleOnVideoInfoForSwitchDefinition mPlayer == null");
            } else {
                // 视频信息开启自适应时使用自适应切换模式
                int mode = 2;
                if(wrapperParam.videoInfo() != null
                        && wrapperParam.videoInfo().getConfigMapValue("self_adaptive", "false")
                        .equalsIgnoreCase("true")) {
                    mode = 3;
                }

                try {
                    // Only URL (1) and DASH (3) sources switch. Other types send nothing, not even
                    // the 523 notice.
                    if (playbackInfo.getMediaSource().getSourceType() == 1) {
                        notifyInfo(523, 1);
                        player.switchDefinition(playbackInfo.getMediaSource().getUrlMediaAsset(), mode, switchDefinitionResult.taskId);
                    } else if (playbackInfo.getMediaSource().getSourceType() == 3) {
                        notifyInfo(523, 1);
                        player.switchDefinition(playbackInfo.getMediaSource().getDashMediaAsset(), mode, switchDefinitionResult.taskId);
                    }

                    // Core type 2 gets the adaptive options again for the new stream.
                    if (player.getPlayerCoreType() == 2) {
                        setAdaptiveOptions();
                    }
                } catch (IllegalStateException e) {
                    final TVKPlayerWrapperException e2 = new TVKPlayerWrapperException();
                    e2.commonInfo.state = playerState.copy();
                    e2.commonInfo.errorType = 2;
                    e2.commonInfo.message = "switch definition, tp player occur an exception : " + e.getMessage();
                    e2.errorInfo.model = 200;
                    e2.errorInfo.detailCode = 111007;
                    e2.errorInfo.code = 111007;
                    dispatchException(e2);
                }
            }
        }
    }


    private void notifyBareEvent(int event, TPOnInfoParam info) {
        eventDispatcher.dispatchEvent(this, event, 0, 0, null);
    }

    /**
     * Audio-track video info arrives here for play type 3 and continues in dispatchPlayerEvent.
     */
    private void handlePlayerEvent(final PlaybackInfo.RequestInfo msg) {
        dispatchPlayerEvent(msg);
    }

    private void handleSwitchDefinitionInfo(int event, TPOnInfoParam info) {
        if (info != null) {
            handleDefinitionSwitched(info.getLongParam1());
        } else {
            TVKLogger.warn(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_SWITCH_DEFINITION onInfoParam == null");
        }
    }

    /**
     * Starts an audio-track switch. A track that is not inner and has no play URL needs new video
     * info first: suspend 103, a type-1 task and action code 3. Every other track switches
     * directly through dispatchPlayerEvent.
     */
    private void selectTrackInternal(TVKTrackInfo trackInfo, boolean needAutoSkipMidAdOffset) throws TVKPlayerWrapperException {
        // Without multi-audio support the call is refused as type 3 with code 111002.
        if (!TVKMediaPlayerConfig.PlayerConfig.is_support_mutli_audiotrack.getValue()) {
            final TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commonInfo.errorType = 3;
            e.commonInfo.state = playerState.copy();
            e.commonInfo.message = "state error, not support multi audioTrack";
            e.errorInfo.model = 200;
            e.errorInfo.code = 111002;
            dispatchException(e);

            return;
        }

        // 向上层抛的汇报参数
        final String targetDefn = trackInfo.name;

        final TVKNetVideoInfo.AudioTrackInfo audioTrackInfo =
                ((AudioTrackSelection) trackInfo).audioTrackInfo;
        int audioTrackType = ((AudioTrackSelection) trackInfo).trackType;

        if ((audioTrackType != AudioTrackSelection.TYPE_INNER)
                && (null == audioTrackInfo || TextUtils.isEmpty(audioTrackInfo.getAudioPlayUrl()))) {
            // 1. 状态切换
            playerState.changeSuspendState(103);

            // 2. 记录数据
            playbackInfo.getAudioTrackRequest().setTargetName(targetDefn);

            // 3. 记录播放器的时间点
            if (null != player) {
                // The current player position is saved into playbackInfo before the request.
                playbackInfo.setCurrentPosition(player.getCurrentPositionMs());
            }
            final StatsCollector.TaskResult taskResult = taskManager.addTask(1,
                    playbackInfo.getAudioTrackRequest());
            // A new task announces 524, stores its id on the request and asks actionDispatcher for
            // code 3; a duplicate is only reported.
            if (taskResult.state == 0) {
                notifyInfoString(524, targetDefn);

                // 传递重新请求的标记
                playbackInfo.getAudioTrackRequest().setTaskId(taskResult.taskId);
                actionDispatcher.dispatchAction(3,
                        wrapperParam, playbackInfo);

            } else if (taskResult.state == 1) {
                // 任务重复，出错
                final TVKPlayerWrapperException exception =
                        new TVKPlayerWrapperException();

                exception.commonInfo.errorType = 1;
                exception.commonInfo.state = playerState.copy();
                exception.commonInfo.message = "switch audio track model : add task, but duplicate, no re video info";
                dispatchException(exception);
            }

        } else {
            // 9999 is the id used for calls from selectTrack, which also send 524. With the
            // auto-skip flag the id is -1, and dispatchPlayerEvent adds a fresh task.
            // handleTrackSelected treats a returning 9999 as an internal selection.
            long tdPlayerSeekPosition = 9999L;
            if (!needAutoSkipMidAdOffset) {
                notifyInfoString(524, targetDefn);
            } else {
                tdPlayerSeekPosition = -1;
            }
            playbackInfo.getAudioTrackRequest().setTaskId(tdPlayerSeekPosition);
            playbackInfo.getAudioTrackRequest().setTargetName(targetDefn);

            dispatchPlayerEvent(playbackInfo.getAudioTrackRequest());
        }
    }


    /**
     * Records a successful audio switch. Status 2 reports a missing task. Status 3 still records
     * the new track but reports that a newer task exists. Status 0 records the track and emits
     * 126. An ongoing 107 suspend is left in place in both reset cases.
     */
    private void onAudioTrackSwitched(long id) {
        StatsCollector.TaskResult result = this.taskManager.finishTask(1, id);
        int status = result.status;
        if (status == 2) {
            TVKPlayerWrapperException errorEvent = new TVKPlayerWrapperException();
            errorEvent.context.category = 1;
            errorEvent.context.message = "switch audio track model : switch suc,but non_existent_task";
            errorEvent.context.state = this.playerState.copy();
            dispatchException(errorEvent);
            if (!this.playerState.suspendIs(107)) {
                this.playerState.changeSuspendState(100);
            }
        } else if (status == 3) {
            this.playbackInfo.setCurrentAudioTrack(result.task.getAudioTrack());
            TVKPlayerWrapperException errorEvent = new TVKPlayerWrapperException();
            errorEvent.context.category = 1;
            errorEvent.context.message = "switch audio track model : switch suc,but not_latest_task";
            errorEvent.context.state = this.playerState.copy();
            dispatchException(errorEvent);
        } else if (status == 0) {
            this.playbackInfo.setCurrentAudioTrack(result.task.getAudioTrack());
            if (!this.playerState.suspendIs(107)) {
                this.playerState.changeSuspendState(100);
            }
            notifyInfoString(126, result.task.getAudioTrack());
        }
    }

    /**
     * Codes 114 and 115 store a converted scale or aspect mode, emit it both as first argument and
     * as object, and log the playback params. Other codes do nothing.
     */
    private void applyScaleMode(int option, int mode) {
        if (option == 114) {
            int decoderType = PlayerWrapperHelper.toScaleMode(mode);
            this.playbackInfo.playbackParams().setScaleMode(decoderType);
            this.eventDispatcher.dispatchEvent(this, option, decoderType, 0L, Integer.valueOf(decoderType));
            com.tencent.qqlive.tvkplayer.playerwrapper.player.helper.PlayerWrapperLogger.logPlaybackParams(this.playbackInfo.playbackParams());
        } else if (option == 115) {
            int decoderType = PlayerWrapperHelper.toAspectMode(mode);
            this.playbackInfo.playbackParams().setAspectMode(decoderType);
            this.eventDispatcher.dispatchEvent(this, option, decoderType, 0L, Integer.valueOf(decoderType));
            com.tencent.qqlive.tvkplayer.playerwrapper.player.helper.PlayerWrapperLogger.logPlaybackParams(this.playbackInfo.playbackParams());
        }
    }

    /**
     * Seeks the current player. A target inside a timed-out preview is refused with 111012. During
     * suspend 107 the target is stored as pending for onPrepared to replay, and with no player the
     * call ends there.
     */
    private void seekInner(int option, int mode) throws TVKPlayerWrapperException {
        boolean isNoneVideoVipCouldPlay =
                PlayerWrapperHelper.isPreviewTimeout(this.playbackInfo, (long) option, option + 1, true);
        if (isNoneVideoVipCouldPlay) {
            TVKPlayerWrapperException seekError = new TVKPlayerWrapperException();
            seekError.context.state = this.playerState.copy();
            seekError.context.category = 2;
            seekError.codes.primaryCode = 111012;
            seekError.codes.secondaryCode = 111012;
            seekError.codes.statusCode = 200;
            seekError.context.message = "player seek [preview permission timeout] error";
            dispatchException(seekError);
            return;
        }
        if (this.playerState.suspendIs(107)) {
            this.playbackInfo.setPendingSeekPosition((long) option);
        }
        if (this.player == null) {
            com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger.error(this.logTag, "seekToInner but mPlayer is null");
            return;
        }
        try {
            // The position and mode are passed to the player's setPropertyInt.
            this.player.setPropertyInt(option, mode);
        } catch (IllegalStateException e) {
            TVKPlayerWrapperException errorEvent = new TVKPlayerWrapperException();
            errorEvent.context.category = 1;
            errorEvent.context.state = this.playerState.copy();
            errorEvent.context.message = "seek inner, tp player occur exception, " + e.getMessage();
            dispatchException(errorEvent);
        }
    }

    private void notifyMessage(String message) {
        this.eventDispatcher.dispatchEvent(this, 123, 0L, 0L, message);
    }

    /**
     * Converts the player's value with toPlaySpeed, stores it, logs the params and emits 124 with
     * it.
     */
    private void applyPlayRate(int rate) {
        int playRate = PlayerWrapperHelper.toPlaySpeed(rate);
        this.playbackInfo.playbackParams().setPlaySpeed(playRate);
        com.tencent.qqlive.tvkplayer.playerwrapper.player.helper.PlayerWrapperLogger.logPlaybackParams(this.playbackInfo.playbackParams());
        this.eventDispatcher.dispatchEvent(this, 124, playRate, 0L, null);
    }

    /**
     * Adds a caller track to the list; setupPresetTracks attaches it on the next prepare.
     */
    @Override
    public void applyTrackInfo(TVKTrackInfo trackInfo) {
        if (checkStateError(35)) {
            TVKPlayerWrapperException errorEvent = new TVKPlayerWrapperException();
            errorEvent.context.state = this.playerState.copy();
            errorEvent.context.category = 1;
            errorEvent.context.message = "addTrackInfo, error state";
            dispatchException(errorEvent);
            return;
        }
        com.tencent.qqlive.tvkplayer.playerwrapper.player.helper.PlayerWrapperLogger.logApiCall(35);
        this.playbackInfo.addTrackInfo(trackInfo);
    }

    /**
     * Handles the player asking for new URLs. The request is ignored during definition switches
     * 101 and 102; otherwise the headers become extra request params and code 8 is requested. Play
     * type 8 success then removes the "exttag" parameter.
     */
    private void handlePlayerUrlExpired(Map<String, String> headers) {
        if (this.playerState.suspendIs(102, 101)) {
            com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger.error(this.logTag, "handlePlayerUrlExpired, ignore this msg.");
            return;
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            this.wrapperParam.videoInfo().addExtraRequestParamsMap(header.getKey(), header.getValue());
        }
        updateState(8);
    }

    private void forwardInfo2(int what, TPOnInfoParam info) {
        notifyEvent(what, 0L, 0L, null);
    }


    /**
     * Reacts to the render surface going away. SurfaceDestroyStrategy gives 1 for the suspend
     * path, 2 for a pause and any other value for detach only. The display is dropped except on
     * the suspend path, then event 519 goes out and VR control is told.
     */
    private void onSurfaceDestroyed(Object surface) {
        if (checkStateAndReport(112, "onSurfaceDestroyed")) {
            return;
        }
        int state = SurfaceDestroyStrategy.checkState(this.playerState);
        com.tencent.qqlive.tvkplayer.playerwrapper.player.helper.PlayerWrapperLogger.logEventCall(112);
        com.tencent.qqlive.tvkplayer.playerwrapper.player.helper.PlayerWrapperLogger.logSurfaceDestroy(this.logTag, this.playerState, state);
        if (this.player != null && state != 1) {
            setPlayerSurface(this.player, null, this.wrapperParam.playerView());
        }
        this.eventDispatcher.dispatchEvent(this, 519, 0L, 0L, null);
        if (this.wrapperParam.vrControl() != null) {
            ((IRenderSurface.RenderCallback) this.wrapperParam.vrControl()).onSurfaceDestroy(surface);
        }
        if (state == 2) {
            pausePlayer();
        } else if (state == 1) {
            // Report every pending task before the player is suspended.
            while (true) {
                // Before suspending, each pending task is taken out and reported as if finished:
                // type 0 as 111 with 1, type 1 as 126, type 2 as 129 and type 3 as 512. The loop
                // ends only when pollTask returns null.
                StatsCollector.TaskResult action = this.taskManager.pollTask();
                if (action != null) {
                    int value = action.type;
                    if (value != 0) {
                        if (value == 1) {
                            this.eventDispatcher.dispatchEvent(this, 126, 0L, 0L, action.task.getAudioTrack());
                        } else if (value == 2) {
                            this.eventDispatcher.dispatchEvent(this, 129, 0L, 0L, action.task.getTrackName());
                        } else if (value == 3) {
                            this.eventDispatcher.dispatchEvent(this, 512, 0L, 0L, action.task.getExtraInfo());
                        }
                    } else {
                        this.eventDispatcher.dispatchEvent(this, 111, 1L, 0L, null);
                    }
                } else {
                    // surface_destroy_opt_strategy then decides. Value 1 detaches the display,
                    // pauses and posts suspend() to the front of the handler queue; value 2 pauses
                    // and posts it; any other value suspends at once. Posting at the front runs
                    // suspend before other queued messages, after this callback returns.
                    int releaseStrategy = TVKMediaPlayerConfig.PlayerConfig.surface_destroy_opt_strategy.getValue().intValue();
                    if (releaseStrategy != 1) {
                        if (releaseStrategy != 2) {
                            suspend();
                            return;
                        } else {
                            pausePlayer();
                            this.callbackHandler.postAtFrontOfQueue(() -> suspend());
                            return;
                        }
                    } else {
                        if (this.player != null) {
                            setPlayerSurface(this.player, null, this.wrapperParam.playerView());
                        }
                        pausePlayer();
                        this.callbackHandler.postAtFrontOfQueue(() -> suspend());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Switches definition either in place (type-0 task, suspend 101, code 1 to actionDispatcher)
     * or by a full reopen (suspend 102, teardown, code 2). Either way the switch request is filled
     * with flow id, definition, format, stream type and audio track.
     */
    private void openDefinition(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition, boolean isClosed) throws TVKPlayerWrapperException {
        // A reopen is forced when there is no player, the player core type is not 2, or the state is
        // below 6.
        if (this.player == null || this.player.getPlayerCoreType() != 2 || this.playerState.state() < 6) {
            isClosed = true;
        }
        if (checkStateError(11)) {
            TVKPlayerWrapperException errorEvent = new TVKPlayerWrapperException();
            errorEvent.context.category = 3;
            errorEvent.context.state = this.playerState.copy();
            errorEvent.context.message = "switch definition, but state is error : " + this.playerState;
            errorEvent.codes.statusCode = 200;
            errorEvent.codes.secondaryCode = 111003;
            dispatchException(errorEvent);
            return;
        } else if (videoInfo == null) {
            TVKPlayerWrapperException errorEvent2 = new TVKPlayerWrapperException();
            errorEvent2.context.category = 3;
            errorEvent2.context.state = this.playerState.copy();
            errorEvent2.context.message = "switch definition, but play video info is null";
            errorEvent2.codes.statusCode = 200;
            errorEvent2.codes.secondaryCode = 111002;
            dispatchException(errorEvent2);
            return;
        } else if (this.playbackInfo.netVideoInfo() == null) {
            TVKPlayerWrapperException errorEvent3 = new TVKPlayerWrapperException();
            errorEvent3.context.category = 3;
            errorEvent3.context.state = this.playerState.copy();
            errorEvent3.context.message = "switch definition, but state error, net video info null";
            errorEvent3.codes.statusCode = 200;
            errorEvent3.codes.secondaryCode = 111003;
            dispatchException(errorEvent3);
            return;
        } else {
            com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger.info(this.logTag, (isClosed ? "reopen" : "") + " switch definition to " + definition);
            String audioStreamName = VideoInfoHelper.getAudioTrack(videoInfo);
            // An empty audio track name removes the "track" request parameter from the new
            // request.
            if (TextUtils.isEmpty(audioStreamName)) {
                videoInfo.getExtraRequestParamsMap().remove("track");
            }
            this.wrapperParam.userInfo(userInfo);
            this.wrapperParam.videoInfo(videoInfo);
            this.wrapperParam.definition(definition);
            this.playbackInfo.switchRequest().setFlowId(this.wrapperParam.flowId());
            this.playbackInfo.switchRequest().setDefinition(this.wrapperParam.definition());
            this.playbackInfo.switchRequest().setVideoFormat(VideoInfoHelper.getVideoFormat(this.logTag, this.wrapperParam.videoInfo(), -1));
            this.playbackInfo.switchRequest().setStreamType(VideoInfoHelper.getStreamType(this.wrapperParam.videoInfo()));
            this.playbackInfo.switchRequest().setAudioTrack(audioStreamName);
            this.playbackInfo.switchRequest().setSwitchingDefinition(true);
            if (isClosed) {
                this.playerState.changeSuspendState(102);
                notifySwitchDefinitionEvent(522, 2);
                // The reopen resumes where the old player stopped: refreshPlayInfo returns that
                // position and updateStartPosition stores it. Code 2 then leads to
                // refreshAudioTrackSelection and a new prepare.
                long posTs = refreshPlayInfo();
                PlayerWrapperHelper.updateStartPosition(this.playbackInfo, posTs);
                updateState(2);
                return;
            }
            this.playerState.changeSuspendState(101);
            // A duplicate task is reported, and 522 with mode 1 is still sent.
            StatsCollector.TaskResult result = this.taskManager.addTask(0, this.playbackInfo.switchRequest());
            int resultCode = result.status;
            if (resultCode == 0) {
                notifySwitchDefinitionEvent(522, 1);
                this.playbackInfo.switchRequest().setTaskId(result.taskId);
                updateState(1);
            } else if (resultCode == 1) {
                TVKPlayerWrapperException bizError = new TVKPlayerWrapperException();
                bizError.context.category = 1;
                bizError.context.state = this.playerState.copy();
                bizError.context.message = "switch definition : add task, but duplicate, no re video info";
                dispatchException(bizError);
                notifySwitchDefinitionEvent(522, 1);
            }
        }
    }

    /**
     * Category-5 exceptions mark suspend 106 and request code 9, which the success callbacks route
     * to retryPlayback.
     */
    private void handleSuspendError(TVKPlayerWrapperException exception) {
        if (exception.context.category != 5) {
            return;
        }
        com.tencent.qqlive.tvkplayer.playerwrapper.player.helper.PlayerWrapperLogger.logException(exception);
        this.playerState.changeSuspendState(106);
        updateState(9);
    }

    /**
     * True when the action code is not allowed in the current state; TVKPlayerStateStrategy holds
     * the rules.
     */
    private boolean checkStateError(int message) {
        return !TVKPlayerStateStrategy.validStateCall(message, this.playerState);
    }

    /**
     * Live play type 7 success prepares again after a live seek.
     */
    private void onPlayerStop() {
        prepareInternal();
    }

    /**
     * Stores the crop info object from the player.
     */
    private void handleStateInfo(int what, TPOnInfoParam info) {
        if (info != null) {
            setCropInfo((TPVideoCropInfo) info.getObjParam());
        } else {
            com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger.warn(this.logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_MEDIACODEC_VIDEO_CROP onInfoParam == null");
        }
    }

    /**
     * Formats the text with buildInfoString before sending it.
     */
    private void notifyInfoString(int what, String content) {
        String message = PlayerWrapperHelper.buildInfoString(content);
        this.eventDispatcher.dispatchEvent(this, what, 0L, 0L, message);
    }

    private void handleDefinitionSwitched(long because) {
        onDefinitionSwitched(because);
    }

    /**
     * Logs and emits 522 (start), 523 (player start) or 111 (done), with the mode as first
     * argument. Other codes do nothing.
     */
    private void notifySwitchDefinitionEvent(int option, int mode) {
        if (option == 522) {
            com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger.info(this.logTag, "wrapper event notify , switch definition start , mode : " + mode);
            this.eventDispatcher.dispatchEvent(this, 522, mode, 0L, null);
        } else if (option == 523) {
            com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger.info(this.logTag, "wrapper event notify , switch definition player start , mode : " + mode);
            this.eventDispatcher.dispatchEvent(this, 523, mode, 0L, null);
        } else if (option == 111) {
            com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger.info(this.logTag, "wrapper event notify , switch definition done , mode : " + mode);
            this.eventDispatcher.dispatchEvent(this, 111, mode, 0L, null);
        }
    }

    /**
     * Play type 6 success prepares again; handleError2 requests this code on retry.
     */
    private void onPlayerRelease() {
        prepareInternal();
    }

    /**
     * The first long parameter is the task id, and 0 marks success to handleTrackSelected.
     */
    private void handleSelectTrackSuccess(int what, TPOnInfoParam info) {
        if (info != null) {
            handleTrackSelected(0L, Long.valueOf(info.getLongParam1()));
        } else {
            com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger.warn(this.logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_SELECT_TRACK_SUCCESS onInfoParam == null");
        }
    }

    /**
     * Chooses a definition from a suggested bitrate. It runs only while playing (state 6) and not
     * suspended in 107. It needs net video info with a positive duration and a non-empty
     * definition list.
     */
    private void handleSelfAdaptiveSwitch(int bitrate) {
        com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger.info(this.logTag, "handleSwitchDefinitionWithSelfAdaption bitrate:" + bitrate);
        if (!this.playerState.is(6) || this.playerState.suspendIs(107)) {
            com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger.info(this.logTag, "not allow self adaption, state is: " + this.playerState.preStateToString());
            return;
        }
        TVKNetVideoInfo netInfo = this.playbackInfo.netVideoInfo();
        if (netInfo == null || netInfo.getDuration() <= 0) {
            com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger.error(this.logTag, "handleSwitchDefinitionSelfAdaption, netVideo is empty.");
            return;
        }
        List<TVKNetVideoInfo.DefnInfo> definitionList = netInfo.getDefinitionList();
        if (definitionList == null || definitionList.isEmpty()) {
            com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger.error(this.logTag, "handleSwitchDefinitionSelfAdaption, definition list is empty.");
            return;
        }
        // Each definition maps to video plus audio bandwidth. Empty names and "audio" are skipped,
        // and a repeated name keeps its last value.
        Map<String, Integer> defs = new HashMap<>();
        for (TVKNetVideoInfo.DefnInfo defInfo : definitionList) {
            if (!TextUtils.isEmpty(defInfo.getDefn()) && !defInfo.getDefn().equalsIgnoreCase("audio")) {
                defs.put(defInfo.getDefn(), Integer.valueOf((int) (defInfo.getVideoBandwidth() + defInfo.getAudioBandwidth())));
            }
        }
        String destDef = null;
        List<Map.Entry<String, Integer>> entryList = new ArrayList<>();
        entryList.addAll(defs.entrySet());
        // Highest bandwidth first.
        Collections.sort(entryList, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> lhs, Map.Entry<String, Integer> rhs) {
                return ((Integer) rhs.getValue()).intValue() - ((Integer) lhs.getValue()).intValue();
            }
        });
        // Sorted from highest bandwidth, the walk stops at the first definition the bitrate
        // covers, or else ends on the lowest. With fhd 3000, shd 1500 and hd 800, bitrate 1600
        // picks shd and bitrate 500 picks hd.
        for (Map.Entry<String, Integer> entry : entryList) {
            destDef = entry.getKey();
            if (bitrate >= entry.getValue().intValue()) {
                break;
            }
        }
        if (TextUtils.isEmpty(destDef)) {
            com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger.error(this.logTag, "handleSwitchDefinitionSelfAdaption, err, def:" + destDef);
            return;
        }
        com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger.info(this.logTag, "handleSwitchDefinitionSelfAdaption, switch to:" + destDef);
        String curDef = netInfo.getCurDefinition().getDefn();
        // selectDefinition may override the pick. An empty answer keeps destDef, an answer unlike
        // the current definition is used, and the current one means no switch.
        String newDef = this.eventDispatcher.selectDefinition(curDef, destDef);
        if (TextUtils.isEmpty(newDef)) {
            switchDefinitionSelfAdaptive(destDef);
        } else if (!TextUtils.equals(newDef, curDef)) {
            switchDefinitionSelfAdaptive(newDef);
        } else {
            com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger.info(this.logTag, "handleSwitchDefinitionSelfAdaption, do nothing");
        }
    }

    /**
     * Forwards an info event. For download-progress objects it first updates download speed and
     * buffer percent. It calls the public getDuration and getCurrentPosition, so their state
     * checks and the preview check run here too.
     */
    private void dispatchInfo(int what, long arg1, long arg2, Object extra) {
        float speed;
        if (extra instanceof TPDownloadProgressInfo) {
            TPDownloadProgressInfo info = (TPDownloadProgressInfo) extra;
            this.playbackInfo.setDownloadSpeed((int) DisplayUtils.convertSpeed(info.getDownloadSpeedbps()));
            if (getDuration() > 0) {
                // Without byte counts, the buffered time is estimated from the available position
                // plus 1000 ms: 29000 ms available of 60000 gives 50 percent. With byte counts it
                // is their ratio, so 25 of 100 gives 25. The result is clamped to 0..100.
                if (info.getDownloadBytes() <= 0 || info.getFileTotalBytes() <= 0) {
                    speed = (((float) (info.getAvailablePositionMs() + 1000)) * 1.0f) / ((float) getDuration()) * 100.0f;
                } else {
                    speed = (int) (((((float) info.getDownloadBytes()) * 1.0f) / ((float) info.getFileTotalBytes())) * 100.0f);
                }
                if (speed <= 0) {
                    speed = 0;
                }
                if (speed >= 100) {
                    speed = 100;
                }
                this.playbackInfo.setBufferPercent(speed);
            } else if (info.getFileTotalBytes() > 0) {
                // Without a duration only the byte ratio is used, and a value outside 0..100 is
                // logged and ignored.
                int speed2 = (int) (((((float) info.getDownloadBytes()) * 1.0f) / ((float) info.getFileTotalBytes())) * 100.0f);
                if (speed2 < 0 || speed2 > 100) {
                    com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger.error(this.logTag, "file dowload progress is invalid:" + speed2);
                } else {
                    this.playbackInfo.setBufferPercent((float) speed2);
                }
            }
            // Buffered time is raised so it does not trail playback: 10 percent of 60000 ms is
            // 6000, behind a position of 9000, so the percent becomes 15.
            if (getDuration() > 0 && (this.playbackInfo.getBufferPercent() / 100.0f) * ((float) getDuration()) < ((float) getCurrentPosition())) {
                this.playbackInfo.setBufferPercent((float) ((int) ((((float) getCurrentPosition()) * 1.0f) / ((float) getDuration()) * 100.0f)));
            }
        }
        this.eventDispatcher.dispatchEvent(this, what, arg1, arg2, extra);
    }



    /**
     * Self-adaptive switch: stores the definition, fills the request, marks suspend 101 and adds a
     * type-3 task. A new task emits 511 (sent as 522), stores the task id and requests code 1; a
     * duplicate is reported and still emits 511.
     */
    private void switchDefinitionWithSelfAdaption(String definition) throws TVKPlayerWrapperException {

        if (checkStateError(11)) {

            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.errorContext.policy = 3;
            ex.errorContext.state = playerState.copy();
            ex.errorContext.message = "switch definition with self adaption, but state is error : " + playerState;
            ex.errorInfo.model = 200;
            ex.errorInfo.code = 111003;

            dispatchException(ex);

            return;
        }

        if (playbackInfo.getNetVideoInfo() == null) {

            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.errorContext.policy = 3;
            ex.errorContext.state = playerState.copy();
            ex.errorContext.message = "switch definition with self adaption, but state error, net video info null";
            ex.errorInfo.model = 200;
            ex.errorInfo.code = 111003;

            dispatchException(ex);

            return;
        }

        wrapperParam.definition(definition);
        playbackInfo.getRequestParam().setFlowId(wrapperParam.flowId());
        playbackInfo.getRequestParam().setDefinition(wrapperParam.definition());
        playerState.changeSuspendState(101);

        TaskManager.TaskResult result = taskManager.addTask(3, playbackInfo.getRequestParam());

        if (result.code == 0) {
            dispatchEventObject(511, (Object) definition);
            playbackInfo.getRequestParam().setTaskId(result.taskId);
            updateState(1);

            return;
        }
        else if (result.code == 1) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.errorContext.policy = 1;
            ex.errorContext.state = playerState.copy();
            ex.errorContext.message = "switch definition with self adaption: add task, but duplicate, no re video info";

            dispatchException(ex);
            dispatchEventObject(511, (Object) definition);
        }
    }

    /**
     * Real-time info: type 6 with a Map goes to handleSkipPositionInfo, and type 1 with an Integer
     * is only logged. Everything else is ignored.
     */
    private void handleRealTimeInfo(int infoType, Object value) {

        if (infoType != 1) {
            if (infoType == 6) {
                if (value instanceof Map) {
                    TVKLogger.i(logTag, "real time info : PLAYER_REALTIME_INFO_TYPE_SKIP_POS , value : " + value);
                    handleSkipPositionInfo((Map) value);
                }
                else {
                    TVKLogger.i(logTag, "real time info : PLAYER_REALTIME_INFO_TYPE_SKIP_POS , value invalid ");
                }
            }
        }
        else if (value != null && value instanceof Integer) {
            int intValue = (Integer) value;
            if (intValue == 0) {
                TVKLogger.i(logTag, "real time info : PLAYER_REALTIME_INFO_TYPE_IS_PRELOAD , value : active");
            }
            else if (intValue == 1) {
                TVKLogger.i(logTag, "real time info : PLAYER_REALTIME_INFO_TYPE_IS_PRELOAD , value : non-active");
            }
        }
    }

    @Override
    public void setOnVideoCGIedListener(PlayerControl.OnVideoCGIedListener listener) {

        // This setter and the two after it return on a state error without installing the
        // listener.
        if (checkStateError(30)) {

            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.errorContext.state = playerState.copy();
            ex.errorContext.policy = 1;
            ex.errorContext.message = "setOnVideoCGIedListener, error state";

            dispatchException(ex);

            return;
        }


        eventDispatcher.setOnVideoCGIedListener(listener);
    }

    @Override
    public void setOnVideoPreparingListener(PlayerControl.OnVideoPreparingListener listener) {

        if (checkStateError(30)) {

            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.errorContext.state = playerState.copy();
            ex.errorContext.policy = 1;
            ex.errorContext.message = "setOnVideoPreparingListener, error state";

            dispatchException(ex);

            return;
        }

        eventDispatcher.setOnVideoPreparingListener(listener);


    }

    /**
     * Records a successful subtitle switch. Status 2 reports a missing task. Status 3 updates the
     * selection but reports a newer task. Status 0 stores the track and emits 129.
     */
    private void switchSubtitleTrack(long trackId) {
        TaskManager.TaskResult result = taskManager.completeTask(2, trackId);

        if (result.code == 2) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.errorContext.policy = 1;
            e.errorContext.message = "switch subtitle track model : switch suc,but non_existent_task";
            e.errorContext.state = playerState.copy();
            dispatchException(e);

            return;
        }
        else if (result.code == 3) {
            playbackInfo.updateTrackSelection(result.param.getTrackId());

            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.errorContext.policy = 1;
            e.errorContext.message = "switch subtitle track model : switch suc,but not_latest_task";
            e.errorContext.state = playerState.copy();
            dispatchException(e);

            return;
        }
        else if (result.code == 0) {
            playbackInfo.setSelectedSubtitleTrack(result.param.getTrackInfo());
            eventDispatcher.onInfo(this, 129, 0L, 0L, result.param.getTrackInfo());
        }

    }

    @Override
    public void setOnVideoPreparedListener(PlayerControl.OnVideoPreparedListener listener) {

        if (checkStateError(30)) {

            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.errorContext.state = playerState.copy();
            ex.errorContext.policy = 1;
            ex.errorContext.message = "setOnVideoPreparedListener, error state";

            dispatchException(ex);

            return;
        }

        eventDispatcher.setOnVideoPreparedListener(listener);
    }

    @Override
    public void setOnNetVideoInfoListener(PlayerControl.OnNetVideoInfoListener listener) {

        // No return follows the report, so the listener is installed in any state. The setters
        // down to setOnPlayStateChangeListener behave the same way.
        if (checkStateError(30)) {


            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.errorContext.state = playerState.copy();
            ex.errorContext.policy = 1;
            ex.errorContext.message = "setOnNetVideoInfoListener, error state";

            dispatchException(ex);
        }

        eventDispatcher.setOnNetVideoInfoListener(listener);
    }

    @Override
    public void setOnCompletionListener(PlayerControl.OnCompletionListener listener) {

        if (checkStateError(30)) {

            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();

            ex.errorContext.state = playerState.copy();
            ex.errorContext.policy = 1;
            ex.errorContext.message = "setOnCompletionListener, error state";
            dispatchException(ex);
        }

        eventDispatcher.setOnCompletionListener(listener);
    }

    @Override
    public void setOnLoopbackChangedListener(PlayerControl.OnLoopbackChangedListener listener) {

        if (checkStateError(30)) {

            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();

            ex.errorContext.state = playerState.copy();
            ex.errorContext.policy = 1;
            ex.errorContext.message = "setOnLoopbackChangedListener, error state";
            dispatchException(ex);
        }

        eventDispatcher.setOnLoopbackChangedListener(listener);
    }

    @Override
    public void setOnPermissionTimeoutListener(PlayerControl.OnPermissionTimeoutListener listener) {

        if (checkStateError(30)) {

            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();

            ex.errorContext.state = playerState.copy();
            ex.errorContext.policy = 1;
            ex.errorContext.message = "setOnPermissionTimeoutListener, error state";
            dispatchException(ex);
        }

        eventDispatcher.setOnPermissionTimeoutListener(listener);
    }

    @Override
    public void setOnSeekCompleteListener(PlayerControl.OnSeekCompleteListener listener) {

        if (checkStateError(30)) {

            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();

            ex.errorContext.state = playerState.copy();
            ex.errorContext.policy = 1;
            ex.errorContext.message = "setOnSeekCompleteListener, error state";
            dispatchException(ex);
        }

        eventDispatcher.setOnSeekCompleteListener(listener);
    }

    @Override
    public void setOnCaptureImageListener(PlayerControl.OnCaptureImageListener listener) {

        if (checkStateError(30)) {

            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();

            ex.errorContext.state = playerState.copy();
            ex.errorContext.policy = 1;
            ex.errorContext.message = "setOnCaptureImageListener, error state";
            dispatchException(ex);
        }

        eventDispatcher.setOnCaptureImageListener(listener);
    }

    @Override
    public void setOnErrorListener(PlayerControl.OnErrorListener listener) {

        if (checkStateError(30)) {

            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();

            ex.errorContext.state = playerState.copy();
            ex.errorContext.policy = 1;
            ex.errorContext.message = "setOnErrorListener, error state";
            dispatchException(ex);
        }

        eventDispatcher.setOnErrorListener(listener);
    }

    @Override
    public void setOnInfoListener(PlayerControl.OnInfoListener listener) {

        if (checkStateError(30)) {

            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();

            ex.errorContext.state = playerState.copy();
            ex.errorContext.policy = 1;
            ex.errorContext.message = "setOnInfoListener, error state";
            dispatchException(ex);
        }

        eventDispatcher.setOnInfoListener(listener);
    }

    @Override
    public void setOnGetUserInfoListener(PlayerControl.OnGetUserInfoListener listener) {

        if (checkStateError(30)) {

            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();

            ex.errorContext.state = playerState.copy();
            ex.errorContext.policy = 1;
            ex.errorContext.message = "setOnGetUserInfoListener, error state";
            dispatchException(ex);
        }

        eventDispatcher.setOnGetUserInfoListener(listener);
    }

    @Override
    public void setOnLogoPositionListener(PlayerControl.OnLogoPositionListener listener) {

        if (checkStateError(30)) {

            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();

            ex.errorContext.state = playerState.copy();
            ex.errorContext.policy = 1;
            ex.errorContext.message = "setOnLogoPositionListener, error state";
            dispatchException(ex);
        }

        eventDispatcher.setOnLogoPositionListener(listener);
    }

    @Override
    public void setOnVideoSizeChangedListener(PlayerControl.OnVideoSizeChangedListener listener) {

        if (checkStateError(30)) {

            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();

            ex.errorContext.state = playerState.copy();
            ex.errorContext.policy = 1;
            ex.errorContext.message = "setOnVideoSizeChangedListener, error state";
            dispatchException(ex);
        }

        eventDispatcher.setOnVideoSizeChangedListener(listener);
    }

    @Override
    public void setOnVideoViewChangedListener(PlayerControl.OnVideoViewChangedListener listener) {

        if (checkStateError(30)) {

            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();

            ex.errorContext.state = playerState.copy();
            ex.errorContext.policy = 1;
            ex.errorContext.message = "setOnVideoViewChangedListener, error state";
            dispatchException(ex);
        }

        eventDispatcher.setOnVideoViewChangedListener(listener);
    }

    @Override
    public void setOnVideoOutputFrameListener(PlayerControl.OnVideoOutputFrameListener listener) {

        if (checkStateError(30)) {

            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();

            ex.errorContext.state = playerState.copy();
            ex.errorContext.policy = 1;
            ex.errorContext.message = "setOnVideoOutputFrameListener, error state";
            dispatchException(ex);
        }

        eventDispatcher.setOnVideoOutputFrameListener(listener);
    }

    @Override
    public void setOnAudioPcmDataListener(PlayerControl.OnAudioPcmDataListener listener) {

        if (checkStateError(30)) {

            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();

            ex.errorContext.state = playerState.copy();
            ex.errorContext.policy = 1;
            ex.errorContext.message = "setOnAudioPcmDataListener, error state";
            dispatchException(ex);
        }

        eventDispatcher.setOnAudioPcmDataListener(listener);
    }

    @Override
    public void setOnSubtitleDataListener(PlayerControl.OnSubtitleDataListener listener) {

        if (checkStateError(30)) {

            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();

            ex.errorContext.state = playerState.copy();
            ex.errorContext.policy = 1;
            ex.errorContext.message = "setOnSubtileDataListener, error state";
            dispatchException(ex);
        }

        eventDispatcher.setOnSubtitleDataListener(listener);
    }

    @Override
    public void setOnPlayStateChangeListener(PlayerControl.OnPlayStateChangeListener listener) {

        if (checkStateError(30)) {

            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();

            ex.errorContext.state = playerState.copy();
            ex.errorContext.policy = 1;
            ex.errorContext.message = "setOnPlayStateChangeListener, error state";
            dispatchException(ex);
        }

        eventDispatcher.setOnPlayStateChangeListener(listener);
    }

    // accepted in any player state
    @Override
    public void setOnExtraListener(PlayerControl.OnExtraListener listener) {

        // No state check at all.
        eventDispatcher.setOnExtraListener(listener);
    }

    @Override
    public void setOnDefSelfAdaptiveListener(PlayerControl.OnDefSelfAdaptiveListener listener) {
        // As in the first three setters, a state error returns before the listener is installed.
        if (checkStateError(30)) {

            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.errorContext.state = playerState.copy();
            ex.errorContext.policy = 1;
            ex.errorContext.message = "setOnDefSelfAdaptiveListener, error state";

            dispatchException(ex);

            return;
        }


        eventDispatcher.setOnDefSelfAdaptiveListener(listener);
    }



    /**
     * Returns the first track of the given type with an exactly equal name; empty names match
     * nothing.
     */
    private TVKTrackInfo findTrackInfo(int trackType, String name) {

        if (TextUtils.isEmpty(name))
            return null;

        for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfoList()) {

            if (trackInfo.trackType == trackType && trackInfo.name.equals(name))
                return trackInfo;
        }

        return null;
    }


    /**
     * Attaches the player output in the form the current view type needs, and a null surface
     * provider detaches the display. Mirror views with a render object, and EglSurfaceView from
     * API 16, use the render object as a Surface. TVKSurfaceView uses the holder and
     * TVKTextureView the render object; anything else is only logged.
     */
    private void setPlayerSurface(MediaPlayerControl player,
                                  RenderSurfaceProvider surfaceProvider,
                                  DisplayViewProvider displayViewProvider) {

        if (player == null) {
            TVKLogger.i(logTag, "setPlayerSurface player == null");
            return;
        }

        if (surfaceProvider == null) {
            // release holder
            player.setDisplay((SurfaceHolder)null);
            return;
        }

        if (displayViewProvider instanceof ITVKMirrorVideoView
                && surfaceProvider.getRenderObject() != null) {

            TVKLogger.i(logTag, "setPlayerSurface,  setSurface ; playerView is mirrorVideoView");
            player.setSurface(surfaceProvider.getRenderObject());
        }
        else if (displayViewProvider != null  && Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.JELLY_BEAN &&
                displayViewProvider.getCurrentDisplayView() instanceof EglSurfaceView) {
            player.setSurface(surfaceProvider.getRenderObject());
        }
        else if (displayViewProvider != null
                && displayViewProvider.getCurrentDisplayView() instanceof TVKSurfaceView
                && surfaceProvider.getRenderHolder() != null) {

            TVKLogger.i(logTag, "setPlayerSurface, setSurfaceHolder.");
            player.setDisplay(surfaceProvider.getRenderHolder());
        }
        else if (displayViewProvider != null
                && displayViewProvider.getCurrentDisplayView() instanceof TVKTextureView
                && surfaceProvider.getRenderObject() != null) {

            TVKLogger.i(logTag, "setPlayerSurface, setSurface.");
            player.setSurface(surfaceProvider.getRenderObject());
        }
        else {
            TVKLogger.e(logTag, "setPlayerSurface, unknown err.");
        }
    }



    /**
     * Fatal path for exceptions with policy 2. It logs, tears the player down, clears stored
     * params and playback data, cancels tasks 0 to 2 and resets the suspend state and extra flags.
     * Error 111012 closes playback through onPlayClosed; any other code returns to state 1 and is
     * reported through onError.
     */
    private void handleError(TVKPlayerWrapperException ex) {

        if (ex.errorContext.policy != 2)
            return;


        PlayerWrapperHelper.PlayerLogger.logPlayerException(ex);

        refreshPlayInfo();


        wrapperParam.clear();
        playbackInfo.reset();
        taskManager.cancelTasks(0, 1, 2);

        playerState.changeSuspendState(100);
        playerState.removeAllExtraState();


        if (ex.errorInfo.innerCode == 111012) {
            eventDispatcher.onPlayClosed(this);
        }
        else {
            playerState.changeState(1);
            // The model is raised by 50000 in place before reporting, so model 200 is sent as
            // 50200 and the exception keeps that value.
            final int model = ex.errorInfo.model += 50000;
            eventDispatcher.onError(this, model,
                    ex.errorInfo.code, (int) ex.errorContext.extra, ex.errorInfo.detail, null);
        }
    }


    /**
     * Report params for a retry event: current definition and audio track (empty without net
     * info), the network-error flag and the error codes. The model is shifted by 50000 as in
     * handleError, here without changing the exception.
     */
    private HashMap<String, String> buildErrorReportParams(String definition, TVKPlayerWrapperException ex) {
        TVKNetVideoInfo.DefnInfo curDefinition = null;
        TVKNetVideoInfo.AudioTrackInfo curAudTrack = null;

        String curDef = "";
        String curAudTrackName = "";
        if (playbackInfo.getNetVideoInfo() != null) {
            curDefinition = playbackInfo.getNetVideoInfo().getCurDefinition();
            curAudTrack = playbackInfo.getNetVideoInfo().getCurAudioTrack();
            curDef = curDefinition == null ? "" : curDefinition.getDefn();
            curAudTrackName = curAudTrack == null ? "" : curAudTrack.getAudioTrack();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("def", definition);
        params.put("curDef", curDef);
        params.put("curAudioTrack", curAudTrackName);
        params.put("isNetworkError", String.valueOf(isNetworkError(ex.errorInfo.innerCode)));
        params.put("errorModel", String.valueOf(ex.errorInfo.model + 50000));
        params.put("errorCode", String.valueOf(ex.errorInfo.code));

        return params;
    }


    /**
     * Applies a new video-info response. It stores the response first, then runs the helper
     * updates in order, several of which read the stored info back from playbackInfo. Listeners
     * then get onNetVideoInfo and event 521. The later reads assume the stored net info is
     * non-null.
     */
    private void handleNetVideoInfo(int requestType, TVKNetVideoInfo netVideoInfo) {
        playbackInfo.setNetVideoInfo(netVideoInfo);
        PlayerWrapperHelper.VideoInfoHelper.syncWithNetVideoInfo(wrapperParam.videoInfo(), netVideoInfo);
        PlayerWrapperHelper.VideoInfoHelper.updateWrapperParam(requestType, wrapperParam, playbackInfo.getNetVideoInfo(), playbackInfo);
        PlayerWrapperHelper.VideoInfoHelper.refreshVideoInfo(wrapperParam.videoInfo());
        PlayerWrapperHelper.VideoInfoHelper.updateVideoInfo(wrapperParam.videoInfo(), playbackInfo.getNetVideoInfo(), playbackInfo);
        PlayerWrapperHelper.NetVideoInfoHelper.applyVideoInfo(wrapperParam.videoInfo(), playbackInfo.getNetVideoInfo(), playbackInfo);
        PlayerWrapperHelper.NetVideoInfoHelper.updateFromVideoInfo(wrapperParam.videoInfo(), playbackInfo.getNetVideoInfo(), playbackInfo);
        PlayerWrapperHelper.NetVideoInfoHelper.processNetVideoInfo(playbackInfo.getNetVideoInfo());
        PlayerWrapperHelper.NetVideoInfoHelper.applyNetVideoInfo(playbackInfo.getNetVideoInfo(), playbackInfo);
        PlayerWrapperHelper.NetVideoInfoHelper.syncNetVideoInfo(playbackInfo.getNetVideoInfo(), playbackInfo);
        PlayerWrapperHelper.NetVideoInfoHelper.updatePlayerModel(playbackInfo, playbackInfo.getNetVideoInfo());
        PlayerWrapperHelper.NetVideoInfoHelper.syncPlayerModel(playbackInfo, playbackInfo.getNetVideoInfo());
        PlayerWrapperHelper.NetVideoInfoHelper.mergeVideoInfo(wrapperParam.videoInfo(), playbackInfo.getNetVideoInfo());
        PlayerWrapperHelper.NetVideoInfoHelper.applyWrapperParam(playbackInfo, wrapperParam);
        PlayerWrapperHelper.NetVideoInfoHelper.finishNetVideoInfo(playbackInfo.getNetVideoInfo(), playbackInfo);
        onNetVideoInfoUpdated(netVideoInfo);
        PlayerWrapperHelper.PlayerLogger.logNetVideoInfo(requestType, playbackInfo);
        eventDispatcher.onNetVideoInfo(this, playbackInfo.getNetVideoInfo());

        if (playbackInfo.getNetVideoInfo().getCurDefinition() != null) {
            TVKLogger.i("SuperResolution",
                    "enable sr : " + playbackInfo.getNetVideoInfo().getCurDefinition().getSuperResolution());
        }

        NetVideoInfoEventParam eventParam = new NetVideoInfoEventParam();
        eventParam.videoInfo = netVideoInfo;
        eventDispatcher.onInfo(this, 521, 0L, 0L, eventParam);
    }


    /**
     * Merges the response's subtitles and audio tracks into the track list by name, updating
     * existing entries and adding new ones. If nothing of a kind is selected, it selects the entry
     * holding the response's current item. Finally it makes sure an original-audio entry exists.
     */
    private void syncNetVideoInfoTracks(TVKNetVideoInfo netVideoInfo) {

        for (TVKNetVideoInfo.SubTitle subTitle : netVideoInfo.getSubTitleList()) {

            // Unnamed subtitles are skipped, since every lookup here goes by name.
            if (TextUtils.isEmpty(subTitle.getmName())) {
                TVKLogger.e(logTag, "subtitile name is empty.");
                continue;
            }

            SubTitleTrackSelection subTitleTrackInRecord = null;

            for (TVKTrackInfo trackInRecord : playbackInfo.getTrackInfoList()) {
                // trackType 3：字幕轨
                if (trackInRecord.trackType != 3) {
                    continue;
                }

                if (trackInRecord.name.equals(subTitle.getmName())) {
                    subTitleTrackInRecord = (SubTitleTrackSelection) trackInRecord;
                    break;
                }
            }

            if (subTitleTrackInRecord != null) {
                subTitleTrackInRecord.subTitle = subTitle;
            } else {

                subTitleTrackInRecord = new SubTitleTrackSelection();

                subTitleTrackInRecord.sourceType = SubTitleTrackSelection.SOURCE_TYPE_NET_VIDEO_INFO;
                subTitleTrackInRecord.trackType = 3;
                subTitleTrackInRecord.name = subTitle.getmName();
                subTitleTrackInRecord.subTitle = subTitle;

                playbackInfo.addTrackInfo(subTitleTrackInRecord);
            }
        }

        boolean hasSelectedSubTitle = false;
        for (TVKTrackInfo trackInRecord: this.playbackInfo.getTrackInfoList()) {
            if (trackInRecord.trackType != 3) {
                continue;
            }

            if (!trackInRecord.isSelected) {
                continue;
            }

            hasSelectedSubTitle = true;

        }

        TVKNetVideoInfo.SubTitle curSubtitle = netVideoInfo.getCurSubtitle();
        if (!hasSelectedSubTitle && curSubtitle != null) {
            for (TVKTrackInfo trackInRecord: this.playbackInfo.getTrackInfoList()) {

                if (trackInRecord.trackType != 3) {
                    continue;
                }

                SubTitleTrackSelection subTitleTrackInRecord = (SubTitleTrackSelection) trackInRecord;

                // Matching is by reference, so only the exact object from this response counts.
                if (subTitleTrackInRecord.subTitle == curSubtitle) {
                    subTitleTrackInRecord.isSelected = true;
                }

            }
        }

        boolean hasSelectedAudioTrack = false;

        for (TVKNetVideoInfo.AudioTrackInfo audioTrackInfo : netVideoInfo.getAudioTrackList()) {

            if (TextUtils.isEmpty(audioTrackInfo.getAudioTrack())) {
                TVKLogger.e(logTag, "audio track name is empty.");
                continue;
            }

            TVKTrackInfo trackItem = null;

            for (TVKTrackInfo trackItemInRecord : this.playbackInfo.getTrackInfoList()) {
                // trackType 2：音轨
                if (trackItemInRecord.trackType != 2) {
                    continue;
                }

                if (trackItemInRecord.name.equals(audioTrackInfo.getAudioTrack())) {
                    trackItem = trackItemInRecord;
                    break;
                }
            }

            if (trackItem != null) {
                AudioTrackSelection audioTrackInRecord = (AudioTrackSelection) trackItem;
                audioTrackInRecord.audioTrack = audioTrackInfo;
            } else {
                AudioTrackSelection audioTrackInRecord = new AudioTrackSelection();

                audioTrackInRecord.sourceType = AudioTrackSelection.SOURCE_TYPE_NET_VIDEO_INFO;
                audioTrackInRecord.trackType = 2;
                audioTrackInRecord.name = audioTrackInfo.getAudioTrack();
                audioTrackInRecord.audioTrack = audioTrackInfo;

                this.playbackInfo.addTrackInfo(audioTrackInRecord);
            }

        }

        for (TVKTrackInfo trackItemInRecord : this.playbackInfo.getTrackInfoList()) {
            if (trackItemInRecord.trackType != 2) {
                continue;
            }

            if (!trackItemInRecord.isSelected) {
                continue;
            }
            hasSelectedAudioTrack = true;
        }

        TVKNetVideoInfo.AudioTrackInfo curAudioTrackInfo = netVideoInfo.getCurAudioTrack();
        // Tracks whether this call just selected the current net audio track. The original-track
        // entry, if created below, is selected only when it did not.
        boolean originalAudioTrackSelected = false;
        if (!hasSelectedAudioTrack && curAudioTrackInfo != null) {
            for (TVKTrackInfo trackItemInRecord : this.playbackInfo.getTrackInfoList()) {
                if (trackItemInRecord.trackType != 2) {
                    continue;
                }

                AudioTrackSelection audioTrackInRecord = (AudioTrackSelection) trackItemInRecord;

                if (audioTrackInRecord.audioTrack == curAudioTrackInfo) {
                    audioTrackInRecord.isSelected = true;
                    originalAudioTrackSelected = true;
                }
            }
        }

        final String originalAudioTrackName = "tvk_original_audio_track_name";

        boolean hasFoundOriginalAudioTrack = false;

        for (TVKTrackInfo trackItemInRecord : this.playbackInfo.getTrackInfoList()) {
            if (trackItemInRecord.trackType != 2) {
                continue;
            }

            if (trackItemInRecord.name.equals(originalAudioTrackName)) {
                hasFoundOriginalAudioTrack = true;
                break;
            }
        }

        if (!hasFoundOriginalAudioTrack) {
            AudioTrackSelection audioTrackInRecord = new AudioTrackSelection();

            audioTrackInRecord.sourceType = AudioTrackSelection.SOURCE_TYPE_NET_VIDEO_INFO;
            audioTrackInRecord.trackType = 2;
            audioTrackInRecord.name = originalAudioTrackName;
            audioTrackInRecord.audioTrack = null;
            audioTrackInRecord.isSelected = !originalAudioTrackSelected;
            audioTrackInRecord.audioTrack = new TVKNetVideoInfo.AudioTrackInfo();

            this.playbackInfo.addTrackInfo(audioTrackInRecord);
        }
    }

    /**
     * Handles a failed video-info request. Event 521 goes out first, with a holder whose vid is
     * the proxy message. Play types 0, 2, 4, 6 and 8 then report a type-2 error with the codes.
     * Type 1 settles the definition task; type 3 reports type 1 and ends the suspend; type 7
     * reports type 1 with the codes; other types are ignored.
     */
    private void handleOperationError(int infoType, PlayerModel.PlaybackInfoEvent playbackInfoEvent, int ret, int detailRet, String proxyErrMsg, String errMsg) {
        NetVideoHolder netVideoHolder = new NetVideoHolder();
        netVideoHolder.vid = proxyErrMsg;
        this.eventDispatcher.dispatchEvent(this, 521, 0L, 0L, netVideoHolder);
        switch (infoType)
        {
            case 0:
            case 2:
            case 4:
            case 6:
            case 8: {
                TVKPlayerWrapperException libException = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.CommonInfo playerInfo = libException.commonInfo;
                playerInfo.errType = 2;
                playerInfo.errMsg = PlayerWrapperHelper.PlayerLogger.cgiErrorMessage(infoType, ret, detailRet, proxyErrMsg, errMsg);
                TVKPlayerWrapperException.CommonInfo playerInfo2 = libException.commonInfo;
                playerInfo2.playerState = this.playerState.copy();
                TVKPlayerWrapperException.BusinessInfo bussinessInfo = libException.businessInfo;
                bussinessInfo.code = ret;
                bussinessInfo.detailCode = detailRet;
                bussinessInfo.subCode = detailRet;
                bussinessInfo.errInfo = errMsg;
                dispatchException(libException);
                return;
            }

            case 1: {
                // A missing or superseded definition task is only reported as type 1. A current
                // one ends the suspend and reports the failure as type 2 with the codes.
                StatsCollector.TaskResult taskId = this.taskManager.finishRequestTask(0, playbackInfoEvent.getRequestId());
                if (taskId.status == 2) {
                    TVKPlayerWrapperException libException3 = new TVKPlayerWrapperException();
                    TVKPlayerWrapperException.CommonInfo playerInfo4 = libException3.commonInfo;
                    playerInfo4.errType = 1;
                    playerInfo4.errMsg = PlayerWrapperHelper.PlayerLogger.cgiErrorMessage(infoType, ret, detailRet, proxyErrMsg, errMsg);
                    libException3.commonInfo.playerState = this.playerState.copy();
                    dispatchException(libException3);
                } else if (taskId.status == 3) {
                    TVKPlayerWrapperException libException4 = new TVKPlayerWrapperException();
                    TVKPlayerWrapperException.CommonInfo playerInfo5 = libException4.commonInfo;
                    playerInfo5.errType = 1;
                    playerInfo5.errMsg = PlayerWrapperHelper.PlayerLogger.cgiErrorMessage(infoType, ret, detailRet, proxyErrMsg, errMsg);
                    libException4.commonInfo.playerState = this.playerState.copy();
                    dispatchException(libException4);
                } else if (taskId.status == 0) {
                    this.playerState.changeSuspendState(100);
                    TVKPlayerWrapperException libException5 = new TVKPlayerWrapperException();
                    TVKPlayerWrapperException.CommonInfo playerInfo6 = libException5.commonInfo;
                    playerInfo6.errType = 2;
                    playerInfo6.errMsg = PlayerWrapperHelper.PlayerLogger.cgiErrorMessage(infoType, ret, detailRet, proxyErrMsg, errMsg);
                    libException5.commonInfo.playerState = this.playerState.copy();
                    TVKPlayerWrapperException.BusinessInfo bussinessInfo3 = libException5.businessInfo;
                    bussinessInfo3.code = ret;
                    bussinessInfo3.detailCode = detailRet;
                    bussinessInfo3.subCode = detailRet;
                    bussinessInfo3.errInfo = errMsg;
                    dispatchException(libException5);
                }
                return;
            }

            case 3: {
                TVKPlayerWrapperException libException6 = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.CommonInfo playerInfo7 = libException6.commonInfo;
                playerInfo7.errType = 1;
                playerInfo7.errMsg = PlayerWrapperHelper.PlayerLogger.cgiErrorMessage(infoType, ret, detailRet, proxyErrMsg, errMsg);
                libException6.commonInfo.playerState = this.playerState.copy();
                dispatchException(libException6);
                playerState.changeSuspendState(100);
                return;
            }

            case 7: {
                TVKPlayerWrapperException libException9 = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.CommonInfo playerInfo10 = libException9.commonInfo;
                playerInfo10.errType = 1;
                playerInfo10.errMsg = PlayerWrapperHelper.PlayerLogger.cgiErrorMessage(infoType, ret, detailRet, proxyErrMsg, errMsg);
                libException9.commonInfo.playerState = this.playerState.copy();
                TVKPlayerWrapperException.BusinessInfo bussinessInfo7 = libException9.businessInfo;
                bussinessInfo7.code = ret;
                bussinessInfo7.subCode = detailRet;
                dispatchException(libException9);
                return;
            }

            default:
                return;
        }
    }


    /**
     * Turns a player error into an exception according to ErrorRetryPolicy. Every exception built
     * here reads the current position, so a player must exist, and carries business code 200, the
     * first argument and libCode. Actions 2 to 8 build type-4 retry exceptions that differ in
     * their retry params; other actions report a type-2 error without retry.
     */
    private void handleErrorCode(int currentDefinition, int libCode) {
        int retryAction = ErrorRetryPolicy.getRetryAction(currentDefinition, libCode, wrapperParam, playbackInfo);
        TVKPlayerWrapperException tvkPlayerWrapperException = null;

        switch (retryAction) {
            // Action 2 retries the current definition with definition retry turned off.
            case 2:
                String currentDefn = "";
                if (this.playbackInfo.getNetVideoInfo() != null
                        && this.playbackInfo.getNetVideoInfo().getCurDefinition() != null) {
                    currentDefn = this.playbackInfo.getNetVideoInfo().getCurDefinition().getDefn();
                }

                tvkPlayerWrapperException = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.CommonInfo playerInfo6 = tvkPlayerWrapperException.commonInfo;
                playerInfo6.errType = 4;
                playerInfo6.errMsg = PlayerWrapperHelper.PlayerLogger.playerErrorMessage(currentDefinition, libCode);

                TVKPlayerWrapperException.CommonInfo playerInfo7 = tvkPlayerWrapperException.commonInfo;
                playerInfo7.curPosMs = this.player.getCurrentPositionMs();
                tvkPlayerWrapperException.commonInfo.playerState = playerState.copy();
                TVKPlayerWrapperException.BusinessInfo businessInfo7 = tvkPlayerWrapperException.businessInfo;
                businessInfo7.code = 200;
                businessInfo7.detailCode = currentDefinition;
                businessInfo7.subCode = libCode;
                TVKPlayerWrapperException.RetryInfo retryInfo7 = tvkPlayerWrapperException.retryInfo;
                retryInfo7.retryType = 1;
                retryInfo7.params.setVideoInfo(this.playbackInfo.getPlayerVideoInfo());
                tvkPlayerWrapperException.retryInfo.params.setDefinition(currentDefn);
                tvkPlayerWrapperException.retryInfo.params.setDefinitionRetry(false);

                break;

            // Action 3 is dispatched directly, with an empty definition and auth retry turned off.
            case 3:

                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.commonInfo.errType = 4;
                exception.commonInfo.errMsg = PlayerWrapperHelper.PlayerLogger.playerErrorMessage(currentDefinition, libCode);
                exception.commonInfo.curPosMs = player.getCurrentPositionMs();
                exception.commonInfo.playerState = playerState.copy();
                exception.businessInfo.code = 200;
                exception.businessInfo.detailCode = currentDefinition;
                exception.businessInfo.subCode = libCode;

                exception.retryInfo.retryType = 1;
                exception.retryInfo.params.setVideoInfo(playbackInfo.getPlayerVideoInfo());
                exception.retryInfo.params.setDefinition("");

                exception.retryInfo.params.setAuthRetry(false);

                dispatchException(exception);
                return;
            // Action 4 adds a retry way chosen by the policy.
            case 4:

                tvkPlayerWrapperException = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.CommonInfo playerInfo4 = tvkPlayerWrapperException.commonInfo;
                playerInfo4.errType = 4;
                playerInfo4.errMsg = PlayerWrapperHelper.PlayerLogger.playerErrorMessage(currentDefinition, libCode);

                TVKPlayerWrapperException.CommonInfo playerInfo5 = tvkPlayerWrapperException.commonInfo;
                playerInfo5.curPosMs = this.player.getCurrentPositionMs();

                tvkPlayerWrapperException.commonInfo.playerState = playerState.copy();
                TVKPlayerWrapperException.BusinessInfo businessInfo5 = tvkPlayerWrapperException.businessInfo;
                businessInfo5.code = 200;
                businessInfo5.detailCode = currentDefinition;
                businessInfo5.subCode = libCode;
                TVKPlayerWrapperException.RetryInfo retryInfo5 = tvkPlayerWrapperException.retryInfo;
                retryInfo5.retryType = 1;
                retryInfo5.params.setVideoInfo(this.playbackInfo.getPlayerVideoInfo());
                tvkPlayerWrapperException.retryInfo.params.setDefinition("");
                int retryWay = ErrorRetryPolicy.getRetryWay(wrapperParam, playbackInfo);
                tvkPlayerWrapperException.retryInfo.params.setRetryWay(retryWay);
                break;

            // Action 5 turns audio-track retry off.
            case 5:
                tvkPlayerWrapperException = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.CommonInfo playerInfo12 = tvkPlayerWrapperException.commonInfo;
                playerInfo12.errType = 4;
                playerInfo12.errMsg = PlayerWrapperHelper.PlayerLogger.playerErrorMessage(currentDefinition, libCode);
                TVKPlayerWrapperException.CommonInfo playerInfo13 = tvkPlayerWrapperException.commonInfo;
                playerInfo13.curPosMs = this.player.getCurrentPositionMs();

                tvkPlayerWrapperException.commonInfo.playerState = playerState.copy();
                TVKPlayerWrapperException.BusinessInfo businessInfo12 = tvkPlayerWrapperException.businessInfo;
                businessInfo12.code = 200;
                businessInfo12.detailCode = currentDefinition;
                businessInfo12.subCode = libCode;
                TVKPlayerWrapperException.RetryInfo retryInfo12 = tvkPlayerWrapperException.retryInfo;
                retryInfo12.retryType = 1;
                retryInfo12.params.setVideoInfo(this.playbackInfo.getPlayerVideoInfo());
                tvkPlayerWrapperException.retryInfo.params.setDefinition("");

                tvkPlayerWrapperException.retryInfo.params.setAudioTrackRetry(false);
                break;

            // Action 6 retries with a definition picked by the policy.
            case 6:
                tvkPlayerWrapperException = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.CommonInfo playerInfo8 = tvkPlayerWrapperException.commonInfo;
                playerInfo8.errType = 4;
                playerInfo8.errMsg = PlayerWrapperHelper.PlayerLogger.playerErrorMessage(currentDefinition, libCode);

                TVKPlayerWrapperException.CommonInfo playerInfo9 = tvkPlayerWrapperException.commonInfo;
                playerInfo9.curPosMs = this.player.getCurrentPositionMs();
                tvkPlayerWrapperException.commonInfo.playerState = playerState.copy();
                TVKPlayerWrapperException.BusinessInfo businessInfo8 = tvkPlayerWrapperException.businessInfo;
                businessInfo8.code = 200;
                businessInfo8.detailCode = currentDefinition;
                businessInfo8.subCode = libCode;
                TVKPlayerWrapperException.RetryInfo retryInfo8 = tvkPlayerWrapperException.retryInfo;
                retryInfo8.retryType = 1;
                retryInfo8.params.setVideoInfo(this.playbackInfo.getPlayerVideoInfo());
                String retryDefn = ErrorRetryPolicy.getRetryDefinition(wrapperParam, playbackInfo);
                tvkPlayerWrapperException.retryInfo.params.setDefinition(retryDefn);
                // 取不到可重试的清晰度时，降为普通错误
                if (retryDefn == null) {
                    tvkPlayerWrapperException.commonInfo.errType = 2;
                }

                break;

            // Action 7 keeps the current definition and sets retry type 2.
            case 7:
                String currentDefn2 = "";
                if (this.playbackInfo.getNetVideoInfo() != null
                        && this.playbackInfo.getNetVideoInfo().getCurDefinition() != null) {
                    currentDefn2 = this.playbackInfo.getNetVideoInfo().getCurDefinition().getDefn();
                }

                tvkPlayerWrapperException = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.CommonInfo playerInfo = tvkPlayerWrapperException.commonInfo;
                playerInfo.errType = 4;
                playerInfo.errMsg = PlayerWrapperHelper.PlayerLogger.playerErrorMessage(currentDefinition, libCode);
                TVKPlayerWrapperException.CommonInfo playerInfo2 = tvkPlayerWrapperException.commonInfo;
                playerInfo2.curPosMs = this.player.getCurrentPositionMs();
                tvkPlayerWrapperException.commonInfo.playerState = this.playerState.copy();
                TVKPlayerWrapperException.BusinessInfo businessInfo = tvkPlayerWrapperException.businessInfo;
                businessInfo.code = 200;
                businessInfo.detailCode = currentDefinition;
                businessInfo.subCode = libCode;
                TVKPlayerWrapperException.RetryInfo retryInfo = tvkPlayerWrapperException.retryInfo;
                retryInfo.retryType = 1;
                retryInfo.params.setVideoInfo(this.playbackInfo.getPlayerVideoInfo());
                tvkPlayerWrapperException.retryInfo.params.setDefinition(currentDefn2);
                tvkPlayerWrapperException.retryInfo.params.setRetryType(2);
                break;

            // Action 8 clears the subtitle track for the retry.
            case 8:
                tvkPlayerWrapperException = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.CommonInfo playerInfo14 = tvkPlayerWrapperException.commonInfo;
                playerInfo14.errType = 4;
                playerInfo14.errMsg = PlayerWrapperHelper.PlayerLogger.playerErrorMessage(currentDefinition, libCode);
                TVKPlayerWrapperException.CommonInfo playerInfo15 = tvkPlayerWrapperException.commonInfo;
                playerInfo15.curPosMs = this.player.getCurrentPositionMs();

                tvkPlayerWrapperException.commonInfo.playerState = playerState.copy();
                TVKPlayerWrapperException.BusinessInfo businessInfo14 = tvkPlayerWrapperException.businessInfo;
                businessInfo14.code = 200;
                businessInfo14.detailCode = currentDefinition;
                businessInfo14.subCode = libCode;
                TVKPlayerWrapperException.RetryInfo retryInfo14 = tvkPlayerWrapperException.retryInfo;
                retryInfo14.retryType = 1;
                retryInfo14.params.setVideoInfo(this.playbackInfo.getPlayerVideoInfo());

                tvkPlayerWrapperException.retryInfo.params.setSubtitleTrack("");

                break;

            default:
                tvkPlayerWrapperException = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.CommonInfo playerInfo10 = tvkPlayerWrapperException.commonInfo;
                playerInfo10.errType = 2;
                playerInfo10.errMsg = PlayerWrapperHelper.PlayerLogger.playerErrorMessage(currentDefinition, libCode);
                TVKPlayerWrapperException.CommonInfo playerInfo11 = tvkPlayerWrapperException.commonInfo;
                playerInfo11.curPosMs = this.player.getCurrentPositionMs();

                tvkPlayerWrapperException.commonInfo.playerState = playerState.copy();
                TVKPlayerWrapperException.BusinessInfo businessInfo10 = tvkPlayerWrapperException.businessInfo;
                businessInfo10.code = 200;
                businessInfo10.detailCode = currentDefinition;
                businessInfo10.subCode = libCode;
                break;
        }

        dispatchException(tvkPlayerWrapperException);
        return;
    }

    /**
     * Maps data-transport message types to events: 14 to 204 with a UrlInfo built from four
     * strings, 16 to 205 with a key/value pair, 15 to 206 with the first object, 4 to 532 with a
     * URL and 20 to 212. Other types are dropped. The string casts assume those slots hold
     * strings.
     */
    private void handleDataTransportMessage(TPDataTransportMessageInfo messageInfo) {

        switch (messageInfo.messageType) {
            case 14: {
                UrlInfo urlInfo = new UrlInfo();
                urlInfo.url = (String) messageInfo.obj1;
                urlInfo.cdnIp = (String) messageInfo.obj2;
                urlInfo.uIp = (String) messageInfo.obj3;
                urlInfo.errorStr = (String) messageInfo.obj4;
                eventDispatcher.dispatchEvent(this, 204, 0, 0, urlInfo);

                break;
            }

            case 16: {
                KeyValuePair keyValuePair = new KeyValuePair();
                keyValuePair.key = (String) messageInfo.obj1;
                keyValuePair.value = (String) messageInfo.obj2;
                eventDispatcher.dispatchEvent(this, 205, 0, 0, keyValuePair);
                break;
            }
            case 15: {
                eventDispatcher.dispatchEvent(this, 206, 0, 0, messageInfo.obj1);
                break;
            }

            case 4: {

                String url = (String) messageInfo.obj1;
                eventDispatcher.dispatchEvent(this, 532, 0, 0, url);
                break;
            }

            case 20: {

                eventDispatcher.dispatchEvent(this, 212, 0, 0, null);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Maps the player's info code and logs it unless isRetryableErrorCode holds for it. It then
     * calls the registered handler, or forwards code and parameter unchanged.
     */
    private void dispatchPlayerInfo(int what, TPOnInfoParam info) {

        int errorCode = PlayerWrapperHelper.TrackUtils.mapErrorCode(what);
        if (!PlayerWrapperHelper.TrackUtils.isRetryableErrorCode(errorCode))
            TVKLogger.i(logTag, "player info, what : " + TVKPlayerWrapperMsg.stringDefine(errorCode));

        InfoCallback callback = this.infoHandlers.get(errorCode);
        if (callback != null) {
            callback.onInfo(errorCode, info);

        } else {
            this.eventDispatcher.dispatchEvent(this, errorCode, 0, 0, info);
        }
    }

    /**
     * Settles a track-select result from the player; result must be a non-null Long task id. 9999
     * and 9998 only sync track names, and unknown ids are reported. Known ids are routed by
     * success (errorCode 0) and task type to the audio or subtitle handlers.
     */
    private void handleTrackSelected(long errorCode, Object result) {

        Long taskId = (Long) result;

        // 9999/9998：内部选择音轨/字幕，直接同步当前轨道名
        if (taskId.longValue() == 9999L) {
            MediaPlayerControl player = this.player;
            if (player != null) {

                String audioTrack = PlayerWrapperHelper.TrackUtils.getInternalAudioTrackName(player.getTrackInfo());
                this.playbackInfo.setSelectedAudioTrackName(audioTrack);
            }

            return;
        }

        if (taskId.longValue() == 9998L) {
            MediaPlayerControl player = this.player;
            if (player != null) {

                String subtitleTrack = PlayerWrapperHelper.TrackUtils.getInternalSubtitleTrackName(player.getTrackInfo());
                this.playbackInfo.setSelectedSubtitleTrackName(subtitleTrack);
            }

            return;
        }

        final StatsCollector.TaskResult taskResult = this.taskManager.getTask(taskId.longValue());

        if (taskResult.status == 2) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commonInfo.playerState = this.playerState.copy();
            exception.commonInfo.errType = 1;
            exception.commonInfo.errCode = 0;
            exception.commonInfo.errMsg = "player select track success , but no task retrieved";
            dispatchException(exception);
            return;
        }

        // type 1：音轨任务，type 2：字幕任务
        if (errorCode == 0L && taskResult.type == 1) {

            onAudioTrackSwitched(taskId.longValue());
            return;
        }

        if (errorCode != 0L && taskResult.type == 1) {

            handleAudioTrackSwitch(taskId.longValue());
            return;
        }

        if (errorCode == 0L && taskResult.type == 2) {

            switchSubtitleTrack(taskId.longValue());
            return;
        }

        if (errorCode != 0L && taskResult.type == 2) {

            handleSubtitleTrackSwitch(taskId.longValue(), errorCode);
        }
    }

    /**
     * Audio switch failure: status 0 and status 2 report and end the suspend unless 107 is active;
     * status 3 only reports.
     */
    private void handleAudioTrackSwitch(long trackId) {

        final int switchResult = this.taskManager.finishTask(1, trackId).status;
        if (switchResult == 0) {

            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commonInfo.errType = 1;
            exception.commonInfo.errMsg = "switch audio track model : switch failed";
            exception.commonInfo.playerState = playerState.copy();
            dispatchException(exception);

            if (!this.playerState.suspendIs(107)) {
                this.playerState.changeSuspendState(100);
            }
            return;
        }

        if (switchResult == 2) {

            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commonInfo.errType = 1;
            exception.commonInfo.errMsg = "switch audio track model : switch failed,non_existent_task";
            exception.commonInfo.playerState = playerState.copy();
            dispatchException(exception);

            if (!this.playerState.suspendIs(107)) {
                this.playerState.changeSuspendState(100);
            }

            return;
        }

        if (switchResult == 3) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commonInfo.errType = 1;
            exception.commonInfo.errMsg = "switch audio track model : switch failed,not_latest_task";
            exception.commonInfo.playerState = playerState.copy();
            dispatchException(exception);
        }
    }

    /**
     * Subtitle switch failure: status 0 emits 129 with the error code and track, then reports;
     * status 2 and status 3 only report.
     */
    private void handleSubtitleTrackSwitch(long trackId, long errorCode) {

        final StatsCollector.TaskResult taskResult = this.taskManager.finishTask(2, trackId);

        if (taskResult.status == 0) {

            this.eventDispatcher.dispatchEvent(this, 129, errorCode, 0L, taskResult.taskInfo.getTrackInfo());

            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commonInfo.errType = 1;
            exception.commonInfo.errMsg = "switch subtitle track model : switch failed";
            exception.commonInfo.playerState = this.playerState.copy();
            dispatchException(exception);

            return;
        }

        if (taskResult.status == 2) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commonInfo.errType = 1;
            exception.commonInfo.errMsg = "switch subtitle track model : switch failed,non_existent_task";
            exception.commonInfo.playerState = this.playerState.copy();
            dispatchException(exception);
            return;
        }

        if (taskResult.status == 3) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commonInfo.errType = 1;
            exception.commonInfo.errMsg = "switch subtitle track model : switch failed,not_latest_task";
            exception.commonInfo.playerState = this.playerState.copy();

            dispatchException(exception);

        }
    }


    /**
     * Plain onInfo pass-through.
     */
    private void notifyEvent(int stateEvent, long oParam, long exInfo, Object extraObject) {
        eventDispatcher.onInfo(this, stateEvent, oParam, exInfo, extraObject);
    }

    private void setCropInfo(TPVideoCropInfo newParam) {
        playbackInfo.setVideoCropInfo(newParam);
    }

    private void notifyInfo(int stateEvent) {
        int executeEvent = stateEvent;
        // Play type 8 replaces every code with 505.
        if (wrapperParam.videoInfo().getPlayType() == 8) {
            executeEvent = 505;
        }
        eventDispatcher.onInfo(this, executeEvent, 0, 0, null);
    }

    /**
     * Handles an asset request for play type 3: adds the params, sets download type 3 from the
     * source param, switches to play type 2, requests code 8 and emits 209.
     */
    private void applyRequestParams(Map<String, String> requestParamsMap) {
        for (Map.Entry<String, String> entryItem : requestParamsMap.entrySet()) {
            wrapperParam.videoInfo().addExtraRequestParamsMap(entryItem.getKey(), entryItem.getValue());
        }
        playbackInfo.getDownloadParam().setSourceParam(playbackInfo.getSourceParam());
        playbackInfo.getDownloadParam().setDownloadType(3);
        wrapperParam.videoInfo().setPlayType(2);
        updateState(8);
        eventDispatcher.onInfo(this, 209, 0, 0, null);
    }

    /**
     * SurfaceHolder 可用，通知其他接口可用
     * @param renderSurface 输出窗口
     */
    private void handleSurfaceCreated(Object renderSurface) {
        if (checkStateAndReport(110, "onSurfaceCreated")) {
            return;
        }
        // 518 goes out before updateRenderSurface, which may also prepare again for player types 1
        // and 2.
        eventDispatcher.onInfo(this, 518, 0, 0, null);
        updateRenderSurface();
    }

    /**
     * 输出窗口Surface尺寸变化
     * @param renderSurface 输出窗口
     * @param width 视频输出宽度
     * @param height 视频输出高度
     */
    private void handleSurfaceChanged(Object renderSurface, int width, int height) {
        if (checkStateAndReport(111, "onSurfaceChanged")) {
            return;
        }

        PlayerLogger.logPlayerCallback(111);

        eventDispatcher.onSurfaceSizeChanged(this, width, height);

        if (wrapperParam.vrControl() != null) {
            ((RenderSurfaceProvider.RenderCallback) wrapperParam.vrControl()).onSurfaceChanged(renderSurface, width, height);
        }

        // The holder is set again on each size change only when
        // set_display_mul_times_surfacechange is on and the surface is a SurfaceHolder.
        if (player != null && TVKMediaPlayerConfig.PlayerConfig.set_display_mul_times_surfacechange.getValue()
                && renderSurface instanceof SurfaceHolder) {
            player.setDisplay(((SurfaceHolder) renderSurface));
        }
    }

    /**
     * Builds the request parameters for refreshed URLs, and non-on-demand info gives an empty
     * immutable map. Otherwise lnk, the current definition id (0 when none), a random _t and force
     * ("0" for play type 3, "1" otherwise) are joined by ParamStringBuilder. The result is
     * Base64-encoded without line wraps under "exttag2".
     */
    public static Map<String, String> buildRequestParams(TVKNetVideoInfo netVideoInfo, TVKPlayerVideoInfo playerVideoInfo) {
        if (!(netVideoInfo instanceof TVKVideoInfo)) {
            return Collections.emptyMap();
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("lnk", netVideoInfo.getLnk());
        paramsMap.put("fmt", String.valueOf(netVideoInfo.getCurDefinition() == null
                ? 0 : netVideoInfo.getCurDefinition().getDefnId()));
        // A new random value per call makes each request string differ.
        paramsMap.put("_t", String.valueOf(new Random().nextLong()));
        paramsMap.put("force", playerVideoInfo.getPlayType() == 3 ? "0" : "1");
        String paramsString = new ParamStringBuilder().addParams(paramsMap).build();
        Map<String, String> requestParamsMap = new HashMap<>();
        requestParamsMap.put("exttag2", Base64.encodeToString(paramsString.getBytes(), Base64.NO_WRAP));
        return requestParamsMap;
    }

    private void handlePlayParams(PlayerModel.PlayParams playParams) {}

    @Override
    public ITVKVRControl getVRControl(boolean enable) {
        // Returns null for every argument.
        return null;
    }


    /**
     * Receives the inner player's callbacks. The handlers that check state use codes 101
     * (prepared), 102 (completion), 103 (info), 104 (error), 105 (seek), 106 (size), 107 (frame
     * and subtitle data) and 109 (video info), and drop the call when it is not allowed.
     */
    private class PlayerEventListener implements MediaPlayerControl.PreparedListener,
            MediaPlayerControl.CompletionListener,
            MediaPlayerControl.InfoListener,
            MediaPlayerControl.ErrorListener,
            MediaPlayerControl.SeekCompleteListener,
            MediaPlayerControl.VideoSizeChangedListener,
            MediaPlayerControl.SubtitleListener,
            MediaPlayerControl.VideoFrameBufferListener,
            MediaPlayerControl.AudioFrameListener,
            MediaPlayerControl.PlayerSnapshotCallback,
            MediaPlayerControl.AssetRequestListener {

        /**
         * Settles the suspend state after a prepare and decides whether to report prepared,
         * restart playback or do nothing.
         */
        private void handleStateWhenPrepared() {
            // Retry (104): below state 5 it reports prepared; in 5 or 7 nothing happens; in 6
            // playback restarts. Then the suspend ends, and 531 carries the current definition
            // name.
            if (playerState.suspendIs(104)) {
                TVKLogger.info(logTag, "handleStateWhenPrepared, error retry finish, state:" + playerState.state());

                // 播放失败时错误重试，缓冲真正起播前，切换播放状态
                if (playerState.less(5)) {
                    playerState.changeState(5);
                    eventDispatcher.onPrepared(PlayerWrapper.this);

                } else if (playerState.is(7, 5)) {
                    // do nothing

                } else if (playerState.is(6)) {
                    TVKLogger.info(logTag, "handleStateWhenPrepared, error retry finish, auto start.");
                    startInner();
                }

                String originType = (playbackInfo.getNetVideoInfo() != null
                        && playbackInfo.getNetVideoInfo().getCurDefinition() != null)
                                ? playbackInfo.getNetVideoInfo().getCurDefinition().getDefn() : "";

                playerState.changeSuspendState(100);

                eventDispatcher.onInfo(PlayerWrapper.this,
                        531,
                        0,
                        0,
                        originType);

            } else if (playerState.suspendIs(106)
                    && playerState.less(5)) {
                // A refresh (106) finishing below state 5 reports prepared.
                playerState.changeState(5);
                playerState.changeSuspendState(100);
                eventDispatcher.onPrepared(PlayerWrapper.this);

            } else if (playerState.suspendIs(106)
                    && playerState.less(5)) {
                playerState.changeState(5);
                playerState.changeSuspendState(100);
                eventDispatcher.onPrepared(PlayerWrapper.this);
                eventDispatcher.onInfo(PlayerWrapper.this,
                        529,
                        0,
                        0,
                        null);

            } else if (playerState.suspendIs(102)) {
                // Reopen switch (102): always lands in state 5 and emits switch-done 111 with mode
                // 2 before onPrepared.
                playerState.changeState(5);
                playerState.changeSuspendState(100);

                notifySwitchDefinitionEvent(111, 2);
                eventDispatcher.onPrepared(PlayerWrapper.this);

            } else if (playerState.suspendIs(105)) {
                // Live seek (105) lands in state 5 and reports prepared.
                playerState.changeState(5);
                playerState.changeSuspendState(100);

                eventDispatcher.onPrepared(PlayerWrapper.this);

            } else if (playerState.suspendIs(104)
                    && (playerState.is(5) || playerState.is(6))) {
                eventDispatcher.onInfo(PlayerWrapper.this,
                        113,
                        0,
                        0,
                        null);
                playerState.changeSuspendState(100);
                startInner();

            } else if (playerState.suspendIs(106)
                    && (playerState.is(5) || playerState.is(6))) {
                // A refresh finishing in state 5 or 6 restarts playback and emits 529.
                playerState.changeSuspendState(100);
                startInner();

                eventDispatcher.onInfo(PlayerWrapper.this,
                        529,
                        0,
                        0,
                        null);

            } else if (playerState.suspendIs(107)) {
                // Restore after surface loss (107): 113 is always emitted. Below state 5 it also
                // reports prepared; in state 6 it restarts and adds 534.
                TVKLogger.info(logTag, "handleStateWhenPrepared, front back switch finish, state:" + playerState.state());

                if (playerState.less(5)) {
                    eventDispatcher.onInfo(PlayerWrapper.this, 113, 0, 0, null);
                    playerState.changeState(5);
                    eventDispatcher.onPrepared(PlayerWrapper.this);

                } else if (playerState.is(5, 7)) {
                    eventDispatcher.onInfo(PlayerWrapper.this, 113, 0, 0, null);

                } else if (playerState.is(6)) {
                    eventDispatcher.onInfo(PlayerWrapper.this, 113, 0, 0, null);
                    TVKLogger.info(logTag, "handleStateWhenPrepared, front back switch finish, auto start.");
                    startInner();
                    eventDispatcher.onInfo(PlayerWrapper.this, 534, 0, 0, null);
                }

                playerState.changeSuspendState(100);

            } else if (playerState.suspendIs(100)) {
                // No suspend flow: a plain prepare moves to state 5 and reports it.
                playerState.changeState(5);
                playerState.changeSuspendState(100);
                eventDispatcher.onPrepared(PlayerWrapper.this);
            }
        }

        @Override
        public void onCompletion(MediaPlayerControl mediaPlayer) {
            if (checkStateAndReport(102, "onCompletion")) {
                return;
            }
            // Playback ended: tasks 0 to 2 are cancelled, the position is updated and the state
            // becomes 8. A preview ends as error 111012 instead of a completion event.
            taskManager.cancelTasks(0, 1, 2);
            updateCurrentPosition();
            playerState.changeSuspendState(100);
            playerState.changeState(8);
            if (playbackInfo.isPreview()) {
                TVKPlayerWrapperException wrapperException = new TVKPlayerWrapperException();
                wrapperException.commonInfo.playerState = playerState.copy();
                TVKPlayerWrapperException.CommonInfo commonInfo = wrapperException.commonInfo;
                commonInfo.errorType = 2;
                TVKPlayerWrapperException.ErrorInfo errorInfo = wrapperException.errorInfo;
                errorInfo.errorCode = 111012;
                errorInfo.detailCode = 111012;
                errorInfo.model = 200;
                commonInfo.errMsg = "player completion [preview permission timeout] error";
                dispatchWrapperError(wrapperException);
                return;
            }
            PlayerLogger.logPlayerCallback(102);
            eventDispatcher.onCompletion(PlayerWrapper.this);
        }

        @Override
        public void onError(MediaPlayerControl mediaPlayer, int errorType, int errorCode, long arg1, long arg2) {
            if (checkStateAndReport(104, "onError")) {
                return;
            }
            PlayerLogger.logPlayerCallback(104);
            // Error type and code go to handlePlayerError; the long arguments are not used.
            handlePlayerError(errorType, errorCode);
        }

        @Override
        public void onInfo(MediaPlayerControl mediaPlayer, int event, TPOnInfoParam tpOnInfoParam) {
            if (checkStateAndReport(103, "onInfo")) {
                return;
            }
            // Every info code goes through dispatchPlayerInfo.
            dispatchPlayerInfo(event, tpOnInfoParam);
        }

        @Override
        public void onPrepared(MediaPlayerControl mediaPlayer) {
            playerState.suspendIs(102);
            // 切换、重试流程中的 prepared 不受状态检查拦截
            if (!playerState.suspendIs(107)
                    && !playerState.suspendIs(105)
                    && !playerState.suspendIs(104)
                    && !playerState.suspendIs(106)
                    && checkStateAndReport(101, "onPrepared")) {
                return;
            }
            PlayerLogger.logPlayerCallback(101);

            // A seek stored during suspend 107 is replayed once and then cleared; 0 means none is
            // pending.
            if (playbackInfo.getPendingSeekPosition() > 0L) {
                seekToInner((int) playbackInfo.getPendingSeekPosition(), playbackInfo.getPendingSeekMode());
                playbackInfo.setPendingSeekPosition(0L);
                playbackInfo.setPendingSeekMode(0);
            }

            // Size, track descriptions and duration are refreshed before handleStateWhenPrepared,
            // so listeners of onPrepared see them.
            playbackInfo.getMediaInfo().setVideoWidth(mediaPlayer.getVideoWidth());
            playbackInfo.getMediaInfo().setVideoHeight(mediaPlayer.getVideoHeight());

            String videoTrackInfo = TrackInfoUtils.getVideoTrackInfo(player.getTrackInfo());
            String audioTrackInfo = TrackInfoUtils.getAudioTrackInfo(player.getTrackInfo());
            playbackInfo.getMediaInfo().setVideoTrackInfo(videoTrackInfo);
            playbackInfo.setAudioTrackInfo(audioTrackInfo);

            // Duration follows the same preview rule as onDefinitionSwitched.
            if (playbackInfo.isPreview()) {
                if (VideoInfoUtils.hasPrePlayTime(playbackInfo.getNetVideoInfo())) {
                    playbackInfo.getMediaInfo().setDuration(
                            TimeUnit.SECONDS.toMillis(playbackInfo.getNetVideoInfo().getPrePlayTime()));
                } else if (playbackInfo.getNetVideoInfo() != null) {
                    playbackInfo.getMediaInfo().setDuration(
                            TimeUnit.SECONDS.toMillis(playbackInfo.getNetVideoInfo().getDuration()));
                } else {
                    playbackInfo.getMediaInfo().setDuration(player.getDurationMs());
                }
            } else {
                playbackInfo.getMediaInfo().setDuration(player.getDurationMs());
            }

            PlayerLogger.logMediaInfo(playbackInfo.getMediaInfo());

            // Loopback is applied again now that the real duration is known.
            if (wrapperParam.isLoopback()) {
                player.setLoopback(wrapperParam.isLoopback(), wrapperParam.startPosition(),
                        playbackInfo.getMediaInfo().getDuration() - wrapperParam.skipEndPosition());
            }

            // The render surface and VR control get the video size.
            if (wrapperParam.renderSurface() != null) {
                wrapperParam.renderSurface().setFixedSize(playbackInfo.getMediaInfo().getVideoWidth(),
                        playbackInfo.getMediaInfo().getVideoHeight());
            }

            if (wrapperParam.vrControl() != null) {
                ((RenderSurfaceProvider) wrapperParam.vrControl()).setFixedSize(
                        playbackInfo.getMediaInfo().getVideoWidth(),
                        playbackInfo.getMediaInfo().getVideoHeight());
            }

            handleStateWhenPrepared();
        }

        @Override
        public void onSeekComplete(MediaPlayerControl mediaPlayer) {
            if (checkStateAndReport(105, "onSeekComplete")) {
                return;
            }
            PlayerLogger.logPlayerCallback(105);
            eventDispatcher.onSeekComplete(PlayerWrapper.this);
        }

        @Override
        public void onVideoSizeChanged(MediaPlayerControl mediaPlayer, long width, long height) {
            if (checkStateAndReport(106, "onVideoSizeChanged")) {
                return;
            }

            PlayerLogger.logPlayerCallback(106);

            eventDispatcher.onVideoSizeChanged(PlayerWrapper.this, (int) width, (int) height);

            // Logo info: on-demand info always reports its logo, and live info only when it has no
            // logo URL.
            if (playbackInfo.getNetVideoInfo() instanceof TVKVideoInfo) {
                TVKVideoInfo tmpInfo = (TVKVideoInfo) playbackInfo.getNetVideoInfo();
                eventDispatcher.onLogoInfo(PlayerWrapper.this,
                        tmpInfo.getLogX(),
                        tmpInfo.getLogY(),
                        tmpInfo.getLogHeight(),
                        tmpInfo.getLogWidth(),
                        tmpInfo.ismIsLogShow());

            } else if (playbackInfo.getNetVideoInfo() instanceof TVKLiveVideoInfo) {
                TVKLiveVideoInfo tvkLiveVideoInfo = (TVKLiveVideoInfo) playbackInfo.getNetVideoInfo();
                if (TextUtils.isEmpty(tvkLiveVideoInfo.getLogoUrl())) {
                    eventDispatcher.onLogoInfo(PlayerWrapper.this,
                            tvkLiveVideoInfo.getLogoX(),
                            tvkLiveVideoInfo.getLogoY(),
                            tvkLiveVideoInfo.getLogoHeight(),
                            tvkLiveVideoInfo.getLogoWidth(),
                            tvkLiveVideoInfo.getLogoShow() == 1);
                }
            }

            // The new size is stored and pushed to the render surface and VR control.
            playbackInfo.getMediaInfo().setVideoWidth((int) width);
            playbackInfo.getMediaInfo().setVideoHeight((int) height);

            if (wrapperParam.renderSurface() != null) {
                wrapperParam.renderSurface().setFixedSize(playbackInfo.getMediaInfo().getVideoWidth(),
                        playbackInfo.getMediaInfo().getVideoHeight());
            }

            if (wrapperParam.vrControl() != null) {
                ((RenderSurfaceProvider) wrapperParam.vrControl()).setFixedSize(
                        playbackInfo.getMediaInfo().getVideoWidth(),
                        playbackInfo.getMediaInfo().getVideoHeight());
            }
        }

        @Override
        public void onSubtitle(MediaPlayerControl mediaPlayer, TPSubtitleData subtitleData) {
            if (checkStateAndReport(107, "onSubtitleData")) {
                return;
            }

            eventDispatcher.onSubtitleData(subtitleData);
        }

        /**
         * Passes the first plane of the frame buffer together with size, rotation and pts.
         */
        @Override
        public void onVideoFrame(MediaPlayerControl mediaPlayer, TPVideoFrameBuffer videoFrameBuffer) {
            if (checkStateAndReport(107, "onVideoFrameOut")) {
                return;
            }

            // 剪影回调的YUV数据
            eventDispatcher.onVideoOutputFrame(videoFrameBuffer.getData()[0], videoFrameBuffer.getWidth(),
                    videoFrameBuffer.getHeight(), videoFrameBuffer.getRotation(),
                    0, videoFrameBuffer.getPtsMs());
        }

        @Override
        public void onAudioFrame(MediaPlayerControl mediaPlayer, TPAudioFrameBuffer audioFrameBuffer) {
            // Only the state check runs; audio frames are not forwarded.
            checkStateAndReport(107, "onAudioFrameOut");
        }

        @Override
        public void onSnapshotTaken(Bitmap bitmap) {
            // A null bitmap counts as a failed capture with code 0.
            if (bitmap == null) {
                TVKLogger.info(logTag, "video onCaptureVideoFailed, bitmap is null");
                eventDispatcher.onCaptureVideoFailed(PlayerWrapper.this, 0, 0);
                return;
            }

            // 截帧成功
            TVKLogger.info(logTag, "video onCaptureVideoSuccess");
            eventDispatcher.onCaptureVideoSuccess(PlayerWrapper.this, 0, bitmap.getWidth(), bitmap.getHeight(), bitmap);
        }

        @Override
        public void onSnapshotFailed(int errorCode) {
            // 截帧失败
            TVKLogger.info(logTag, "video onCaptureVideoFailed\uff01");
            eventDispatcher.onCaptureVideoFailed(PlayerWrapper.this, 0, errorCode);
        }

        /**
         * openMediaPlayerByPfd calls this directly with null info.
         */
        void onVideoCgiReady(TVKNetVideoInfo videoInfo) {
            if (checkStateAndReport(109, "onVideoCGIED")) {
                return;
            }

            PlayerLogger.logPlayerCallback(109);
            eventDispatcher.onVideoCgied(PlayerWrapper.this, videoInfo);
        }

        @Override
        public void onAssetRequest(MediaPlayerControl mp, ITPMediaAssetRequest assetRequest) {
            // Builds fresh request params for the asset request. Play type 3 applies them
            // directly, with force "0"; other types treat the request as expired URLs, with force
            // "1".
            Map<String, String> requestParamsMap = PlayerWrapper.buildRequestParams(playbackInfo.getNetVideoInfo(),
                    wrapperParam.videoInfo());
            if (wrapperParam.videoInfo().getPlayType() == 3) {
                applyRequestParams(requestParamsMap);
            } else {
                handlePlayerUrlExpired(requestParamsMap);
            }
        }
    }

    /**
     * True only for codes 1101, 1103 and 2001.
     */
    private boolean isRetryableError(int errorCode) {
        return errorCode == 1101
                || errorCode == 1103
                || errorCode == 2001;
    }

    /**
     * Video-info results from actionDispatcher. Success paths validate, apply the info and then
     * branch on the play-type code; failures become errors through handleOperationError.
     */
    private class TVKVideoInfoCallback implements ActionDispatcher.VideoInfoListener {
        @Override
        public void onVodInfoSuccess(int playType, PlayerModel.PlaybackInfoEvent playbackInfoEvent, TVKVideoInfo vodInfo) {
            if (checkStateAndReport(108, "VodInfoSuccess")) {
                return;
            }
            
            // With is_def_list_empty on, an empty definition list fails with code 101 and
            // CGI_DEFLIST_EMPTY.
            if (TVKMediaPlayerConfig.PlayerConfig.is_def_list_empty.getValue().booleanValue() && (vodInfo instanceof TVKVideoInfo)) {
                TVKVideoInfo videoInfo = vodInfo;
                if (videoInfo.getDefinitionList() == null || videoInfo.getDefinitionList().size() <= 0) {
                    TVKPlayerWrapperException wrapperException = new TVKPlayerWrapperException();
                    TVKPlayerWrapperException.ErrorContext context = wrapperException.context;
                    context.state = playerState.copy();
                    context.type = 2;
                    TVKPlayerWrapperException.ErrorCodes codes = wrapperException.codes;
                    codes.code = 101;
                    codes.detailCode = TVKErrorCode.CGI_DEFLIST_EMPTY;
                    codes.category = 200;
                    context.message = "player [preview permission timeout] error";
                    dispatchException(wrapperException);
                    return;
                }
            }

            // Online-to-offline switch: the definition changes and the same play type is requested
            // again, without applying this response.
            if (TvOfflinePlayHelper.isNeedTVOnlineToOffline(wrapperParam.videoInfo(), vodInfo)) {
                TvOfflinePlayHelper.setupOnlineToOfflineDef(wrapperParam.videoInfo(), vodInfo);
                wrapperParam.definition(vodInfo.getCurDefinition().getDefn());
                playbackInfo.requestInfo().setDefinition(vodInfo.getCurDefinition().getDefn());
                playbackInfoEvent.setDefinition(vodInfo.getCurDefinition().getDefn());
                updateState(playType);
                return;
            }

            // The info is applied before the preview checks, so a refused preview still leaves it
            // stored.
            handleVideoInfo(playType, vodInfo);

            // Three preview checks follow, each reported as 111012 with its own message.
            if (PlayerWrapperHelper.MediaSourceBuilder.shouldDisablePreview(wrapperParam.videoInfo(), playbackInfo.currentPosition())) {
                TVKPlayerWrapperException wrapperException2 = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.ErrorContext context2 = wrapperException2.context;
                context2.state = playerState.copy();
                context2.type = 2;
                TVKPlayerWrapperException.ErrorCodes codes2 = wrapperException2.codes;
                codes2.code = 111012;
                codes2.detailCode = 111012;
                codes2.category = 200;
                context2.message = "player [preview permission timeout] error";
                dispatchException(wrapperException2);
                return;
            }

            if (PlayerWrapperHelper.MediaSourceBuilder.disablePreviewByLastPos(wrapperParam.videoInfo(), playbackInfo.currentPosition(), playbackInfo)) {
                TVKPlayerWrapperException wrapperException3 = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.ErrorContext context3 = wrapperException3.context;
                context3.state = playerState.copy();
                context3.type = 2;
                TVKPlayerWrapperException.ErrorCodes codes3 = wrapperException3.codes;
                codes3.code = 111012;
                codes3.detailCode = 111012;
                codes3.category = 200;
                context3.message = "player [app disable preview permission timeout] error";
                dispatchException(wrapperException3);
                return;
            }

            if (PlayerWrapperHelper.MediaSourceBuilder.isAudioTrackPreviewDisabled(wrapperParam.videoInfo(), playbackInfo.currentPosition())) {
                TVKPlayerWrapperException wrapperException4 = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.ErrorContext context4 = wrapperException4.context;
                context4.state = playerState.copy();
                context4.type = 2;
                TVKPlayerWrapperException.ErrorCodes codes4 = wrapperException4.codes;
                codes4.code = 111012;
                codes4.detailCode = 111012;
                codes4.category = 200;
                context4.message = "player [audio track preview permission timeout] error";
                dispatchException(wrapperException4);
                return;
            }

            // Route table: 0 resume, 1 in-place definition switch, 2 audio reselect and prepare, 3
            // continue audio switch, 4 next loop video, 6 and 9 prepare again, 8 clear the exttag
            // param; other codes do nothing.
            if (playType == 0) {
                resume();
            } else if (playType == 1) {
                onVideoInfoForSwitchDefinition(playbackInfoEvent);
            } else if (playType == 2) {
                refreshAudioTrackSelection();
            } else if (playType == 3) {
                handlePlayerEvent(playbackInfoEvent);
            } else if (playType == 4) {
                onPlayerEvent(playbackInfoEvent);
            } else if (playType == 6) {
                onPlayerRelease();
            } else if (playType == 8) {
                clearExtraRequestTag();
            } else if (playType == 9) {
                retryPlayback();
            }
        }
    
        @Override
        public void onLiveInfoSuccess(int playType, PlayerModel.PlaybackInfoEvent playbackInfoEvent, TVKLiveVideoInfo liveInfo) {
            if (PlayerWrapper.this.checkStateAndReport(108, "LiveInfoSuccess")) {
                return;
            }
            
            TVKLogger.info(PlayerWrapper.this.logTag, "live video info request success");
            PlayerWrapper.this.handleVideoInfo(playType, liveInfo);

            if (PlayerWrapperHelper.MediaSourceBuilder.shouldDisablePreview(PlayerWrapper.this.wrapperParam.videoInfo(), PlayerWrapper.this.playbackInfo.currentPosition())) {
                TVKPlayerWrapperException wrapperException = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.ErrorContext context = wrapperException.context;
                context.state = PlayerWrapper.this.playerState.copy();
                context.type = 2;
                TVKPlayerWrapperException.ErrorCodes codes = wrapperException.codes;
                codes.code = 111012;
                codes.detailCode = 111012;
                codes.category = 200;
                context.message = "player [preview permission timeout] error";
                PlayerWrapper.this.dispatchException(wrapperException);
                return;
            }

            // Same route table as on-demand, but with 7 (prepare after a live seek) and without 4.
            if (playType == 0) {
                PlayerWrapper.this.resume();
            } else if (playType == 1) {
                PlayerWrapper.this.onVideoInfoForSwitchDefinition(playbackInfoEvent);
            } else if (playType == 2) {
                PlayerWrapper.this.refreshAudioTrackSelection();
            } else if (playType == 3) {
                PlayerWrapper.this.handlePlayerEvent(playbackInfoEvent);
            } else if (playType == 6) {
                PlayerWrapper.this.onPlayerRelease();
            } else if (playType == 7) {
                PlayerWrapper.this.onPlayerStop();
            } else if (playType == 8) {
                PlayerWrapper.this.clearExtraRequestTag();
            } else if (playType == 9) {
                PlayerWrapper.this.retryPlayback();
            }
        }
        
        @Override
        public void onVodInfoFailed(int playType, PlayerModel.PlaybackInfoEvent playbackInfoEvent, String message, int errorType, int errorCode, String rawResponse) {
            if (PlayerWrapper.this.checkStateAndReport(108, "VodInfoFailed")) {
                return;
            }

            // Error 1401025 retries as play type 2 instead of failing.
            if (errorCode == 1401025) {
                PlayerWrapper.this.setPlayType2();
                return;
            }

            TVKLogger.error(PlayerWrapper.this.logTag, "CGI : vod video info request failed");
            PlayerWrapper.this.handleOperationError(playType, playbackInfoEvent, errorType, errorCode, message, rawResponse);
        }
        
        @Override
        public void onLiveInfoFailed(int playType, PlayerModel.PlaybackInfoEvent playbackInfoEvent, TVKLiveVideoInfo liveInfo) {
            if (PlayerWrapper.this.checkStateAndReport(108, "LiveInfoFailed")) {
                return;
            }
            
            TVKLogger.error(PlayerWrapper.this.logTag, "video info request failed");
            // Default codes are 144000 with type 200. Error type 10001 gives 130000 plus the
            // return code with type 104, so return code 5 becomes 130005. Error type 10000 passes
            // the return code with type 200.
            int errorCode = 144000;
            int errorType = 200;
            
            if (liveInfo.getErrType() == 10001) {
                errorCode = 130000 + liveInfo.getRetCode();
                errorType = 104;
            } else if (liveInfo.getErrType() == 10000) {
                errorCode = liveInfo.getRetCode();
                errorType = 200;
            }
            
            PlayerWrapper.this.handleOperationError(playType, playbackInfoEvent, errorType, errorCode, liveInfo.getErrInfo(), liveInfo.getXml());
        }
    }
}
