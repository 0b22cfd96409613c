package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.os.HandlerThread;
import android.os.Looper;
import com.tencent.qqlive.tvkplayer.api.TVKErrorCode;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadFactory;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.view.RenderSurfaceProvider;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;

public class PlayerWrapper implements PlayerControl, PlayerCallback {
    private String logTag = "TVKPlayer[TVKPlayerWrapper]";
    private TVKPlayerState playerState;

    private ActionDispatcher actionDispatcher;
    private TVKPlayerWrapperParam wrapperParam;
    private PlayerModel playbackInfo;

    /**
     * Forwards each surface event unchanged to the wrapper's shared surface handlers.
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
    private class TVKVideoInfoCallback implements ActionDispatcher.VideoInfoListener {
        @Override
        public void onVodInfoSuccess(int playType, PlayerModel.PlaybackInfoEvent playbackInfoEvent, TVKVideoInfo vodInfo) {
            // When the state check reports true, the result is dropped here and none of the steps
            // below run.
            if (checkStateAndReport(108, "VodInfoSuccess")) {
                return;
            }
            
            // This check runs only while the config flag is on. instanceof is false for null, so a
            // null vodInfo skips the check instead of failing on getDefinitionList.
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

            // The online-to-offline path writes the chosen definition into the wrapper param, the
            // request info and the event, so all three agree. It then returns after updateState,
            // skipping handleVideoInfo, the preview checks and the playType dispatch below.
            if (TvOfflinePlayHelper.isNeedTVOnlineToOffline(wrapperParam.videoInfo(), vodInfo)) {
                TvOfflinePlayHelper.setupOnlineToOfflineDef(wrapperParam.videoInfo(), vodInfo);
                wrapperParam.definition(vodInfo.getCurDefinition().getDefn());
                playbackInfo.requestInfo().setDefinition(vodInfo.getCurDefinition().getDefn());
                playbackInfoEvent.setDefinition(vodInfo.getCurDefinition().getDefn());
                updateState(playType);
                return;
            }

            // handleVideoInfo runs before the preview checks, and those checks read
            // currentPosition. Keep this order when moving steps.
            handleVideoInfo(playType, vodInfo);

            // The three preview checks run in order. The first that matches dispatches its
            // exception and returns, so one callback reports at most one preview error and never
            // reaches the playType dispatch.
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

            // A playType with no branch here (for example 5 or 7) ends after handleVideoInfo with
            // no further action. Live info handles 7 but not 4; vod info handles 4 but not 7.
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

            // Live info runs only this first preview check. The last-position and audio-track
            // checks apply to vod info alone.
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

            // This error code is not logged or passed to handleOperationError. setPlayType2 is
            // called and the callback ends.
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
            // These defaults are used when errType is neither 10001 nor 10000.
            int errorCode = 144000;
            int errorType = 200;
            
            if (liveInfo.getErrType() == 10001) {
                // The return code is offset into the 130000 range, so retCode 5 gives errorCode
                // 130005 with errorType 104.
                errorCode = 130000 + liveInfo.getRetCode();
                errorType = 104;
            } else if (liveInfo.getErrType() == 10000) {
                // For errType 10000 the return code passes through unchanged with errorType 200.
                errorCode = liveInfo.getRetCode();
                errorType = 200;
            }
            
            PlayerWrapper.this.handleOperationError(playType, playbackInfoEvent, errorType, errorCode, liveInfo.getErrInfo(), liveInfo.getXml());
        }
    }
    /**
     * Supplies the looper the wrapper runs on and quits it on recycle only if it started it.
     */
    private class LooperModel implements LogContextAware {
        private Looper looper;
        /**
         * True only when the looper came from a thread started by this model.
         */
        private boolean ownsLooper;

        // Without a usable non-main looper, a dedicated handler thread is started and owned here
        LooperModel(Looper looper) {
            // The main looper is treated like null, so wrapper work never runs on the main thread.
            if (looper != null && looper != Looper.getMainLooper()) {
                this.looper = looper;
                this.ownsLooper = false;
            } else {
                HandlerThread thread = HandlerThreadFactory.getInstance().obtainHandlerThread("TVK-PlayerWrapper", TVKMediaPlayerConfig.PlayerConfig.tvk_player_thread_priority.getValue().intValue());
                // The thread must be started before getLooper, or the looper is not yet available.
                thread.start();
                this.looper = thread.getLooper();
                this.ownsLooper = true;
            }
        }

        private Looper getLooper() {
            return this.looper;
        }

        @Override
        public void recycle() {
            // A looper passed in by the caller stays running, because this model does not own its
            // thread.
            if (this.ownsLooper) {
                this.looper.quit();
            }
            TVKLogger.info(PlayerWrapper.this.logTag, "wrapper models recycle : wrapper looper model recycled");
        }
    }

    interface InfoCallback {
        void onInfo2(int i, TPOnInfoParam tPOnInfoParam);
    }

    /**
     * Forwards to the same handlers as SurfaceCallback, so both callbacks lead to identical
     * wrapper behaviour.
     */
    private class PreviewSurfaceHandler implements RenderSurfaceProvider.RenderCallback {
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
            PlayerWrapper.this.onSurfaceDestroyed(surface);
        }
    }
}
