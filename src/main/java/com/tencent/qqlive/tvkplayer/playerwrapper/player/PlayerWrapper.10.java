package com.tencent.qqlive.tvkplayer.playerwrapper.player;
import android.graphics.Bitmap;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.SurfaceHolder;
import com.tencent.qqlive.tvkplayer.api.ITVKVRControl;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerLogger;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.helper.TrackInfoUtils;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.helper.VideoInfoUtils;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadFactory;
import com.tencent.qqlive.tvkplayer.tools.utils.ParamStringBuilder;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.view.RenderSurfaceProvider;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.thumbplayer.api.common.TPAudioFrameBuffer;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import com.tencent.thumbplayer.api.common.TPSubtitleData;
import com.tencent.thumbplayer.api.common.TPVideoCropInfo;
import com.tencent.thumbplayer.api.common.TPVideoFrameBuffer;
import com.tencent.thumbplayer.api.player.ITPMediaAssetRequest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * 播放器层
 */
public class PlayerWrapper implements PlayerControl, PlayerCallback {
    private String logTag = "TVKPlayer[TVKPlayerWrapper]";
    private TVKPlayerState playerState;
    private PlayerModel playbackInfo;

    private PlayerCallbackHub eventDispatcher;

    private MediaPlayerControl player;

    private TVKPlayerWrapperParam wrapperParam;

    private SurfaceCallback surfaceCallback;
    private StatsCollector taskManager;
    private ActionDispatcher actionDispatcher;

    interface InfoHandler {
        void handleInfo(int what, TPOnInfoParam param);
    }

    private class LooperModel implements LogContextAware {
        private Looper looper;
        private boolean ownsLooper;

        /**
         * Without a looper, or when given the main looper, this starts its own handler thread so
         * control messages stay off the UI thread. ownsLooper records that this model created the
         * looper; a looper passed in by the caller is kept as given.
         */
        LooperModel(Looper looper) {
            if (looper == null || looper == Looper.getMainLooper()) {

                // 启动控制消息队列的执行线程
                HandlerThread handlerThread = HandlerThreadFactory.getInstance().obtainHandlerThread("TVK-PlayerWrapper",
                        TVKMediaPlayerConfig.PlayerConfig.tvk_player_thread_priority.getValue());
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
            // Only a looper this model started is quit. Quitting a caller's looper would stop that
            // caller's whole thread, so a supplied looper is left running.
            if (ownsLooper) {
                looper.quit();
            }
            TVKLogger.info(logTag, "wrapper models recycle : wrapper looper model recycled");
        }

        private Looper getLooper() {
            return this.looper;
        }
    }

    private void notifyEvent(int stateEvent, long oParam, long exInfo, Object extraObject) {
        eventDispatcher.onInfo(this, stateEvent, oParam, exInfo, extraObject);
    }

    private void setCropInfo(TPVideoCropInfo newParam) {
        playbackInfo.setVideoCropInfo(newParam);
    }

    private void notifyInfo(int stateEvent) {
        int executeEvent = stateEvent;
        // Play type 8 always reports 505, whatever event was passed. Other play types pass the
        // event through unchanged.
        if (wrapperParam.videoInfo().getPlayType() == 8) {
            executeEvent = 505;
        }
        eventDispatcher.onInfo(this, executeEvent, 0, 0, null);
    }

    /**
     * Each entry is copied into the video info's extra request params before download type 3, play
     * type 2, state 8 and event 209 are applied. An empty map still runs every step after the
     * loop.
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
        // A true result means the callback is dropped. Neither event 518 nor the surface update
        // happen then.
        if (checkStateAndReport(110, "onSurfaceCreated")) {
            return;
        }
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

        // The VR control is cast to a render callback, so any VR control set here must implement
        // that interface.
        if (wrapperParam.vrControl() != null) {
            ((RenderSurfaceProvider.RenderCallback) wrapperParam.vrControl()).onSurfaceChanged(renderSurface, width, height);
        }

        // The display is set again on every size change only when the config flag is on and the
        // surface is a SurfaceHolder. Other surface types are skipped.
        if (player != null && TVKMediaPlayerConfig.PlayerConfig.set_display_mul_times_surfacechange.getValue()
                && renderSurface instanceof SurfaceHolder) {
            player.setDisplay(((SurfaceHolder) renderSurface));
        }
    }

    /**
     * Anything that is not a TVKVideoInfo, including null, gets an immutable empty map, and
     * callers must not write into it. Otherwise lnk, fmt, _t and force are joined and
     * Base64-encoded without line breaks under the single key exttag2. fmt is 0 when there is no
     * current definition. force is "0" only for play type 3. _t is a new random long on each call,
     * so two calls never share one built value by design. playerVideoInfo is dereferenced here, so
     * it must not be null.
     */
    public static Map<String, String> buildRequestParams(TVKNetVideoInfo netVideoInfo, TVKPlayerVideoInfo playerVideoInfo) {
        if (!(netVideoInfo instanceof TVKVideoInfo)) {
            return Collections.emptyMap();
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("lnk", netVideoInfo.getLnk());
        paramsMap.put("fmt", String.valueOf(netVideoInfo.getCurDefinition() == null
                ? 0 : netVideoInfo.getCurDefinition().getDefnId()));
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
        return null;
    }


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
         * The suspend state picks the branch, and only the first match runs. Each branch that
         * completes puts the suspend state back to 100, so the next prepared callback takes the
         * normal path.
         */
        private void handleStateWhenPrepared() {
            if (playerState.suspendIs(104)) {
                TVKLogger.info(logTag, "handleStateWhenPrepared, error retry finish, state:" + playerState.state());

                // 播放失败时错误重试，缓冲真正起播前，切换播放状态
                if (playerState.less(5)) {
                    // Before state 5, the retried player becomes prepared and onPrepared is sent.
                    // In state 6 playback restarts on its own. States 5 and 7 keep their state.
                    playerState.changeState(5);
                    eventDispatcher.onPrepared(PlayerWrapper.this);

                } else if (playerState.is(7, 5)) {
                    // do nothing

                } else if (playerState.is(6)) {
                    TVKLogger.info(logTag, "handleStateWhenPrepared, error retry finish, auto start.");
                    startInner();
                }

                // originType falls back to an empty string when there is no net video info or no
                // current definition. Event 531 is sent after the suspend state is reset.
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
                playerState.changeState(5);
                playerState.changeSuspendState(100);

                // The switch-definition event goes out before onPrepared.
                notifySwitchDefinitionEvent(111, 2);
                eventDispatcher.onPrepared(PlayerWrapper.this);

            } else if (playerState.suspendIs(105)) {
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
                playerState.changeSuspendState(100);
                startInner();

                eventDispatcher.onInfo(PlayerWrapper.this,
                        529,
                        0,
                        0,
                        null);

            } else if (playerState.suspendIs(107)) {
                // Event 113 is sent in every sub-branch here. Only state 6 restarts playback and
                // then also reports 534. The suspend state is reset after all sub-branches.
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
                // This is the normal first prepare: the state becomes 5 and onPrepared is sent.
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
            // Tasks 0, 1 and 2 are cancelled, and the last position is recorded, before the state
            // moves to 8.
            taskManager.cancelTasks(0, 1, 2);
            updateCurrentPosition();
            playerState.changeSuspendState(100);
            playerState.changeState(8);
            // In preview, reaching the end is reported as error 111012 with error type 2, not as
            // completion. onCompletion listeners are never called in this case.
            if (playbackInfo.isPreview()) {
                TVKPlayerWrapperException wrapperException = new TVKPlayerWrapperException();
                // The state copy is taken after the change to 8, so the error carries state 8.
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
            handlePlayerError(errorType, errorCode);
        }

        @Override
        public void onInfo(MediaPlayerControl mediaPlayer, int event, TPOnInfoParam tpOnInfoParam) {
            if (checkStateAndReport(103, "onInfo")) {
                return;
            }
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

            // A pending seek is applied only when its position is above 0, then both position and
            // mode are cleared. A pending position of 0 never seeks. The position is narrowed to
            // int, so values above 2147483647 ms would wrap.
            if (playbackInfo.getPendingSeekPosition() > 0L) {
                seekToInner((int) playbackInfo.getPendingSeekPosition(), playbackInfo.getPendingSeekMode());
                playbackInfo.setPendingSeekPosition(0L);
                playbackInfo.setPendingSeekMode(0);
            }

            // Width and height are stored first because the setFixedSize calls below read them
            // back from the media info.
            playbackInfo.getMediaInfo().setVideoWidth(mediaPlayer.getVideoWidth());
            playbackInfo.getMediaInfo().setVideoHeight(mediaPlayer.getVideoHeight());

            String videoTrackInfo = TrackInfoUtils.getVideoTrackInfo(player.getTrackInfo());
            String audioTrackInfo = TrackInfoUtils.getAudioTrackInfo(player.getTrackInfo());
            playbackInfo.getMediaInfo().setVideoTrackInfo(videoTrackInfo);
            playbackInfo.setAudioTrackInfo(audioTrackInfo);

            // In preview, duration is the pre-play time in seconds, converted to ms. For example,
            // 360 s becomes 360000 ms. Without a pre-play time it uses the net video duration, and
            // without net video info it uses the player's duration.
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

            if (wrapperParam.isLoopback()) {
                // The loop ends at the duration minus skipEndPosition. For example, 600000 ms with
                // a 30000 ms skip gives a loop end of 570000 ms.
                player.setLoopback(wrapperParam.isLoopback(), wrapperParam.startPosition(),
                        playbackInfo.getMediaInfo().getDuration() - wrapperParam.skipEndPosition());
            }

            if (wrapperParam.renderSurface() != null) {
                wrapperParam.renderSurface().setFixedSize(playbackInfo.getMediaInfo().getVideoWidth(),
                        playbackInfo.getMediaInfo().getVideoHeight());
            }

            if (wrapperParam.vrControl() != null) {
                ((RenderSurfaceProvider) wrapperParam.vrControl()).setFixedSize(
                        playbackInfo.getMediaInfo().getVideoWidth(),
                        playbackInfo.getMediaInfo().getVideoHeight());
            }

            // The state handling runs last, so onPrepared listeners see the media info, track info
            // and surface size already updated.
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

            // The long sizes are narrowed to int for listeners.
            eventDispatcher.onVideoSizeChanged(PlayerWrapper.this, (int) width, (int) height);

            // For on-demand info, logo data is always sent. For live info, it is sent only when
            // the logo URL is empty.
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

            // The media info is updated after listeners are notified, so during the size-changed
            // dispatch it still holds the previous size.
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
            checkStateAndReport(107, "onAudioFrameOut");
        }

        @Override
        public void onSnapshotTaken(Bitmap bitmap) {
            // A null bitmap is reported as a capture failure with error code 0.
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

        void onVideoCgiReady(TVKNetVideoInfo videoInfo) {
            if (checkStateAndReport(109, "onVideoCGIED")) {
                return;
            }

            PlayerLogger.logPlayerCallback(109);
            eventDispatcher.onVideoCgied(PlayerWrapper.this, videoInfo);
        }

        @Override
        public void onAssetRequest(MediaPlayerControl mp, ITPMediaAssetRequest assetRequest) {
            // The params are rebuilt on each asset request. Play type 3 applies them directly, and
            // every other play type hands them to the URL-expired handling.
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
     * Only these three codes count as retryable. Every other code returns false.
     */
    private boolean isRetryableError(int errorCode) {
        return errorCode == 1101
                || errorCode == 1103
                || errorCode == 2001;
    }

    private class SurfaceCallback implements RenderSurfaceProvider.RenderCallback {

        @Override
        public void onSurfaceChanged(Object renderSurface, int width, int height) {
            handleSurfaceChanged(renderSurface, width, height);
        }

        @Override
        public void onSurfaceCreated(Object renderSurface) {
            handleSurfaceCreated(renderSurface);
        }

        @Override
        public void onSurfaceDestroy(Object renderSurface) {
            onSurfaceDestroyed(renderSurface);
        }
    }

    /**
     * Both surface callbacks forward to the same handlers, so their behaviour is identical.
     */
    private class PreviewSurfaceHandler implements RenderSurfaceProvider.RenderCallback {

        @Override
        public void onSurfaceChanged(Object renderSurface, int width, int height) {
            handleSurfaceChanged(renderSurface, width, height);
        }

        @Override
        public void onSurfaceCreated(Object renderSurface) {
            handleSurfaceCreated(renderSurface);
        }

        @Override
        public void onSurfaceDestroy(Object renderSurface) {
            onSurfaceDestroyed(renderSurface);
        }
    }

}
