package com.tencent.qqlive.tvkplayer.playerwrapper.player;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.bridge.TVKSDKMgrWrapper;
import com.tencent.qqlive.tvkplayer.logic.AudioTrackSelection;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadFactory;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.view.RenderSurfaceProvider;
import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.asset.TPMediaAssetFactory;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import com.tencent.thumbplayer.api.optionalparam.TPOptionalParam;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 播放器封装，包含播放和UI显示
 */
public class PlayerWrapper implements PlayerWrapperApi, PlayerWrapperExtension {
    private String                      logTag          = "TVKPlayer[TVKPlayerWrapper]";

    private TVKPlayerWrapperParam               wrapperParam;
    private TVKPlayerState                      playerState;
    private PlaybackInfo                        playbackInfo;

    // 外部事件监听器
    private PlayerEventListener                     eventListener;

    // dependency
    private WrapperActionDispatcher             actionDispatcher;
    private WrapperEventDispatcher              eventDispatcher;
    private WrapperPlayer                       player;
    private StatsCollector                      taskManager;


    /**
     * Both surface callbacks forward to the same handlers, so the main surface and the preview
     * surface are treated alike.
     */
    private class SurfaceCallback implements RenderSurfaceProvider.RenderCallback {

        @Override
        public void onSurfaceChanged(Object surface, int width, int height) {
            handleSurfaceChanged(surface, width, height);
        }

        @Override
        public void onSurfaceCreated(Object surface) {
            handleSurfaceCreated(surface);
        }

        @Override
        public void onSurfaceDestroy(Object surface) {
            onSurfaceDestroyed(surface);
        }
    }

    private class PreviewSurfaceHandler implements RenderSurfaceProvider.RenderCallback {

        @Override
        public void onSurfaceChanged(Object surface, int width, int height) {
            handleSurfaceChanged(surface, width, height);
        }

        @Override
        public void onSurfaceCreated(Object surface) {
            handleSurfaceCreated(surface);
        }

        @Override
        public void onSurfaceDestroy(Object surface) {
            onSurfaceDestroyed(surface);
        }
    }

    private class LooperModel implements WrapperModel {

        private Looper looper;
        private boolean ownsLooper;

        /**
         * Without a looper, or with the main looper, the wrapper starts its own thread so player
         * work stays off the UI thread. ownsLooper records which case applied so that recycle
         * knows whether the looper is its own.
         */
        LooperModel(Looper looper) {
            // 未指定 looper 或为主线程 looper 时，自建线程
            if (looper == null || looper == Looper.getMainLooper()) {
                final HandlerThread handlerThread = HandlerThreadFactory.getInstance()
                        .createHandlerThread("TVK-PlayerWrapper", TVKMediaPlayerConfig.PlayerConfig.tvk_player_thread_priority.getValue());
                handlerThread.start();
                this.looper = handlerThread.getLooper();
                this.ownsLooper = true;
            } else {
                this.looper = looper;
                this.ownsLooper = false;
            }
        }

        @Override
        public void recycle() {
            // Only a looper created here is quit. A looper passed in by the caller keeps running,
            // because quitting it would stop the caller's thread.
            if (ownsLooper) {
                this.looper.quit();
            }
            TVKLogger.info(logTag, "wrapper models recycle : wrapper looper model recycled");
        }

        private Looper getLooper() {
            return this.looper;
        }
    }

    interface InfoCallback {
        void onInfo(int what, TPOnInfoParam info);
    }

    /**
     * A null info param is only logged, and the event is not forwarded. The other info handlers
     * below follow the same rule.
     */
    private void handleDownloadProgress(int event, TPOnInfoParam info) {
        if (info != null) {
            notifyInfoObject(event, 0, 0, info.getObjParam());
        } else {
            TVKLogger.warn(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_OBJECT_DOWNLOAD_PROGRESS_UPDATE onInfoParam == null");
        }
    }

    /**
     * Each early return passes a type 3 exception to dispatchException rather than throwing it
     * directly. Debug builds still throw it from handleSdkException. On either failure no
     * parameters are stored and the state is left unchanged.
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
        MediaSource source = new MediaSource(url, initHeaders);
        source.setAppId(appId);
        wrapperParam.mediaSource(source);
        // Only the application context is kept, so the stored reference never points at the
        // component that made the call.
        wrapperParam.context(context.getApplicationContext());
        // 3. 生成新的播放信息
        playbackInfo.reset();

        // This must follow reset(). The reset would otherwise clear the position, and the value
        // here is read back from wrapperParam, which was stored above.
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

        // The loop flag is stored even when no player exists yet. The start and skip-end positions
        // go only to an existing player and are not stored.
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

        // A null userInfo or videoInfo falls back to the values stored by the last open. A null
        // definition is rejected above, before the API call is logged.
        if (userInfo == null) {
            userInfo = wrapperParam.userInfo();
        }

        if (videoInfo == null) {
            videoInfo = wrapperParam.videoInfo();
        }

        // 1. 上报事件
        PlayerWrapperHelper.Reporter.logApiCall(11);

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
     * Both task 0 and task 3 are finished before either result is checked, so neither stays
     * pending whichever one wins. State 2 means no such task, state 3 means a newer task replaced
     * it, and only state 0 applies the switch. Any other state does nothing.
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

        if (preTaskResult.state == 0) {
            playbackInfo.getMediaInfo().setVideoWidth(player.getVideoWidth());
            playbackInfo.getMediaInfo().setVideoHeight(player.getVideoHeight());
            // For preview playback the duration comes from the net video info in seconds,
            // converted to milliseconds; a pre-play time of 300 gives 300000 ms. The player's own
            // duration is used only when there is no net video info.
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

            playerState.changeSuspendState(100);

            PlayerWrapperHelper.Reporter.logPlayerUsage(playbackInfo.getMediaInfo());

            // A result taken from the fallback task is reported as event 512 with its extra data
            // instead of info 111.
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
     * Key 2 is the skip-end time and key 1 is the start time; a missing key leaves that value
     * unchanged. Negative values are clamped to 0. The skip-end time is also pushed into a live
     * player as an optional parameter.
     */
    private void updateStartAndEndPosition(final Map<Integer, Long> map) {
        Long skipEndTime = map.get(2);
        if (skipEndTime != null) {
            wrapperParam.skipEndPosition(skipEndTime > 0 ? skipEndTime : 0L);
            TVKLogger.info(logTag, "updateEndPos,skip end time=" + wrapperParam.skipEndPosition());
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
            // A seek happens only when playback is behind the new start. With start 30000 and
            // current position 10000 it seeks to 30000; with current position 40000 it does not
            // seek. Seek failures are logged and do not propagate.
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
     * Source type 2 wraps the file descriptor in a new asset on every call. Any type other than 1,
     * 2 or 3 returns null, and preload passes that null on.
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
     * A null exception is ignored. Types 1 to 5 each go to their own handler, and any other type
     * is dropped without logging.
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
     * A true return means the state rejected this callback and an error was dispatched, so the
     * caller should stop. actionType 2 marks the error as coming from a callback rather than an
     * API call.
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
     * The type is checked again because this can be reached only through dispatchException. In
     * debug builds the exception is rethrown; it has no throws clause here, so it is unchecked and
     * leaves whichever public call led to it. Otherwise it is reported and then handled as an
     * ordinary error.
     */
    private void handleSdkException(final TVKPlayerWrapperException e) {
        if (e.commonInfo.errorType != 3) {
            return;
        }
        PlayerWrapperHelper.Reporter.logPlayerException(e);
        if (TVKSDKMgrWrapper.isDebug) {
            throw e;
        } else {
            // The type must change before re-dispatching. If it stayed 3, dispatchException would
            // route it back here without end.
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
        MediaPreloader.getInstance().preload(getMediaAsset());
    }


    /**
     * Event 511 is forwarded as 522 and event 512 is forwarded unchanged; any other event is
     * dropped.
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
     * checkTask only looks the task up and does not finish it; finishing happens in
     * onDefinitionSwitched. Missing or stale tasks are logged and dropped. A null or invalid media
     * source is raised as error 111007.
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
                    // Only source types 1 and 3 are switched; other types skip the switch call.
                    // Info 523 is sent before the call, so listeners hear of the switch first.
                    if (playbackInfo.getMediaSource().getSourceType() == 1) {
                        notifyInfo(523, 1);
                        player.switchDefinition(playbackInfo.getMediaSource().getUrlMediaAsset(), mode, switchDefinitionResult.taskId);
                    } else if (playbackInfo.getMediaSource().getSourceType() == 3) {
                        notifyInfo(523, 1);
                        player.switchDefinition(playbackInfo.getMediaSource().getDashMediaAsset(), mode, switchDefinitionResult.taskId);
                    }

                    if (player.getAudioBitrate() == 2) {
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

    private void handlePlayerEvent(final PlaybackInfo.RequestInfo msg) {
        dispatchPlayerEvent(msg);
    }

    private void handleBufferInfo(int event, TPOnInfoParam info) {
        if (info != null) {
            handleSeekPosition(info.getLongParam1());
        } else {
            TVKLogger.warn(logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_SWITCH_DEFINITION onInfoParam == null");
        }
    }

    /**
     * trackInfo must be an AudioTrackSelection; any other TVKTrackInfo fails the casts below with
     * ClassCastException.
     */
    private void selectTrackInternal(TVKTrackInfo trackInfo, boolean needAutoSkipMidAdOffset) throws TVKPlayerWrapperException {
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

        // A track that is not inner and has no play URL must be fetched first. The wrapper
        // suspends, saves the current position and queues a type 1 task. Only a newly added task
        // (state 0) dispatches action 3, and a duplicate (state 1) is reported.
        if ((audioTrackType != AudioTrackSelection.TYPE_INNER)
                && (null == audioTrackInfo || TextUtils.isEmpty(audioTrackInfo.getAudioPlayUrl()))) {
            // 1. 状态切换
            playerState.changeSuspendState(103);

            // 2. 记录数据
            playbackInfo.getAudioTrackRequest().setTargetName(targetDefn);

            // 3. 记录播放器的时间点
            if (null != player) {
                playbackInfo.setCurrentPosition(player.getCurrentPositionMs());
            }
            final StatsCollector.TaskResult taskResult = taskManager.addTask(1,
                    playbackInfo.getAudioTrackRequest());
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
            // Inner tracks and tracks with a play URL switch at once, without a task. When
            // needAutoSkipMidAdOffset is set, notice 524 is skipped and the request carries -1
            // instead of 9999.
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

}
