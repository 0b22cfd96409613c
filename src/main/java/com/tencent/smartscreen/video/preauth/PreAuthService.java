/*
 * Turns playback events into pre-auth HTTP calls and converts the JSON replies into SDK callback
 * results. A play start sends a clarity request whose reply becomes a definition list, and a play
 * end sends a pre-auth request whose reply becomes trial and pay information. Both replies pass
 * through one shared handler that logs, parses the JSON into PreAuthResultDTO, picks the status
 * code and reports failures before the request-specific conversion runs.
 */
package com.tencent.smartscreen.video.preauth;

import com.tencent.qqlivetv.base.http.HttpHelper;
import com.tencent.qqlivetv.base.http.ResponseCallback;
import com.tencent.qqlivetv.base.http.impl.StringCallbackRequest;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.JsonUtils;
import com.tencent.smartscreen.video.account.AccountConfig;
import com.tencent.smartscreen.video.api.IKTPlaybackListener;
import com.tencent.smartscreen.video.api.KTAudioTrack;
import com.tencent.smartscreen.video.api.KTAudioTrackList;
import com.tencent.smartscreen.video.api.KTPreAuthResult;
import com.tencent.smartscreen.video.api.KTPreAuthResultCallback;
import com.tencent.smartscreen.video.api.MediaItem;
import com.tencent.smartscreen.video.api.PlayStartInfo;
import com.tencent.smartscreen.video.api.PreAuthGuidCallback;
import com.tencent.smartscreen.video.data.dto.DefItemDTO;
import com.tencent.smartscreen.video.data.dto.PreAuthBasicInfoDTO;
import com.tencent.smartscreen.video.data.dto.PreAuthResultDTO;
import com.tencent.smartscreen.video.data.dto.PreAuthTrialInfo;

import java.util.ArrayList;

public class PreAuthService implements IKTPlaybackListener {

    @Override
    public void onPlayStarted(PlayStartInfo params, PreAuthGuidCallback callback) {
        ClarityPreAuthRequest request = new ClarityPreAuthRequest(params);
        HttpHelper.send(request, new DefinitionListCallback(callback));
    }

    @Override
    public void onPlayEnded(MediaItem params, KTPreAuthResultCallback callback) {
        PreAuthRequest request = new PreAuthRequest(params);
        HttpHelper.send(request, new TrialInfoCallback(callback));
    }

    /**
     * Shared response path. Subclasses see only parsed replies whose status code is 0, and the
     * callback is known to be non-null by then.
     */
    abstract static class PreAuthResponseHandler<C extends PreAuthCallback<?>> extends StringCallbackRequest {
        protected final C callback;

        PreAuthResponseHandler(C callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(ResponseCallback.RespError error) {
            KTLog.e("KTPreAuthService", "pre auth failure errcode=" + error.errCode
                    + ", bizCode=" + error.bizCode + ", msg=" + error.errMsg);
            AccountConfig.handleErrorCode("player", error.bizCode);
            if (callback != null) {
                // The business code (bizCode) is reported to the caller, not the transport
                // errCode.
                callback.onFailure(error.bizCode, error.errMsg);
            }
        }

        @Override
        public void onSuccess(String result, boolean fromCache) {
            KTLog.i("KTPreAuthService", "pre auth response=" + result);
            // With no callback the response is only logged and never parsed.
            if (callback == null) {
                return;
            }
            // Gson returns null for an empty body, which becomes failure -90001.
            PreAuthResultDTO preAuthResult = JsonUtils.getGson().fromJson(result, PreAuthResultDTO.class);
            if (preAuthResult == null) {
                callback.onFailure(-90001, "pre auth result parse fail");
                return;
            }
            int code;
            String msg;
            // The nested result object wins when present; otherwise the top-level ret and msg are
            // used. For example, a reply with result.ret 0 and a top-level ret of 5 counts as
            // success.
            if (preAuthResult.result != null) {
                code = preAuthResult.result.ret;
                msg = preAuthResult.result.msg;
            } else {
                code = preAuthResult.ret;
                msg = preAuthResult.msg;
            }
            // Every non-zero code goes to the account error handler before the caller hears of it,
            // on the same path as HTTP failures.
            if (code != 0) {
                AccountConfig.handleErrorCode("player", code);
                callback.onFailure(code, msg);
                return;
            }

            handleResult(preAuthResult);
        }

        /**
         * Called only after a zero status code; implementations must report through callback
         * themselves.
         */
        public abstract void handleResult(PreAuthResultDTO preAuthResult);
    }

    /**
     * Handles the pre-auth reply sent when playback ends.
     */
    static class TrialInfoCallback extends PreAuthResponseHandler<KTPreAuthResultCallback> {
        TrialInfoCallback(KTPreAuthResultCallback callback) {
            super(callback);
        }

        @Override
        public void handleResult(PreAuthResultDTO preAuthResult) {
            // This also requires the nested result object, so a reply whose zero code came from
            // the top-level ret still ends here with -90002.
            if (preAuthResult.result == null
                    || preAuthResult.data == null || preAuthResult.data.carTrialInfo == null) {
                callback.onFailure(-90002, "pre auth result is empty");
                return;
            }
            KTPreAuthResult result = new KTPreAuthResult();
            PreAuthBasicInfoDTO basicInfo = preAuthResult.data.carTrialInfo.basicInfo;
            // Missing basic or trial info leaves the matching KTPreAuthResult fields at their
            // defaults, yet onSuccess is still called.
            if (basicInfo != null) {
                result.resultCode = basicInfo.price;
                result.playStatus = KTPreAuthResult.KTPlayStatus.fromOrdinal(basicInfo.playStatus);
                // The enum conversions differ: play status by ordinal, pay status by code.
                result.payStatus = KTPreAuthResult.KTPayStatus.fromCode(preAuthResult.data.carTrialInfo.basicInfo.payStatus);
            }
            PreAuthTrialInfo trialInfo = preAuthResult.data.carTrialInfo.trialInfo;
            // Each trial-info field is copied into the KTPreAuthResult field listed beside it,
            // exactly as assigned.
            if (trialInfo != null) {
                result.title = trialInfo.qrCodeTips;
                result.message = trialInfo.videoPayTitle;
                result.subtitle = trialInfo.videoPayUrl;
                result.imageUrl = trialInfo.audioPayTitle;
                result.jumpUrl = trialInfo.audioPayUrl;
                result.tipsText = trialInfo.definitionPayTitle;
                result.productId = trialInfo.definitionPayUrl;
                result.vid = trialInfo.audioTrackPayTitle;
                result.cid = trialInfo.audioTrackPayUrl;
                result.pid = trialInfo.miniPayUrl;
                result.payText = trialInfo.pattern;
            }
            callback.onSuccess(result);
        }
    }

    /**
     * Handles the clarity pre-auth reply sent when playback starts, turning definition items into
     * a track list.
     */
    static class DefinitionListCallback extends PreAuthResponseHandler<PreAuthGuidCallback> {
        DefinitionListCallback(PreAuthGuidCallback callback) {
            super(callback);
        }

        @Override
        public void handleResult(PreAuthResultDTO preAuthResult) {
            KTAudioTrackList define = new KTAudioTrackList();
            // A null or empty defItems list is reported as failure -90002 rather than as an empty
            // success.
            if (preAuthResult.defItems != null && preAuthResult.defItems.size() > 0) {
                define.tracks = new ArrayList<>();
                for (DefItemDTO defItem : preAuthResult.defItems) {
                    KTAudioTrack track = new KTAudioTrack();
                    track.trackName = defItem.definition;
                    // Each definition name becomes the track name and its playable status becomes
                    // the track index, keeping the reply's order.
                    track.trackIndex = defItem.playableStatus;
                    define.tracks.add(track);
                }
                callback.onSuccess(define);
            } else {
                callback.onFailure(-90002, "def items is empty");
            }

        }
    }
}
