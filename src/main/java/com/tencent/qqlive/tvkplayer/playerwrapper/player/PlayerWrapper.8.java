package com.tencent.qqlive.tvkplayer.playerwrapper.player;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.tencent.qqlive.tvkplayer.api.ITVKMirrorVideoView;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.plugin.NetVideoInfoEventParam;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadFactory;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.view.DisplayViewProvider;
import com.tencent.qqlive.tvkplayer.view.EglSurfaceView;
import com.tencent.qqlive.tvkplayer.view.RenderSurfaceProvider;
import com.tencent.qqlive.tvkplayer.view.TVKSurfaceView;
import com.tencent.qqlive.tvkplayer.view.TVKTextureView;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import java.util.HashMap;
import java.util.Map;

public class PlayerWrapper implements PlayerControl, PlayerCallback
{

    private String logTag = "TVKPlayer[TVKPlayerWrapper]";

    private TVKPlayerState playerState;

    private PlayerModel playbackInfo;

    private PlayerCallbackHub eventDispatcher;

    private TaskManager taskManager;

    private TVKPlayerWrapperParam wrapperParam;

    /**
     * Forwards surface lifecycle callbacks from the render surface provider to the wrapper's
     * handlers.
     */
    private class SurfaceCallback implements RenderSurfaceProvider.RenderCallback {

        @Override
        public void onSurfaceChanged(Object renderObject, int width, int height) {

            handleSurfaceChanged(renderObject, width, height);
        }

        @Override
        public void onSurfaceDestroy(Object renderObject) {
            onSurfaceDestroyed(renderObject);
        }

        @Override
        public void onSurfaceCreated(Object renderObject) {
            handleSurfaceCreated(renderObject);
        }
    }


    /**
     * Holds the looper the wrapper runs on and whether recycle() has to stop it.
     */
    private class LooperModel implements RecyclableModel {

        private Looper looper;

        // true when the looper belongs to a handler thread created here and must be quit on recycle
        private boolean ownsLooper;


        LooperModel(Looper newLooper) {
            // A null or main-thread looper is replaced by a dedicated handler thread, so wrapper
            // work stays off the UI thread.
            if (newLooper == null || newLooper == Looper.getMainLooper()) {
                HandlerThread handlerThread =
                        HandlerThreadFactory.getInstance().obtainHandlerThread(
                                "TVK-PlayerWrapper",
                                TVKMediaPlayerConfig.PlayerConfig.tvk_player_thread_priority.getValue().intValue());
                // start() must come before getLooper(), which returns null for a thread that is
                // not alive.
                handlerThread.start();
                looper = handlerThread.getLooper();
                ownsLooper = true;
            } else {
                looper = newLooper;
                ownsLooper = false;
            }
        }

        @Override
        public void recycle() {

            // Only a looper created by this model is quit; a caller-supplied looper keeps running.
            if (ownsLooper) {
                looper.quit();
            }
            TVKLogger.i(logTag, "wrapper models recycle : wrapper looper model recycled");
        }

        private Looper getLooper() {
            return looper;
        }
    }


    /**
     * Receives player info events as a type code plus its parameter.
     */
    interface InfoCallback
    {
        void onInfo(int infoType, TPOnInfoParam info);
    }


    /**
     * Queues a type 3 task that re-requests video info for the new definition; the two checks
     * below abort with a policy 3 exception, which handleError does not act on.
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

        // The request param copies flow id and definition from wrapperParam, so wrapperParam must
        // be updated first.
        wrapperParam.definition(definition);
        playbackInfo.getRequestParam().setFlowId(wrapperParam.flowId());
        playbackInfo.getRequestParam().setDefinition(wrapperParam.definition());
        // The suspend state is set before the task is queued and is left as is whatever the
        // result.
        playerState.changeSuspendState(101);

        TaskManager.TaskResult result = taskManager.addTask(3, playbackInfo.getRequestParam());

        // Code 0 stores the new task id and moves to state 1; code 1 means a duplicate task, so
        // only a policy 1 exception and the 511 event go out; any other code dispatches nothing.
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
     * Type 1 expects an Integer preload flag, 0 active and 1 non-active, other values ignored;
     * type 6 expects a Map of skip positions; all other types are ignored.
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

    /**
     * In an error state this listener is not registered: the exception is dispatched and the
     * method returns.
     */
    @Override
    public void setOnVideoCGIedListener(PlayerControl.OnVideoCGIedListener listener) {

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
     * Completes the type 2 task for this track id; only the latest task (code 0) sets the selected
     * subtitle track and fires info 129.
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
            // A stale task still records its track id in the track selection, but neither sets the
            // selected subtitle track nor notifies listeners.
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

    /**
     * Unlike the setters that return early, this one dispatches the error-state exception and
     * still registers the listener; the setters below do the same.
     */
    @Override
    public void setOnNetVideoInfoListener(PlayerControl.OnNetVideoInfoListener listener) {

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

        eventDispatcher.setOnExtraListener(listener);
    }

    @Override
    public void setOnDefSelfAdaptiveListener(PlayerControl.OnDefSelfAdaptiveListener listener) {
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
     * A null or empty name gives null; otherwise the first track with both the same type and
     * exactly the same name wins, and null if none matches.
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
     * Branches are checked in order, so a mirror view takes the render object before any view type
     * is looked at.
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



    private void handleError(TVKPlayerWrapperException ex) {

        // Only policy 2 resets the session and notifies listeners; any other policy returns here
        // with nothing logged or changed.
        if (ex.errorContext.policy != 2)
            return;


        PlayerWrapperHelper.PlayerLogger.logPlayerException(ex);

        // Runs before the clear and reset below, while wrapperParam and playbackInfo still hold
        // the failed session's data.
        refreshPlayInfo();


        wrapperParam.clear();
        playbackInfo.reset();
        // Only task types 0, 1 and 2 are cancelled here.
        taskManager.cancelTasks(0, 1, 2);

        playerState.changeSuspendState(100);
        playerState.removeAllExtraState();


        // Inner code 111012 is reported as a close, not an error, and on that path the main state
        // is not set to 1.
        if (ex.errorInfo.innerCode == 111012) {
            eventDispatcher.onPlayClosed(this);
        }
        else {
            playerState.changeState(1);
            // The compound assignment writes the offset back into the exception, so a model of 200
            // is reported as 50200 and stays 50200 on the exception afterwards.
            final int model = ex.errorInfo.model += 50000;
            eventDispatcher.onError(this, model,
                    ex.errorInfo.code, (int) ex.errorContext.extra, ex.errorInfo.detail, null);
        }
    }


    /**
     * Builds string parameters for an error report; current definition and audio track fall back
     * to empty strings when net video info or either entry is missing.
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
        // HashMap accepts null values, so a null definition is stored as null, not as an empty
        // string.
        params.put("def", definition);
        params.put("curDef", curDef);
        params.put("curAudioTrack", curAudTrackName);
        params.put("isNetworkError", String.valueOf(isNetworkError(ex.errorInfo.innerCode)));
        // This adds the same 50000 offset without writing it back, so a model of 200 goes into the
        // map as "50200" and the exception keeps 200.
        params.put("errorModel", String.valueOf(ex.errorInfo.model + 50000));
        params.put("errorCode", String.valueOf(ex.errorInfo.code));

        return params;
    }


    /**
     * Stores the new net video info first, since the helper calls below read it back through
     * playbackInfo.getNetVideoInfo().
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
        // Runs after all helper updates and before listeners are told, so they see the merged
        // state.
        onNetVideoInfoUpdated(netVideoInfo);
        PlayerWrapperHelper.PlayerLogger.logNetVideoInfo(requestType, playbackInfo);
        // Listeners get the net video info callback before the 521 info event below.
        eventDispatcher.onNetVideoInfo(this, playbackInfo.getNetVideoInfo());

        if (playbackInfo.getNetVideoInfo().getCurDefinition() != null) {
            TVKLogger.i("SuperResolution",
                    "enable sr : " + playbackInfo.getNetVideoInfo().getCurDefinition().getSuperResolution());
        }

        NetVideoInfoEventParam eventParam = new NetVideoInfoEventParam();
        // The event carries the argument passed in, not the object read back from playbackInfo.
        eventParam.videoInfo = netVideoInfo;
        eventDispatcher.onInfo(this, 521, 0L, 0L, eventParam);
    }

}
