package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.annotation.SuppressLint;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.logic.AudioTrackSelection;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadFactory;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.view.RenderSurfaceProvider;
import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.asset.TPMediaAssetFactory;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import com.tencent.thumbplayer.core.datatransport.aidl.TPDataTransportMessageInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PlayerWrapper implements PlayerControl, PlayerCallback {

    private Map<Integer, InfoCallback> infoHandlers = new HashMap<>();
    private String logTag = "TVKPlayer[TVKPlayerWrapper]";
    private PlayerCallbackHub eventDispatcher;
    private ActionDispatcher actionDispatcher;
    private PlayerModel playbackInfo;
    private TVKPlayerState playerState;
    private MediaPlayerControl player;
    private TVKPlayerWrapperParam wrapperParam;

    private StatsCollector taskManager;
    private PreviewSurfaceHandler holderListener;
    private SurfaceCallback surfaceCallback;

    interface InfoCallback {
        void onInfo2(int i, TPOnInfoParam infoParams);
    }

    @Override
    public void updateUserInfo(final TVKUserInfo userInfo) {
        // User info is stored only when state check 4 passes. Otherwise a level-1 exception
        // carrying a copy of the current state is dispatched.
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
     * Switches the audio track for a playback event. It validates the track info, registers or
     * checks the switch task, and then selects the track. If the player does not yet know the
     * track, it first opens the track's URL as an extra media asset.
     */
    private void dispatchPlayerEvent(PlayerModel.PlaybackInfoEvent playerEvent) throws TVKPlayerWrapperException {
        final String trackName = playerEvent.getTrackName();
        final TVKTrackInfo trackInfo = findTrackInfo(2, trackName);
        TVKNetVideoInfo.AudioTrackInfo audioTrackInfo = null;
        if (trackInfo != null) {
            // The cast assumes every type-2 track from findTrackInfo is an AudioTrackSelection.
            // Any other type would throw ClassCastException.
            audioTrackInfo = ((AudioTrackSelection) (trackInfo)).audioTrack;
        }
        // The original audio track may be selected without audio info. Any other name needs both
        // info and a non-empty play URL.
        if (!PlayerWrapperHelper.TrackUtils.isOriginalAudioTrack(trackName) && audioTrackInfo == null) {
            final TVKPlayerWrapperException error = new TVKPlayerWrapperException();
            error.commonInfo.state = playerState.copy();
            error.commonInfo.level = 1;
            error.commonInfo.message = "select audio track, but audio track info is null .";
            dispatchException(error);
            playerState.changeSuspendState(100);
            // The event's own task id is cancelled here. It is -1 when the event was never
            // registered.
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
        long taskId = playerEvent.getTaskId();
        // A task id of -1 means the event has no task yet, so one is added. Status 1 means a
        // duplicate, and it returns without touching the suspend state.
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
        // Status 2 (no such task) also sets suspend state 100. Status 3 (not the latest task) only
        // reports and leaves the state alone.
        if (trackTaskRet == 3) {
            final TVKPlayerWrapperException error = new TVKPlayerWrapperException();
            error.commonInfo.level = 1;
            error.commonInfo.message = "switch audio track model : video info suc,but not_latest_task";
            error.commonInfo.state = playerState.copy();
            dispatchException(error);
            return;
        }
        // The field is read once for the null check. The calls below read this.player again.
        final MediaPlayerControl player = this.player;
        if (player == null) {
            final TVKPlayerWrapperException error = new TVKPlayerWrapperException();
            error.commonInfo.level = 1;
            error.commonInfo.message = "switch audio track model : mPlayer == null";
            error.commonInfo.state = playerState.copy();
            dispatchException(error);
            return;
        }
        int id = PlayerWrapperHelper.TrackUtils
                .findAudioTrackIndex(trackName, player.getTrackInfo());
        // The track already exists in the player, so it is selected by index and tagged with the
        // task id without opening a new source.
        if (id != -1) {
            notifyInfoString(525, trackName);
            this.player.setPropertyLong(id, taskId);
            return;
        }
        if (audioTrackInfo != null) {
            // The asset is opened under the track name so that the lookup below can find it by
            // that name.
            ITPMediaAsset audioAsset =
                    TPMediaAssetFactory.createUrlMediaAsset(audioTrackInfo.getAudioPlayUrl());
            audioAsset.setParam("dl_param_play_keyid", audioTrackInfo.getKeyId());
            audioAsset.setParam("task_file_type", String.valueOf(3));
            if (!TextUtils.isEmpty(audioTrackInfo.getM3u8())) {
                audioAsset.setParam("dl_param_vinfo_m3u8", audioTrackInfo.getM3u8());
            }
            // Open failures are only logged. The second lookup decides whether the switch failed.
            try {
                this.player.openMediaAssetWithUrl(audioAsset, trackName);
            } catch (IllegalArgumentException | UnsupportedOperationException e) {
                TVKLogger.error(logTag, "selectAudioTrack addAudioTrackSource error: " + e.getMessage());
            }
        }
        id = PlayerWrapperHelper.TrackUtils
                .findAudioTrackIndex(trackName, this.player.getTrackInfo());
        if (id == -1) {
            final TVKPlayerWrapperException error = new TVKPlayerWrapperException();
            error.commonInfo.state = playerState.copy();
            error.commonInfo.level = 1;
            error.commonInfo.message = "select audio track, but track id -1, failed .";
            dispatchException(error);
            playerState.changeSuspendState(100);
            // A failed lookup removes the task, while the validation failures above cancel it.
            taskManager.removeTask(1, taskId);
        } else {
            notifyInfoString(525, trackName);
            this.player.setPropertyLong(id, taskId);
        }
    }

    private void handleError2(TVKPlayerWrapperException exp) {
        // Only level-4 exceptions that carry retry info are handled here. Strategy 1 reports event
        // 530, rebuilds the playback model from the saved snapshot and re-runs state update 6.
        // Strategy 2 downgrades the exception to level 2 and dispatches it again. Any other
        // strategy is dropped.
        if (exp.commonInfo.level != 4) {
            return;
        }
        if (null == exp.retryInfo) {
            return;
        }
        PlayerWrapperHelper.PlayerLogger.logPlayerException(exp);
        if (exp.retryInfo.strategy == 1) {
            String additionalInfo = exp.retryInfo.eventSnapshot.getReportExtra();
            HashMap<String, String> params = buildErrorReportParams(additionalInfo, exp);
            eventDispatcher.onEvent(this, 530, 0L, 0L, params);
            // The model and action dispatcher are reset before the saved snapshot and event are
            // restored, so the restored data is not wiped by the reset.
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

    private void logError(TVKPlayerWrapperException exp) {
        // Only level-1 exceptions are logged here.
        if (exp.commonInfo.level != 1) {
            return;
        }
        PlayerWrapperHelper.PlayerLogger.logPlayerException(exp);
    }

    private void refreshAudioTrackSelection() {
        String audioTrackName =
                PlayerWrapperHelper.VideoInfoParams.getCurAudioTrackName(playbackInfo.getNetVideoInfo());
        String name;
        // An empty current track name falls back to the original audio track name.
        if (!TextUtils.isEmpty(audioTrackName)) {
            name = audioTrackName;
        } else {
            name = "tvk_original_audio_track_name";
        }
        // Every audio track (type 2) is deselected, then the one whose name matches is selected.
        // If none match, no audio track stays selected.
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

    private void clearExtraRequestTag() {
        // Only the "exttag" entry is dropped; other extra request params stay.
        wrapperParam.videoInfo().getExtraRequestParamsMap().remove("exttag");
    }

    private void onAudioTrackSwitchDone(int what, TPOnInfoParam infoParams) {
        notifyInfo(201);
    }

    private void handleLoadInfo(int what, TPOnInfoParam infoParams) {
        // Only data-transport messages are forwarded. Any other info object, or a null one, is
        // ignored.
        if (infoParams != null && infoParams.getObjParam() != null && infoParams.getObjParam()
                instanceof TPDataTransportMessageInfo) {
            handleDataTransportMessage((TPDataTransportMessageInfo) infoParams.getObjParam());
        }
    }

    private boolean canAutoStart() {
        // Auto start requires player state 5 and auto start enabled in the wrapper params.
        return ((5 == playerState.state())
                && wrapperParam.isVideoAutoStartEnable());
    }

    private boolean isSelfAdaptive() {
        // Both a null video info and a missing config entry count as not self-adaptive. The value
        // is compared to "true" case-insensitively.
        return (null != wrapperParam.videoInfo()
                && wrapperParam.videoInfo().getConfigMapValue("self_adaptive", "false")
                .equalsIgnoreCase("true"));
    }

    // Maps player info codes to their handlers.
    private void registerInfoHandlers() {
        // Each info code maps to one handler. Putting the same code twice keeps only the last
        // handler.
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
     * A null player makes pausing a no-op. An IllegalStateException is turned into a level-1
     * exception rather than rethrown.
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

    private void prepareInternal() throws TVKPlayerWrapperException {
        // The media source is prepared only when playVideo reports true.
        if (playVideo()) {
            playVideoWithMediaSource();
        }
    }

    private void playVideoWithMediaSource() throws TVKPlayerWrapperException {
        TVKLogger.info(logTag, "playVideoWithMediaSourceBottom.");
        // A VR control takes precedence over the render surface. The render surface is bound only
        // if it is already ready; otherwise binding waits for the surface callback registered
        // below.
        if (null != wrapperParam.vrControl()) {
            setPlayerSurface(
                    player, (RenderSurfaceProvider) wrapperParam.vrControl(), wrapperParam.playerView());
        } else if (null != wrapperParam.renderSurface()) {
            if (wrapperParam.renderSurface().isSurfaceReady()) {
                setPlayerSurface(player, wrapperParam.renderSurface(), wrapperParam.playerView());
            }
        }
        if (null != wrapperParam.renderSurface()) {
            wrapperParam.renderSurface().addSurfaceCallBack(holderListener);
        }
        // A failed prepareAsync is reported as a level-2 error with model 200 and code 111007,
        // where detailCode repeats the code. It returns before any state change.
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
        if (playerState.suspendIs(102)) {
            notifySwitchDefinitionEvent(523, 2);
        }
        if (playerState.suspendIs(107)) {
            eventDispatcher.onEvent(this, 536, 0L, 0L, null);
        }
        // While suspended in 101, 104, 106 or 107, the state is not moved to 4 and onPreparing is
        // not sent. Suspend 107 still emits event 536 just above.
        if (playerState.suspendIs(101, 104, 106, 107)) {
            return;
        }
        playerState.changeState(4);
        eventDispatcher.onPreparing(this);
    }

    private void onSelfAdaptionInfo(int infoCase, TPOnInfoParam info) {
        if (null != info) {
            // The long parameter is narrowed to int and used as the width for the self-adaptive
            // switch.
            int nWidth = (int) info.getLongParam1();
            handleSelfAdaptiveSwitch(nWidth);
        } else {
            TVKLogger.error(logTag,
                    "TVKPlayerWrapperMsg.PLAYER_INFO_SWITCH_DEFINITION_SELF_ADAPTION onInfoParam == null");
        }
    }

    private void setPlayType2() {
        // The play type is set before updateState, so the action dispatcher sees play type 2.
        wrapperParam.videoInfo().setPlayType(2);
        updateState(0);
    }

    private void selectSubtitleTrack(final TVKTrackInfo trackInfo) {
        String name = trackInfo.name;
        playbackInfo.getPlaybackEvent().setSubtitleTrackName(name);
        // The subtitle name is set on the playback event before addTask, so the task records the
        // requested name. Status 1 means a duplicate task.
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
        // Event 128 is sent before the track lookup. If the lookup fails, event 129 follows and
        // the task is removed.
        eventDispatcher.onEvent(this, 128, 0L, 0L, name);
        // Without a player the index is -1, which takes the failure path.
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
                this.player.setPropertyLong(subtitleId, taskResult.taskId);
            }
        }
    }

    private void updateState(int msg) {
        // The action dispatcher is updated before listeners get event 520.
        actionDispatcher.update(msg, wrapperParam, playbackInfo);
        eventDispatcher.onEvent(this, 520, 0L, 0L, null);
    }

    private void forwardLongInfo(int infoCase, TPOnInfoParam info) {
        if (null != info) {
            eventDispatcher.onEvent(this, infoCase, info.getLongParam1(), 0L, null);
        } else {
            TVKLogger.error(logTag,
                    "TVKPlayerWrapperMsg.PLAYER_INFO_LONG1_IS_USE_PROXY onInfoParam == null");
        }
    }

    private void forwardAudioSessionId(int infoCase, TPOnInfoParam info) {
        if (null != info) {
            eventDispatcher.onEvent(this, infoCase, 0L, 0L, Long.valueOf(info.getLongParam1()));
        } else {
            TVKLogger.error(logTag,
                    "TVKPlayerWrapperMsg.PLAYER_INFO_AUDIOTRACK_SESSION_ID_CHANGED onInfoParam == null");
        }
    }

    private void onAudioRenderError(int infoCase, TPOnInfoParam info) {
        TVKLogger.info(logTag, "onInfo audio render error");
        // A render error triggers handleErrorCode only when a current audio track exists and
        // removing the track for a retry is allowed by config. Otherwise it is only logged.
        if (playbackInfo.getNetVideoInfo() != null && playbackInfo.getNetVideoInfo().getCurAudioTrack() != null
                && TVKMediaPlayerConfig.PlayerConfig.is_allow_remove_track_retry.getValue()) {
            handleErrorCode(13000000, 113019);
        } else {
            TVKLogger.info(logTag, "audio render error, no audio track or no allow remove track");
        }
    }

    private void deselectSubtitleTrack(TVKTrackInfo trackInfo) {
        // Deselecting is modelled as selecting the original subtitle track name.
        playbackInfo.getPlaybackEvent().setSubtitleTrackName("tvk_original_subtitle_track_name");

        final StatsCollector.TaskResult taskResult =
                taskManager.addTask(2, playbackInfo.getPlaybackEvent());
        // The selected index is read before the duplicate check, but it is only used once the task
        // is accepted.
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
        if (subtitleId == -1) {
            final TVKPlayerWrapperException error = new TVKPlayerWrapperException();
            error.commonInfo.state = playerState.copy();
            error.commonInfo.level = 1;
            error.commonInfo.message = "switch subtitle , deselect , but no selected track in player ";
            dispatchException(error);
            taskManager.removeTask(2, taskResult.taskId);
        } else {
            // An empty name in event 128 signals that no subtitle is shown.
            eventDispatcher.onEvent(this, 128, 0L, 0L, "");
            if (null != this.player) {
                this.player.setOptionLong(subtitleId, taskResult.taskId);
            }
        }
    }

    private void retryPlayback() {
        prepareInternal();
    }

    @SuppressLint("WrongConstant")
    private void updateRenderSurface() {
        int playerType = TVPlayerStrategy.stateToPlayerType(playerState);
        PlayerWrapperHelper.PlayerLogger.logPlayerCallback(110);
        PlayerWrapperHelper.PlayerLogger.logSurfaceCreated(logTag, playerState, playerType);
        if (null != player && wrapperParam.renderSurface() != null) {
            setPlayerSurface(player, wrapperParam.renderSurface(), wrapperParam.playerView());
        }
        // Extra state 1001 is always cleared. Clearing 1002 also removes the preload mode.
        playerState.removeExtraState(1001);
        if (playerState.hasExtra(1002)) {
            playerState.removeExtraState(1002);
            wrapperParam.removePreloadMode();
        }
        // For player types 1 and 2, event 112 is sent with -65535. Preparation only runs again if
        // the URL expiry could be updated.
        if (playerType == 2 || playerType == 1) {
            eventDispatcher.onEvent(this, 112, -65535L, 0L, null);
            if (updateUrlExpireTime()) {
                prepareInternal();
            } else {
                // A level-4 exception with retry strategy 1 and a saved event snapshot is the case
                // handleError2 turns into a reset and restore of the playback model.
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

    private void onPlayerTypeChanged(int infoCase, TPOnInfoParam info) {
        if (null != info) {
            // The long parameter is narrowed to int before it is passed on.
            int nVal = (int) info.getLongParam1();
            applyPlayRate(nVal);
        } else {
            TVKLogger.error(logTag,
                    "TVKPlayerWrapperMsg.PLAYER_INFO_PLAYER_TYPE onInfoParam == null");
        }
    }

    private void onSelectTrackFail(int infoCase, TPOnInfoParam info) {
        if (null != info) {
            // A select-track failure is reported as result 1 for the task id carried in the long
            // parameter.
            onTrackSelectResult(1L, Long.valueOf(info.getLongParam1()));
        } else {
            TVKLogger.error(logTag,
                    "TVKPlayerWrapperMsg.PLAYER_INFO_SELECT_TRACK_FAIL onInfoParam == null");
        }
    }

    private void forwardInfo(int infoCase, TPOnInfoParam info) {
        notifyEvent(infoCase, 0L, 0L, null);
    }

    /**
     * Forwards surface callbacks to the wrapper. PreviewSurfaceHandler forwards the same three
     * calls the same way.
     */
    private class SurfaceCallback implements RenderSurfaceProvider.RenderCallback {
        @Override
        public void onSurfaceCreated(Object surfaceHolder) {
            PlayerWrapper.this.handleSurfaceCreated(surfaceHolder);
        }

        @Override
        public void onSurfaceChanged(Object surfaceHolder, int width, int height) {
            PlayerWrapper.this.handleSurfaceChanged(surfaceHolder, width, height);
        }

        @Override
        public void onSurfaceDestroy(Object surfaceHolder) {
            PlayerWrapper.this.onSurfaceDestroyed(surfaceHolder);
        }
    }

    private class LooperModel implements LogContextAware {
        private Looper looper;
        private boolean ownsLooper;

        LooperModel(Looper looper) {
            // Without a looper, or when given the main looper, a dedicated handler thread is
            // started with the configured priority, and this model owns it.
            if (null == looper || looper == Looper.getMainLooper()) {
                HandlerThread thread =
                        HandlerThreadFactory.getInstance()
                                .obtainHandlerThread(
                                        "TVK-PlayerWrapper",
                                        TVKMediaPlayerConfig.PlayerConfig.tvk_player_thread_priority.getValue());
                thread.start();
                this.looper = thread.getLooper();
                ownsLooper = true;
            } else {
                this.looper = looper;
                ownsLooper = false;
            }
        }

        @Override
        public void recycle() {
            // Only a looper this model started is quit. A caller-supplied looper is left running.
            if (ownsLooper) {
                looper.quit();
            }
            TVKLogger.info(logTag, "wrapper models recycle : wrapper looper model recycled");
        }

        private Looper getLooper() {
            return this.looper;
        }
    }

    private class PreviewSurfaceHandler implements RenderSurfaceProvider.RenderCallback {
        @Override
        public void onSurfaceCreated(Object surfaceHolder) {
            PlayerWrapper.this.handleSurfaceCreated(surfaceHolder);
        }

        @Override
        public void onSurfaceChanged(Object surfaceHolder, int width, int height) {
            PlayerWrapper.this.handleSurfaceChanged(surfaceHolder, width, height);
        }

        @Override
        public void onSurfaceDestroy(Object surfaceHolder) {
            PlayerWrapper.this.onSurfaceDestroyed(surfaceHolder);
        }
    }
}
