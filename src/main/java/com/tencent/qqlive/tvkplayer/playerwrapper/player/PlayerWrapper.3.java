package com.tencent.qqlive.tvkplayer.playerwrapper.player;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadFactory;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.view.RenderSurfaceProvider;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import com.tencent.thumbplayer.api.snapshot.TPSnapshotParams;

import java.util.Map;

/**
 * 播放器管理类: 该类作为播放主要入口，协调各个状态类完成播放操作
 */

public class PlayerWrapper implements PlayerControl, PlayerCallback
{

    /**
     * This default tag is replaced once logContext() runs.
     */
    private String logTag = "TVKPlayer[TVKPlayerWrapper]";      // 打印日志的TAG

    /**
     * 播放动作分发器
     */
    private ActionDispatcher actionDispatcher;

    /**
     * Wrapper对外的播放器全局入参, 各种子参数都可以在该类中查询。
     */
    private TVKPlayerWrapperParam wrapperParam;

    /**
     * 状态类：主要用来记录播放器的状态信息
     */
    private TVKPlayerState playerState;


    /**
     * 记录播放过程中获取或返回的参数
     */
    private PlayerModel playbackInfo;

    /**
     * 状态回调类
     */
    private PlayerCallbackHub callbackHub;

    private StatsCollector taskManager;

    // 事件监听类
    private PlayerEventListener eventListener;

    // 播放器内核
    private MediaPlayerControl player;


    /**
     * Render callbacks are routed to the wrapper's surface handlers, which run on whatever thread
     * the provider calls from.
     */
    private class SurfaceCallback implements RenderSurfaceProvider.RenderCallback
    {
        @Override
        public void onSurfaceCreated(Object surface)
        {
            handleSurfaceCreated(surface);
        }

        @Override
        public void onSurfaceChanged(Object surface, int width, int height)
        {
            handleSurfaceChanged(surface, width, height);
        }

        @Override
        public void onSurfaceDestroy(Object surface)
        {
            onSurfaceDestroyed(surface);
        }
    }

    /**
     * Preview surfaces go through the same handlers as SurfaceCallback, so both kinds of surface
     * are treated alike.
     */
    private class PreviewSurfaceHandler implements RenderSurfaceProvider.RenderCallback
    {
        @Override
        public void onSurfaceCreated(Object surface)
        {
            handleSurfaceCreated(surface);
        }

        @Override
        public void onSurfaceChanged(Object surface, int width, int height)
        {
            handleSurfaceChanged(surface, width, height);
        }

        @Override
        public void onSurfaceDestroy(Object surface)
        {
            onSurfaceDestroyed(surface);
        }
    }

    /**
     * Holds the looper the wrapper works on and records whether recycle() must quit it.
     */
    private class LooperModel implements LogContextAware
    {
        private Looper looper;
        private boolean ownsLooper;

        LooperModel(Looper l)
        {
            // The main looper is never used, even when passed in. Any other non-null looper is
            // used as is and is not owned. In every other case a dedicated thread is obtained and
            // owned, so recycle() will quit it.
            if (l != null && l != Looper.getMainLooper()) {
                looper = l;
                ownsLooper = false;
            } else {
                // 未传入可用的Looper时，自建工作线程
                HandlerThread backgroundThread = HandlerThreadFactory.getInstance().obtainHandlerThread("TVK-PlayerWrapper",
                        TVKMediaPlayerConfig.PlayerConfig.tvk_player_thread_priority.getValue().intValue());
                // The thread must be started before getLooper(). On an unstarted HandlerThread,
                // getLooper() returns null.
                backgroundThread.start();
                looper = backgroundThread.getLooper();
                ownsLooper = true;
            }
        }

        @Override
        public void recycle()
        {
            // Only a looper this model started is quit. A looper passed in by the caller belongs
            // to the caller's thread, and quitting it would stop that thread's message loop.
            if (ownsLooper) {
                looper.quit();
            }
            TVKLogger.i(logTag, "wrapper models recycle : wrapper looper model recycled");
        }

        private Looper getLooper()
        {
            return looper;
        }
    }

    /**
     * Callback that receives info events along with the player's info parameter.
     */
    interface InfoCallback
    {
        void onInfo2(int param, TPOnInfoParam tpOnInfoParam);
    }


    /**
     * Starts a snapshot request and returns -1 on any rejected input or state.
     */
    @Override
    public int captureImageInTime(int width, int height) throws IllegalStateException, IllegalArgumentException
    {
        // The suspend states are rejected before the general state check. Both failures dispatch
        // an error and return -1.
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

        // Zero is accepted for width and height; only negative values are rejected.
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

        // Configured tolerances at or below zero become 0. For example, before = -5 and after =
        // 300 give tolerances of 0 ms and 300 ms.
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

        // With no player, no snapshot is requested, but the method still returns 0.
        if (player != null) {
            player.takeSnapshot(params, 0L);
        }

        return 0;
    }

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

        // A repeated deselect returns here. The API call has already been logged at this point,
        // and no error is dispatched.
        if (!array[index].isSelected)       // 重复deselect的情况下直接返回，不需要多deselect
        {
            TVKLogger.i(logTag, "the media track has been deselected.");
            return;
        }

        // Only type 3 tracks are deselected. The flag is cleared before deselectSubtitleTrack
        // runs. A track of any other type stays selected and is only logged.
        if (array[index].trackType == 3)    // 仅处理类型3的track
        {
            array[index].isSelected = false;
            deselectSubtitleTrack(array[index]);
        }
        else
        {
            TVKLogger.i(logTag, "the media track not supported.");
        }
    }

    @Override
    public float getAudioGainRatio()
    {
        return wrapperParam.audioGainRatio();
    }

    /**
     * Returns the cached buffer percent from playbackInfo. getSecondBufferPercent asks the player
     * directly.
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
     * Gives the current position in milliseconds and refreshes the cache from the player when it
     * is in state 6 or 7.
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
        // In suspend states 102, 104, 105 and 107 the cached position is returned as is. Both the
        // permission check and the lastPosition update are skipped.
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
        // The player is queried only in states 6 and 7. A negative reading is ignored and the
        // cached position is kept, so the returned value never goes below the last good one.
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

        // lastPosition moves forward only on the normal path, after the permission check has
        // passed.
        playbackInfo.setLastPosition(playbackInfo.getCurrentPosition());
        return playbackInfo.getCurrentPosition();
    }

    @Override
    public int getDownloadSpeed(int index)
    {
        // The index argument is not used. A state error returns 0 without dispatching an
        // exception, unlike the other getters.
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
        // Returns the instance held by the wrapper. The error paths store playerState.copy()
        // instead.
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

        // Before a player exists, 0 is returned without an error.
        if (player == null)
        {
            return 0;
        }

        return player.getBufferPercent();
    }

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

        // Returns the first selected track of the given type, as an index into the same list order
        // used by deselectTrack. Returns -1 when there is none.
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

        // A new array is built on each call from the current track list.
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

        // Pausing means state 7 exactly.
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

        // Playing means state 6 exactly.
        return playerState.is(6);
    }

    @Override
    public void logContext(LogContext context)
    {
        // The new context is stored in wrapperParam first. Every sub-model below then reads
        // wrapperParam.logContext(), so moving this line down would give them the old context.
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

        // In an accepted state the key and value go straight to dispatchEvent; nothing is checked
        // here.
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

        dispatchEvent(keyCode, valueParam);

    }

    @Override
    public void openMediaPlayer(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition, long startPositionMs, long skipEndPositionMs)
    {
        // A state error here is reported as type 2 with main and sub code 111003. Parameter errors
        // are type 3 with only the sub code set.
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

        // Parameters are validated after the state check, and nothing is stored in wrapperParam
        // when they are invalid.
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
        // The application context is also used on the file-descriptor path below.
        wrapperParam.context(context.getApplicationContext());  // 采用getApplicationContext避免持有外部Context
        wrapperParam.mediaSource(new PlayerDataSource(videoInfo));

        // reset() runs before the start position is written. If the order were swapped, the reset
        // would wipe the position that was just set.
        playbackInfo.reset();
        playbackInfo.setCurrentPosition(wrapperParam.startPosition());

        PlayerWrapperHelper.PlayerLogger.logParams("api : openMediaPlayer", wrapperParam);

        // 给模型提供
        playbackInfo.getReportInfo().setFlowId(wrapperParam.flowId());
        playbackInfo.getReportInfo().setDefinition(wrapperParam.definition());
        playbackInfo.getReportInfo().setPlayerCoreType(VideoInfoParams.getPlayerCoreType(wrapperParam.videoInfo()));
        playbackInfo.getReportInfo().setTrackConfig(VideoInfoParams.getTrackConfig(wrapperParam.videoInfo()));
        // The state changes to 2 before updateState(0) runs. The file-descriptor path goes
        // straight to state 3 instead.
        playerState.changeState(2);

        updateState(0);
    }

    @Override
    public void openMediaPlayerByPfd(Context context, ParcelFileDescriptor fd, long startPositionMs, long skipEndPositionMs)
    {
        // The same state check as openMediaPlayer, but it is reported as type 3 with only the sub
        // code set.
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

        // The file-descriptor path has no user or video info. Fresh empty objects are stored so
        // these fields are set for this open, and definition is left untouched.
        wrapperParam.userInfo(new TVKUserInfo());
        wrapperParam.videoInfo(new TVKPlayerVideoInfo());
        wrapperParam.startPosition(startPositionMs);
        wrapperParam.skipEndPosition(skipEndPositionMs);
        wrapperParam.context(context.getApplicationContext());  // 采用getApplicationContext避免持有外部Context
        wrapperParam.mediaSource(new PlayerDataSource(fd));

        playbackInfo.reset();
        playbackInfo.setCurrentPosition(wrapperParam.startPosition());

        // The media asset is built before the state change and before onVideoCgiReady(null).
        // Whatever runs from that callback then finds the asset already present. There is no
        // network info for a file descriptor, so null is passed.
        PlayerWrapperHelper.MediaSourceBuilder.buildMediaAsset(playbackInfo, wrapperParam);

        playerState.changeState(3);

        eventListener.onVideoCgiReady((TVKNetVideoInfo) null);
    }

    @Override
    public void openMediaPlayerByUrl(Context context, String drmKeyType, String drmLicenseUrl, long startPositionMs, long skipEndPositionMs, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo) throws TVKPlayerWrapperException
    {
        // A null userInfo gives a null header map. Both are passed through unchanged.
        Map<String, String> mapHeader = null;
        if (userInfo != null)
        {
            mapHeader = userInfo.getCdnHttpHeader();
        }

        openMediaPlayerByUrl2(context, drmKeyType, drmLicenseUrl, startPositionMs, skipEndPositionMs, mapHeader,
                userInfo, videoInfo);
    }

}
