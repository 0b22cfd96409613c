package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.text.TextUtils;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.logic.AudioTrackSelection;
import com.tencent.qqlive.tvkplayer.logic.SubTitleTrackSelection;
import com.tencent.qqlive.tvkplayer.plugin.KeyValuePair;
import com.tencent.qqlive.tvkplayer.plugin.NetVideoHolder;
import com.tencent.qqlive.tvkplayer.plugin.UrlInfo;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.view.RenderSurfaceProvider;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import com.tencent.thumbplayer.core.datatransport.aidl.TPDataTransportMessageInfo;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a MediaPlayerControl and turns player info, request results and track switch results into
 * dispatcher events and wrapper exceptions.
 */
public class PlayerWrapper implements PlayerControl, PlayerCallback {

    private StatsCollector taskManager;
    private TVKPlayerState playerState;
    private PlayerCallbackHub eventDispatcher;
    private TVKPlayerWrapperParam wrapperParam;
    private PlayerModel playbackInfo;

    private MediaPlayerControl player;
    /**
     * Keyed by the mapped info code from dispatchPlayerInfo; a code with no entry goes to the
     * generic dispatcher.
     */
    private Map<Integer, InfoCallback> infoHandlers = new HashMap<>();
    private String logTag = "TVKPlayer[TVKPlayerWrapper]";
    interface InfoCallback {
        void onInfo(int what, TPOnInfoParam info);
    }

    /**
     * Forwards surface callbacks from the render view to this wrapper without changing the
     * arguments.
     */
    private class SurfaceCallback implements RenderSurfaceProvider.RenderCallback {
        @Override
        public void onSurfaceChanged(Object holderObj, int format, int width) {
            handleSurfaceChanged(holderObj, format, width);
        }

        @Override
        public void onSurfaceCreated(Object holderObj) {
            handleSurfaceCreated(holderObj);
        }

        @Override
        public void onSurfaceDestroy(Object holderObj) {
            onSurfaceDestroyed(holderObj);
        }
    }

    /**
     * Merges the subtitle and audio track lists of netVideoInfo into the track list of
     * playbackInfo, matching by name. Existing records keep their isSelected flag and only get the
     * new subTitle or audioTrack object; unknown names are appended. Every type 3 record must be a
     * SubTitleTrackSelection and every type 2 record an AudioTrackSelection with a non-null name,
     * or the casts and equals calls below throw.
     */
    private void syncNetVideoInfoTracks(TVKNetVideoInfo netVideoInfo) {

        for (TVKNetVideoInfo.SubTitle subTitle : netVideoInfo.getSubTitleList()) {

            // TextUtils.isEmpty also covers a null name, so entries without a name never reach the
            // equals match or get a record.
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
        // The net-video current subtitle is applied only when no subtitle record is selected yet,
        // so a selection already in the record list wins over the server default.
        if (!hasSelectedSubTitle && curSubtitle != null) {
            for (TVKTrackInfo trackInRecord: this.playbackInfo.getTrackInfoList()) {

                if (trackInRecord.trackType != 3) {
                    continue;
                }

                SubTitleTrackSelection subTitleTrackInRecord = (SubTitleTrackSelection) trackInRecord;

                // Matched by reference, not by name, so only a record whose subTitle was set to
                // the same object (at 75 or 83) can become selected here.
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
        boolean originalAudioTrackSelected = false;
        // Same rule as for subtitles: the net-video current audio track is used only when nothing
        // of type 2 is selected already.
        if (!hasSelectedAudioTrack && curAudioTrackInfo != null) {
            for (TVKTrackInfo trackItemInRecord : this.playbackInfo.getTrackInfoList()) {
                if (trackItemInRecord.trackType != 2) {
                    continue;
                }

                AudioTrackSelection audioTrackInRecord = (AudioTrackSelection) trackItemInRecord;

                // Reference match as at 113: the record must hold the exact AudioTrackInfo object
                // returned by getCurAudioTrack.
                if (audioTrackInRecord.audioTrack == curAudioTrackInfo) {
                    audioTrackInRecord.isSelected = true;
                    originalAudioTrackSelected = true;
                }
            }
        }

        // A synthetic audio track record under this fixed name is added at most once per track
        // list; the name lookup below is what keeps repeated calls from adding a second one.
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
            // Selected unless this call just selected the current net-video audio track;
            // originalAudioTrackSelected is set only in the loop at 173, so a track selected
            // before this call leaves it false.
            audioTrackInRecord.isSelected = !originalAudioTrackSelected;
            audioTrackInRecord.audioTrack = new TVKNetVideoInfo.AudioTrackInfo();

            this.playbackInfo.addTrackInfo(audioTrackInRecord);
        }
    }

    /**
     * Turns a failed request result into a wrapper exception. Event 521 with proxyErrMsg in vid is
     * always dispatched first, even for info types that fall through to the silent default.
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
                // Info types 0, 2, 4, 6 and 8 share one path: errType 2 with full business codes,
                // and detailCode and subCode both carry detailRet.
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
                // Only status 0, 2 and 3 dispatch anything; any other status from
                // finishRequestTask ends this case silently.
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
                    // The suspend state is changed before the snapshot at 264, so this exception
                    // carries state 100; case 3 takes its snapshot first and changes the state
                    // after dispatch.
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
                // Runs after dispatch, so listeners see the state as it was before the change to
                // 100.
                playerState.changeSuspendState(100);
                return;
            }

            case 7: {
                // Unlike the cases above, only code and subCode are filled here; detailCode and
                // errInfo stay at their defaults.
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
     * Builds one exception whose retry fields depend on the action from ErrorRetryPolicy. All
     * paths except case 3 reach the single dispatch at 487; case 3 dispatches on its own and
     * returns.
     */
    private void handleErrorCode(int currentDefinition, int libCode) {
        int retryAction = ErrorRetryPolicy.getRetryAction(currentDefinition, libCode, wrapperParam, playbackInfo);
        TVKPlayerWrapperException tvkPlayerWrapperException = null;

        switch (retryAction) {
            case 2:
                // Stays empty when there is no net video info or no current definition, and the
                // retry then asks for "" instead of a named definition.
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
                // Each exception records the position at failure time, so player must be non-null
                // when an error is handled.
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
                // Retries at the current definition with definition retry turned off, so the retry
                // does not change definition again.
                tvkPlayerWrapperException.retryInfo.params.setDefinitionRetry(false);

                break;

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

                // Auth retry is turned off for this retry, so the next failure of this kind is not
                // retried the same way.
                exception.retryInfo.params.setAuthRetry(false);

                dispatchException(exception);
                return;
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
                // The retry way comes from ErrorRetryPolicy, so this case can retry in different
                // ways for the same libCode.
                int retryWay = ErrorRetryPolicy.getRetryWay(wrapperParam, playbackInfo);
                tvkPlayerWrapperException.retryInfo.params.setRetryWay(retryWay);
                break;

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

                // Audio track retry is turned off so this retry does not loop on the same audio
                // track.
                tvkPlayerWrapperException.retryInfo.params.setAudioTrackRetry(false);
                break;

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

            case 7:
                // Same fallback as case 2: an empty definition when the current definition is
                // unknown.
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
                // Same definition as now, but marked with retry type 2 in the params.
                tvkPlayerWrapperException.retryInfo.params.setRetryType(2);
                break;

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

                // The retry clears the subtitle track by setting an empty track name.
                tvkPlayerWrapperException.retryInfo.params.setSubtitleTrack("");

                break;

            // Unknown retry actions produce errType 2 with no retryInfo filled, so no retry
            // parameters are sent.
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
     * Maps data transport message types to wrapper events: 14 to 204, 16 to 205, 15 to 206, 4 to
     * 532, 20 to 212. Other types are dropped.
     */
    private void handleDataTransportMessage(TPDataTransportMessageInfo messageInfo) {

        switch (messageInfo.messageType) {
            case 14: {
                UrlInfo urlInfo = new UrlInfo();
                // obj1 to obj4 must be Strings or null for type 14, or the casts throw.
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
                // Type 15 passes obj1 through without a cast, so its type is whatever the
                // transport sent.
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

    private void dispatchPlayerInfo(int what, TPOnInfoParam info) {

        int errorCode = PlayerWrapperHelper.TrackUtils.mapErrorCode(what);
        // Retryable codes are not logged here, which keeps frequent retry notices out of the info
        // log.
        if (!PlayerWrapperHelper.TrackUtils.isRetryableErrorCode(errorCode))
            TVKLogger.i(logTag, "player info, what : " + TVKPlayerWrapperMsg.stringDefine(errorCode));

        // Handlers are keyed by the mapped code, not the raw what, and a registered handler
        // replaces the generic dispatch for that code.
        InfoCallback callback = this.infoHandlers.get(errorCode);
        if (callback != null) {
            callback.onInfo(errorCode, info);

        } else {
            this.eventDispatcher.dispatchEvent(this, errorCode, 0, 0, info);
        }
    }

    private void handleTrackSelected(long errorCode, Object result) {

        // result must be a non-null Long; anything else throws on the cast or the unboxing below.
        Long taskId = (Long) result;

        // 9999/9998：内部选择音轨/字幕，直接同步当前轨道名
        if (taskId.longValue() == 9999L) {
            // Copied into a local so the null check and the getTrackInfo call use the same
            // reference.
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

        // Status 2 from getTask means no task for this id; it is reported with errType 1 and no
        // switch handling follows.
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

    private void handleAudioTrackSwitch(long trackId) {

        // Status 0 and 2 also return the suspend state to 100 unless it is 107; status 3 only
        // reports. Any other status does nothing.
        final int switchResult = this.taskManager.finishTask(1, trackId).status;
        if (switchResult == 0) {

            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commonInfo.errType = 1;
            exception.commonInfo.errMsg = "switch audio track model : switch failed";
            exception.commonInfo.playerState = playerState.copy();
            dispatchException(exception);

            // State 107 is left untouched, so a failed switch never overrides it.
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
     * Unlike the audio path, no status here changes the suspend state.
     */
    private void handleSubtitleTrackSwitch(long trackId, long errorCode) {

        final StatsCollector.TaskResult taskResult = this.taskManager.finishTask(2, trackId);

        if (taskResult.status == 0) {

            // The failure event 129 with the error code and track info goes out before the
            // exception, so listeners get the track even if they ignore exceptions.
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

}
