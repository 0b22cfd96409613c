package com.tencent.qqlive.tvkplayer.playerwrapper.player;
import android.os.HandlerThread;
import android.os.Looper;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadFactory;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.view.RenderSurface;
import com.tencent.qqlive.tvkplayer.view.TVKVideoView;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;

public class PlayerWrapper implements PlayerControl, PlayerCallback {

    private MediaPlayerControl realPlayer;
    private ActionDispatcher actionDispatcher;
    private PlayerModel playerModel;
    private CallbackHub callbackHub;
    private SurfaceHandler previewHolderListener;
    private SurfaceCallback surfaceCallback;
    private PlayerState playerState;
    private LooperModel looperModel;


    private String logicTag = "TVKPlayer[TVKPlayerWrapper]";

    /**
     * 播放器相关参数
     */
    private TVKPlayerWrapperParam wrapperParam;


    @Override
    public void pause() {
        // 暂停
        if (playerState.suspendIs(102)) {
            // In suspend states 102, 104, 106 and 107 the player is not paused, but state 7 is
            // still recorded so the pause request is not lost. The caller only hears about it
            // through the dispatched exception.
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

        // The error path is taken only when the state check fails and auto start is not possible.
        // If auto start is possible, the code falls through and pauses even in an error state.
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
        pausePlayer();
        // State 7 is recorded only after pausePlayer has run.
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

        if (realPlayer != null) {
            realPlayer.pauseDownload();
        }
    }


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

    @Override
    public void refreshPlayer() {
        // The order is event 528, then suspend state 106, then the refresh. No state check guards
        // this path. The type 5 exception below is dispatched on every call, not only on failure.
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


    @Override
    public void reset() {
        // There is no state check. Resources are released first, then parameters of kind 1 are
        // cleared, and the state returns to 1.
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
            // Of the two download calls, only resumeDownload sets extra to 3 on its error.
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
        // A value longer than 10 characters is taken as milliseconds and divided down to seconds.
        // For example, 12345678901 (11 digits) becomes 12345678, while a 10-digit value passes
        // through unchanged. The minus sign counts as a character, so -1234567890 is divided too.
        if (String.valueOf(timeSec).length() > 10) {
            timeSec /= 1000;
        }
        PlayerWrapperHelper.PlayerLogger.logSeekForLive(logicTag, ms, playerModel);
        // There is no state check here. The suspend state is set before refreshPlayInfo so that
        // the refresh runs under it. Afterwards the state always becomes 7.
        playerState.changeSuspendState(105);
        wrapperParam.livePlayBackTimeSec(timeSec);
        refreshPlayInfo();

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
        // Before state 5 the position and mode are also saved in playerModel. seekInner is still
        // called in every case.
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
        // Once the state check passes, this always reports type 3 and never seeks.
        TVKPlayerWrapperException e = new TVKPlayerWrapperException();
        e.context.playerState = playerState.copy();
        e.context.type = 3;
        e.context.message = "seekToAccuratePosFast, unsupported api now";
        dispatchException(e);
    }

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
        // Taking the array once fixes the index range for the bounds check below.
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
        // The API call is logged before this check, so reselecting an already selected track is
        // logged but does nothing.
        if (trackInfos[trackIndex].isSelected) {
            TVKLogger.info(logicTag, "the media track has been selected.");
            return;
        }
        // At most one track per type stays selected. All selected tracks of the same type are
        // cleared first, then the chosen one is marked.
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
        // The ratio is stored in wrapperParam before the null check, so it is recorded even when
        // no player exists yet.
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
        // This overwrites the current videoInfo and definition in wrapperParam. Later calls that
        // read them, such as switchDefinition(String), see the loop video.
        wrapperParam.videoInfo(loopVideoInfo);
        wrapperParam.definition(loopDefinition);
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
            // false is returned only when the state check fails.
            return false;
        }
        PlayerWrapperHelper.PlayerLogger.logApiCall(15);
        wrapperParam.outputMute(bOutputMute);
        if (realPlayer != null) {
            // The value read back from wrapperParam is passed on, not the argument itself.
            realPlayer.setOutputMute(wrapperParam.isOutputMute());
        }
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
        if (playerState.suspendIs(102)) {
            // This mirrors pause: in these suspend states state 6 is recorded without starting,
            // and the call returns after reporting.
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
        // Unlike reset, stop leaves wrapperParam untouched and ends in state 10.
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
        // The stored userInfo and videoInfo are used, and a null definition is rejected above.
        // Both checks report through dispatchException instead of throwing.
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
        // Null userInfo or videoInfo falls back to the values stored in wrapperParam.
        if (userInfo == null) {
            userInfo = wrapperParam.userInfo();
        }
        if (videoInfo == null) {
            videoInfo = wrapperParam.videoInfo();
        }
        PlayerWrapperHelper.PlayerLogger.logApiCall(11);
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

        // This is a reference comparison. Passing the already stored view is a no-op apart from
        // the API log.
        if (wrapperParam.playerView() == videiViewBase) {
            TVKLogger.info(logicTag, "updatePlayerVideoView: same view , so return");
            return;
        }
        TVKVideoView videoView = null;
        // Views that are not TVKVideoView become null. The stored view is cleared and, without a
        // ready surface, the player surface is unbound.
        if (videiViewBase instanceof TVKVideoView) {
            videoView = (TVKVideoView) videiViewBase;
            videoView.setXYaxis(wrapperParam.viewXYaxis());
        }

        wrapperParam.playerView(videoView);

        wrapperParam.videoView(videoView);
        if (videoView != null && playerModel.mediaInfo() != null) {
            videoView.setFixedSize(playerModel.mediaInfo().videoWidth(), playerModel.mediaInfo().videoHeight());
        }
        // 以下逻辑只在需要重新设置渲染surface时执行
        if (wrapperParam.vrControl() != null && !playerModel.isRenderSurfaceRequired()
                && playerModel.renderConfigType() == -1) {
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
                setPlayerSurface(realPlayer, null, wrapperParam.playerView());
            }
        }
    }

    interface InfoCallback {

        void onInfo2(int what, TPOnInfoParam param);
    }

    /**
     * Forwards surface lifecycle events to the wrapper's handlers. The same looper and this
     * listener are passed when the render surface is rebuilt.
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

    private class LooperModel implements LogContextAware {

        private boolean ownsLooper;
        private Looper looper;

        LooperModel(Looper looper) {
            // The main looper is never used as the work looper. If no other looper is given, a
            // dedicated HandlerThread is started.
            boolean isWorkLooperValid =
                    looper != null && looper != Looper.getMainLooper();
            if (isWorkLooperValid) {
                this.looper = looper;
                ownsLooper = false;
            } else {
                // 没有可用的工作线程 Looper 时自己创建线程
                HandlerThread workThread = HandlerThreadFactory.getInstance()
                        .obtainHandlerThread("TVK-PlayerWrapper",
                                TVKMediaPlayerConfig.PlayerConfig.tvk_player_thread_priority.getValue().intValue());
                workThread.start();
                this.looper = workThread.getLooper();
                ownsLooper = true;
            }
        }

        @Override
        public void recycle() {
            // Only a looper this model created is quit. A looper supplied by the caller is left
            // running.
            if (ownsLooper) {
                looper.quit();
            }

            TVKLogger.info(logicTag, "wrapper models recycle : wrapper looper model recycled");
        }

        private Looper getLooper() {
            return looper;
        }
    }

    /**
     * This forwards the same three events to the same handlers as SurfaceHandler.
     */
    private class SurfaceCallback implements RenderSurface.RenderCallback {

        @Override
        public void onSurfaceCreated(Object surface) {
            handleSurfaceCreated(surface);
        }

        @Override
        public void onSurfaceDestroy(Object surface) {
            onSurfaceDestroyed(surface);
        }

        @Override
        public void onSurfaceChanged(Object surface, int width, int height) {
            handleSurfaceChanged(surface, width, height);
        }
    }

}
