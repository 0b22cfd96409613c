package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.os.Build;
import com.tencent.qqlive.tvkplayer.api.TVKAudioAttributes;
import com.tencent.qqlive.tvkplayer.api.TVKAudioPreferredDevice;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.DisplayUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.view.RenderSurface;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import com.tencent.thumbplayer.api.manager.TPMgr;
import com.tencent.thumbplayer.api.optionalparam.TPOptionalParam;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PlayerWrapper implements PlayerControl, PlayerCallback {
    private InnerPlayer player;

    private String logTag = "TVKPlayer[TVKPlayerWrapper]";

    private TVKPlayerState playerState;
    private PlaybackInfo playbackInfo;
    private TVKPlayerWrapperParam wrapperParam;

    private PlayerEventListener eventListener;

    private List<LogContextAware> components;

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
            PlayerWrapper.this.handleSurfaceDestroy(surface);
        }
    }

    interface InfoHandler {
        void handle(int what, TPOnInfoParam param);
    }

    /**
     * Each failure dispatches an exception and returns false. The null and invalid media source
     * checks must come before stopAndGetPosition, so a bad source leaves the current player
     * running.
     */
    private boolean playVideo() throws TVKPlayerWrapperException {
        TVKLogger.info(logTag, "playVideoWithMediaSourceTop.");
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
        // Any previous player is stopped, reset and released before setupPlayer creates a new one.
        // The returned position is not used here.
        stopAndGetPosition();

        // Only play type 8 prepares and opens the media source here. A failure in open is only
        // logged, and playback setup continues.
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

        // Extra 1002 is checked after the new player exists, so the player is already set up when
        // prepare is blocked. This exception carries no errorInfo, unlike the other failures here.
        if (playerState.hasExtra(1002)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commonInfo.stateSnapshot = this.playerState.copy();
            exception.commonInfo.scenario = 1;
            exception.commonInfo.desc = "play video, block prepare.";
            dispatchException(exception);
            return false;
        }

        // Preset tracks are applied before the data source is set.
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
     * The finally block releases the player, recycles every component and moves to state 12 /
     * suspend state 100, even when refreshPlayInfo throws. Only IllegalStateException is turned
     * into a dispatched exception; any other exception still propagates after the finally block
     * runs.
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
     * Returns 0 when there is no player. The position is read before stop and kept unless the read
     * after stop is positive. For example, 5000 before and 0 after returns 5000.
     */
    private long stopAndGetPosition() {
        if (player == null) {
            return 0L;
        }
        long position = player.getCurrentPositionMs();
        // Stop, reset and release each have their own try, so a failure in one does not skip the
        // others. Only a stop failure is dispatched; reset and release failures are only logged.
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
        // The field is cleared even if release threw, so a torn-down player is never reused.
        player = null;
        return position;
    }

    /**
     * settingAudioFeature
     */
    @SuppressLint("WrongConstant")
    private void setAudioAttributes() {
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
            // Only the attributes that were supplied are set; the rest keep the builder defaults.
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
            player.setOptionalParam(optionalParam);
        } catch (Exception e) {
            TVKLogger.printException(logTag, e, "setAudioAttributes error");
        }
    }

    /**
     * 设置优先选择设备
     */
    private void setAudioPreferredDevice() {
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

        // The device object is passed before the flag that enables it. The device may be null if
        // getAudioDeviceInfo returns null.
        player.setOptionalParam(tpOptionalParamObj);
        player.setOptionalParam(tpOptionalParamBool);
    }

    private void configurePlayerOptions() {
        // The minimum pool size stays in effect only when min_buffer_mode is 1. Otherwise it is
        // replaced by the live size (play type 1) or the VOD size. The VOD size is the high size
        // for source types 4 and 5, and uses the self-adaption variant when adaptive.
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
                bufferSize = (playbackInfo.getSourceType() == 4
                        || playbackInfo.getSourceType() == 5)
                        ? (isSelfAdaptive ? PlayerConfig.buffer_pool_higSize_self_adaption.getValue()
                        : PlayerConfig.buffer_pool_higSize.getValue()).intValue()
                        : (isSelfAdaptive ? PlayerConfig.buffer_pool_avgSize_self_adaption.getValue()
                        : PlayerConfig.buffer_pool_avgSize.getValue()).intValue();
            }
        }
        // Non-positive sizes are not sent, so the player keeps its own default.
        if (bufferSize > 0) {
            TPOptionalParam<Long> tpOptionalParamLong = TPOptionalParam
                    .buildLong("optional_id_before_long_buffer_packet_total_duration_ms", bufferSize);
            player.setOptionalParam(tpOptionalParamLong);
        }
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
            TPOptionalParam<Boolean> tpOptionalParamBool = TPOptionalParam.buildBoolean(
                    "optional_id_before_bool_start_playing_time_accurate_seek",
                    PlayerConfig.enable_accurate_startpos.getValue());
            player.setOptionalParam(tpOptionalParamBool);
        }

        // 检测到force_accurate_start_pos，直接使用accurate seek
        if ("1".equals(wrapperParam.videoInfo()
                .getConfigMapValue("force_accurate_start_pos", "0"))) {
            TPOptionalParam<Boolean> tpOptionalParamBool = TPOptionalParam
                    .buildBoolean("optional_id_before_bool_start_playing_time_accurate_seek", true);
            player.setOptionalParam(tpOptionalParamBool);
        }

        // 清晰度切换，重置硬解
        if (PlayerConfig.reset_decoder_on_def_switch.getValue()) {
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

        TPOptionalParam<Boolean> tpOptionalBool = TPOptionalParam.buildBoolean(
                "optional_id_before_boolean_enable_autostart_after_prepared",
                wrapperParam.isVideoAutoStartEnable());
        player.setOptionalParam(tpOptionalBool);

        TPOptionalParam<Boolean> tpOptionalBool2 = TPOptionalParam.buildBoolean(
                "tp_mgr_config_key_global_bool_enable_mediacodec_instance_count_limit",
                PlayerConfig.is_mediacodec_instance_cnt_limit.getValue()
        );
        // This goes to TPMgr globally, not to this player, so it affects other player instances
        // too.
        TPMgr.addOptionalParam(tpOptionalBool2);
        if (PlayerConfig.enable_audio_volume_by_postprocess.getValue()) {
            TPOptionalParam<Boolean> tpOptionalParamVolume = TPOptionalParam.buildBoolean(
                    "optional_id_before_bool_enable_audio_volume_by_postprocess",
                    PlayerConfig.enable_audio_volume_by_postprocess.getValue());
            player.setOptionalParam(tpOptionalParamVolume);
        }
        // 设置底层声音同步策略
        if (PlayerConfig.enable_audio_sync_free_run.getValue()) {
            // Sent only when free-run is enabled; otherwise no strategy is passed.
            TPOptionalParam<Long> tpPlayerAudioAVSyncStrategy = TPOptionalParam.buildLong(
                    "optional_id_before_int_audio_avsync_strategy",
                    1L);
            player.setOptionalParam(tpPlayerAudioAVSyncStrategy);
        }

        long lowPath = PlayerConfig.audio_non_bluetooth_latency_limit.getValue();
        // A non-positive limit is not sent.
        if (lowPath > 0) {
            TPOptionalParam<Long> audioLatencyParam = TPOptionalParam
                    .buildLong("optional_id_before_long_audio_non_bluetooth_max_limit_latency_ms", lowPath);
            player.setOptionalParam(audioLatencyParam);
        }

        // These helpers also write to the player, so they must run while it is non-null, after it
        // has been created.
        setAudioAttributes();
        setAudioPreferredDevice();
        setRenderMonitorOptions();
        applyDecoderPriority();
        setAdaptiveOptions();
        setProxyAuthentication();

    }

    /**
     * Each cast requires eventListener to implement that interface. Any interface it lacks throws
     * ClassCastException while the listeners are being set.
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
        TVKNetVideoInfo vodInfo = playbackInfo.getNetVideoInfo();
        if (vodInfo == null) {
            return;
        }
        // Only TVKVideoInfo gets this option. Strategy 2 always enables proxy authentication.
        // Strategy 1 enables it unless the encryption value equals the given string. Any other
        // strategy disables it.
        if (vodInfo instanceof TVKVideoInfo) {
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
        // The suggested-bitrate callback follows isSelfAdaptive, while adaptive definition
        // switching is always enabled.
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
        long collectTime = PlayerConfig.drop_frame_statistics_time.getValue();
        // The period comes straight from config with no positive check, unlike the buffer sizes.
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
        // The debug values are sent after the configured ones with the same two keys, a 1000 ms
        // period and a 100.0 low frame rate threshold.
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
}
