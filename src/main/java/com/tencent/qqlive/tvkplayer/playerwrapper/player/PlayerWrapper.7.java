package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapperHelper;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.helper.VideoInfoHelper;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.DisplayUtils;
import com.tencent.qqlive.tvkplayer.view.IRenderSurface;
import com.tencent.thumbplayer.api.common.TPDownloadProgressInfo;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import com.tencent.thumbplayer.api.common.TPVideoCropInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerWrapper implements PlayerControl, PlayerCallback
{
    private String                                 logTag            = "TVKPlayer[TVKPlayerWrapper]";
    private TVKPlayerWrapperParam                  wrapperParam;
    private PlayerModel                            playbackInfo;
    private TVKPlayerState                         playerState;
    private ActionDispatcher                        actionDispatcher;
    private StatsCollector            taskManager;
    private PlayerCallbackHub       eventDispatcher;
    private MediaPlayerControl  player;
    private Handler                                callbackHandler;

    /**
     * Forwards surface events to the wrapper, with the same handling as PreviewSurfaceHandler.
     */
    private class SurfaceCallback implements IRenderSurface.RenderCallback
    {
        @Override
        public void onSurfaceChanged(Object surface, int format, int width)
        {
            PlayerWrapper.this.handleSurfaceChanged(surface, format, width);
        }

        @Override
        public void onSurfaceCreated(Object surface)
        {
            PlayerWrapper.this.handleSurfaceCreated(surface);
        }

        @Override
        public void onSurfaceDestroy(Object surface)
        {
            PlayerWrapper.this.onSurfaceDestroyed(surface);
        }
    }

    private SurfaceCallback                        surfaceCallback;

    private class PreviewSurfaceHandler implements IRenderSurface.RenderCallback
    {
        @Override
        public void onSurfaceChanged(Object surface, int format, int width)
        {
            PlayerWrapper.this.handleSurfaceChanged(surface, format, width);
        }

        @Override
        public void onSurfaceCreated(Object surface)
        {
            PlayerWrapper.this.handleSurfaceCreated(surface);
        }

        @Override
        public void onSurfaceDestroy(Object surface)
        {
            PlayerWrapper.this.onSurfaceDestroyed(surface);
        }
    }

    private class LooperModel implements LogContextAware
    {
        private boolean ownsLooper;
        private Looper looper;

        @Override
        public void recycle()
        {
            // Only a looper this model started is quit; a looper passed in by the caller keeps
            // running.
            if (this.ownsLooper)
            {
                this.looper.quit();
            }
            com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger.info(logTag, "wrapper models recycle : wrapper looper model recycled");
        }

        // Uses the given looper unless it is missing or the main looper; then a dedicated thread is started.
        LooperModel(Looper looper)
        {
            if (looper != null && looper != Looper.getMainLooper())
            {
                this.looper = looper;
                this.ownsLooper = false;
                return;
            }
            HandlerThread thread =
                    com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadFactory.getInstance()
                            .obtainHandlerThread("TVK-PlayerWrapper",
                                    TVKMediaPlayerConfig.PlayerConfig.tvk_player_thread_priority.getValue().intValue());
            thread.start();
            this.looper = thread.getLooper();
            this.ownsLooper = true;
        }

        private Looper getLooper()
        {
            return this.looper;
        }
    }

    interface InfoCallback
    {
        void onInfo2(int type, TPOnInfoParam info);
    }

    private void onAudioTrackSwitched(long id) {
        // Status 2 reports an error and does not record the track. Status 3 records the track and
        // reports an error. Status 0 records the track and notifies event 126. Other statuses are
        // ignored.
        StatsCollector.TaskResult result = this.taskManager.finishTask(1, id);
        int status = result.status;
        if (status == 2) {
            TVKPlayerWrapperException errorEvent = new TVKPlayerWrapperException();
            errorEvent.context.category = 1;
            errorEvent.context.message = "switch audio track model : switch suc,but non_existent_task";
            errorEvent.context.state = this.playerState.copy();
            dispatchException(errorEvent);
            // Suspend state 107 is kept; otherwise the suspend state returns to 100.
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

    private void applyScaleMode(int option, int mode) {
        // Only options 114 and 115 are handled, and any other option is ignored. The converted
        // mode is stored, then dispatched as both arg1 and extra.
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

    private void seekInner(int option, int mode) throws TVKPlayerWrapperException {
        // The preview-timeout check comes first, so a rejected seek stores no pending position and
        // never reaches the player.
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
        // Under suspend state 107 the position is kept as a pending seek, and the player call
        // below still runs.
        if (this.playerState.suspendIs(107)) {
            this.playbackInfo.setPendingSeekPosition((long) option);
        }
        // The pending position above is recorded even when there is no player.
        if (this.player == null) {
            com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger.error(this.logTag, "seekToInner but mPlayer is null");
            return;
        }
        try {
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

    private void applyPlayRate(int rate) {
        int playRate = PlayerWrapperHelper.toPlaySpeed(rate);
        this.playbackInfo.playbackParams().setPlaySpeed(playRate);
        com.tencent.qqlive.tvkplayer.playerwrapper.player.helper.PlayerWrapperLogger.logPlaybackParams(this.playbackInfo.playbackParams());
        this.eventDispatcher.dispatchEvent(this, 124, playRate, 0L, null);
    }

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

    private void handlePlayerUrlExpired(Map<String, String> headers) {
        if (this.playerState.suspendIs(102, 101)) {
            com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger.error(this.logTag, "handlePlayerUrlExpired, ignore this msg.");
            return;
        }
        // Each header becomes an extra request param on the video info before updateState(8).
        for (Map.Entry<String, String> header : headers.entrySet()) {
            this.wrapperParam.videoInfo().addExtraRequestParamsMap(header.getKey(), header.getValue());
        }
        updateState(8);
    }

    private void forwardInfo2(int what, TPOnInfoParam info) {
        // Only the event id is forwarded; the info param is dropped.
        notifyEvent(what, 0L, 0L, null);
    }


    private void onSurfaceDestroyed(Object surface) {
        if (checkStateAndReport(112, "onSurfaceDestroyed")) {
            return;
        }
        int state = SurfaceDestroyStrategy.checkState(this.playerState);
        com.tencent.qqlive.tvkplayer.playerwrapper.player.helper.PlayerWrapperLogger.logEventCall(112);
        com.tencent.qqlive.tvkplayer.playerwrapper.player.helper.PlayerWrapperLogger.logSurfaceDestroy(this.logTag, this.playerState, state);
        // In state 1 the surface is not detached here; the release strategy below decides that.
        if (this.player != null && state != 1) {
            setPlayerSurface(this.player, null, this.wrapperParam.playerView());
        }
        this.eventDispatcher.dispatchEvent(this, 519, 0L, 0L, null);
        if (this.wrapperParam.vrControl() != null) {
            ((IRenderSurface.RenderCallback) this.wrapperParam.vrControl()).onSurfaceDestroy(surface);
        }
        // State 2 only pauses, and state 1 drains tasks and then suspends. Any other state just
        // drops the surface and dispatches the events above.
        if (state == 2) {
            pausePlayer();
        } else if (state == 1) {
            // Report every pending task before the player is suspended.
            while (true) {
                // The loop ends only when pollTask returns null. Each queued task is reported as
                // finished before the player is suspended. Type 0 is reported as event 111 with
                // arg 1.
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
                    // Strategy 1 detaches the surface, pauses and then suspends. Strategy 2 pauses
                    // and then suspends. Any other value suspends at once. The posted suspend runs
                    // ahead of messages already queued on callbackHandler, but only after this
                    // method returns.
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

    private void openDefinition(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition, boolean isClosed) throws TVKPlayerWrapperException {
        // A reopen is forced when there is no player, the audio bitrate is not 2, or the state is
        // below 6.
        if (this.player == null || this.player.getAudioBitrate() != 2 || this.playerState.state() < 6) {
            isClosed = true;
        }
        // Checks run in order: call allowed in this state, then video info present, then net video
        // info present. Each failure dispatches a category 3 exception and changes nothing.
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
            // With no audio track chosen, any earlier "track" request param is removed so it is
            // not sent again.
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
            // Reopen path: the current position becomes the start position of the new open, so
            // playback resumes where it was.
            if (isClosed) {
                this.playerState.changeSuspendState(102);
                notifySwitchDefinitionEvent(522, 2);
                long posTs = refreshPlayInfo();
                PlayerWrapperHelper.updateStartPosition(this.playbackInfo, posTs);
                updateState(2);
                return;
            }
            // Suspend state 101 marks an in-place switch. handlePlayerUrlExpired ignores expiry
            // while this or 102 is set.
            this.playerState.changeSuspendState(101);
            StatsCollector.TaskResult result = this.taskManager.addTask(0, this.playbackInfo.switchRequest());
            int resultCode = result.status;
            // Status 0 stores the task id so the later completion can be matched. Status 1 is a
            // duplicate: it is reported, and the start event is still sent without a state change.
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

    private void handleSuspendError(TVKPlayerWrapperException exception) {
        // Only category 5 exceptions move the wrapper into suspend state 106 and state 9.
        if (exception.context.category != 5) {
            return;
        }
        com.tencent.qqlive.tvkplayer.playerwrapper.player.helper.PlayerWrapperLogger.logException(exception);
        this.playerState.changeSuspendState(106);
        updateState(9);
    }

    /**
     * True means the call with this id is not allowed in the current state.
     */
    private boolean checkStateError(int message) {
        return !TVKPlayerStateStrategy.validStateCall(message, this.playerState);
    }

    private void onPlayerStop() {
        prepareInternal();
    }

    private void handleStateInfo(int what, TPOnInfoParam info) {
        if (info != null) {
            // The info's object param is cast to crop info; a null info is only logged.
            setCropInfo((TPVideoCropInfo) info.getObjParam());
        } else {
            com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger.warn(this.logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_MEDIACODEC_VIDEO_CROP onInfoParam == null");
        }
    }

    private void notifyInfoString(int what, String content) {
        String message = PlayerWrapperHelper.buildInfoString(content);
        this.eventDispatcher.dispatchEvent(this, what, 0L, 0L, message);
    }

    private void handleSeekPosition(long because) {
        onDefinitionSwitched(because);
    }

    /**
     * Only 522, 523 and 111 are dispatched; any other option is dropped without notice.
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

    private void onPlayerRelease() {
        prepareInternal();
    }

    private void handleSelectTrackSuccess(int what, TPOnInfoParam info) {
        if (info != null) {
            // The event's first long param is passed on as the selected track id.
            handleTrackSelected(0L, Long.valueOf(info.getLongParam1()));
        } else {
            com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger.warn(this.logTag, "TVKPlayerWrapperMsg.PLAYER_INFO_SELECT_TRACK_SUCCESS onInfoParam == null");
        }
    }

    private void handleSelfAdaptiveSwitch(int bitrate) {
        com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger.info(this.logTag, "handleSwitchDefinitionWithSelfAdaption bitrate:" + bitrate);
        // Adaptive switching runs only in state 6 and never while suspend state 107 is set.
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
        // Keyed by definition name, so a repeated name keeps its last bandwidth. Blank and "audio"
        // entries are left out. The video plus audio bandwidth is cut to int.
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
        // Entries run from highest bandwidth down, so this picks the first definition whose
        // bandwidth fits within the bitrate. If none fits, the loop ends on the lowest one. With
        // bandwidths 3000, 1500 and 800, bitrate 1000 gives the 800 entry, and so does bitrate
        // 500.
        for (Map.Entry<String, Integer> entry : entryList) {
            destDef = entry.getKey();
            if (bitrate >= entry.getValue().intValue()) {
                break;
            }
        }
        // This only happens when every entry was blank or "audio", which leaves the map empty.
        if (TextUtils.isEmpty(destDef)) {
            com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger.error(this.logTag, "handleSwitchDefinitionSelfAdaption, err, def:" + destDef);
            return;
        }
        com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger.info(this.logTag, "handleSwitchDefinitionSelfAdaption, switch to:" + destDef);
        String curDef = netInfo.getCurDefinition().getDefn();
        // The callback may override the choice. An empty answer keeps the computed definition, and
        // an answer equal to the current one means no switch.
        String newDef = this.eventDispatcher.selectDefinition(curDef, destDef);
        if (TextUtils.isEmpty(newDef)) {
            switchDefinitionSelfAdaptive(destDef);
        } else if (!TextUtils.equals(newDef, curDef)) {
            switchDefinitionSelfAdaptive(newDef);
        } else {
            com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger.info(this.logTag, "handleSwitchDefinitionSelfAdaption, do nothing");
        }
    }

    private void dispatchInfo(int what, long arg1, long arg2, Object extra) {
        float speed;
        if (extra instanceof TPDownloadProgressInfo) {
            TPDownloadProgressInfo info = (TPDownloadProgressInfo) extra;
            this.playbackInfo.setDownloadSpeed((int) DisplayUtils.convertSpeed(info.getDownloadSpeedbps()));
            // With a known duration, the byte ratio is used when both byte counts are positive.
            // Otherwise the available position plus 1000 is divided by the duration. For example,
            // 9000 available of 100000 gives 10, and 25 of 100 bytes gives 25. The result is
            // clamped to 0..100.
            if (getDuration() > 0) {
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
                int speed2 = (int) (((((float) info.getDownloadBytes()) * 1.0f) / ((float) info.getFileTotalBytes())) * 100.0f);
                if (speed2 < 0 || speed2 > 100) {
                    com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger.error(this.logTag, "file dowload progress is invalid:" + speed2);
                } else {
                    this.playbackInfo.setBufferPercent((float) speed2);
                }
            }
            // The buffer percent is never left behind the play position. Duration 100000 at 10
            // percent covers 10000, so position 30000 raises it to 30.
            if (getDuration() > 0 && (this.playbackInfo.getBufferPercent() / 100.0f) * ((float) getDuration()) < ((float) getCurrentPosition())) {
                this.playbackInfo.setBufferPercent((float) ((int) ((((float) getCurrentPosition()) * 1.0f) / ((float) getDuration()) * 100.0f)));
            }
        }
        // The event is forwarded whether or not the extra is download progress.
        this.eventDispatcher.dispatchEvent(this, what, arg1, arg2, extra);
    }
}
