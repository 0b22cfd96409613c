/*
 * Turns a play request from the player into VodRequestParams and runs it on a new
 * VodInfoRequester. Each result goes to the callback set with setVideoInfoCallback, with trace
 * points recorded around the request. Ordinary requests pass the caller's retry count, while DLNA
 * requests tag the video's proxy extra map and fix the count at 3, which turns off the requester's
 * cache and p2p paths. Preloads are recognised by a play_data_preload key in the config map and
 * traced under their own nodes. getNetworkType folds the network type into the values sent as the
 * retry interval, and the offline getter uses it too.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.LogContext;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.LogContextAware;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.AppBaseInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.DeviceInfo2;
import com.tencent.qqlive.tvkplayer.tools.utils.NetworkUtil;
import com.tencent.qqlive.tvkplayer.trace.PlayNodeConstants;
import com.tencent.qqlive.tvkplayer.trace.TraceRecorder;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.api.VideoInfoApi;
import com.tencent.qqlive.tvkplayer.vinfo.apiinner.VideoInfoListener;

public class VodPlayInfoProvider implements VideoInfoApi,
        LogContextAware {
    private Context context;
    /**
     * Must be set before a result arrives; the listeners call it without a null check, so a
     * missing callback throws a NullPointerException at delivery.
     */
    private VideoInfoApi.VideoInfoCallback callback;
    private LogContext playerContext;

    public VodPlayInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public void logContext(LogContext ctx) {
        this.playerContext = ctx;
    }

    @Override
    public void setVideoInfoCallback(VideoInfoApi.VideoInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getPlayInfo(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String gUid,
            int definition, int retryCount) {
        // Params and headers both come from the extra request map, and the config map becomes the
        // extras that the requester checks for play_data_preload. Integer.valueOf throws
        // NumberFormatException if the platform string is not a number.
        VodRequestParams params = new VodRequestParams.Builder(videoInfo.getVid())
                .withDefinition(userInfo.getUin())
                .withPlayType(0)
                .withFormatId(definition)
                .withStreamType(videoInfo.isNeedCharge() ? 1 : 0)
                .withParams(videoInfo.getExtraRequestParamsMap())
                .withHeaders(videoInfo.getExtraRequestParamsMap())
                .withExtras(videoInfo.getConfigMap())
                .withSessionId(gUid)
                .withReferer(userInfo.getLoginCookie())
                .withCookie(AppBaseInfo.getSdkVersion())
                .withRetryCount(retryCount)
                .withUserAgent(NetworkUtil.isUpcNeeded() ? TVKCommParams.mOriginalUpc : "")
                .withPriority(Integer.valueOf(AppBaseInfo.getPlatform()))
                .withAppVersion(DeviceInfo2.getAppVersion())
                .withToken(DeviceInfo2.getToken(TVKCommParams.getApplicationContext()))
                .withTimeoutMs(TVKMediaPlayerConfig.PlayerConfig.encrypt_ver.getValue())
                .withRetryInterval(getNetworkType())
                .withClientInfo(buildAuthInfo(userInfo))
                .withTicket(userInfo.getWxOpenID())
                .withAppVersion(userInfo.getUin())
                .withUid(TVKCommParams.getStaGuid())
                .withAppId(AppBaseInfo.getAppId())
                .withAccessToken(TVKCommParams.getAdPass())
                .build();
        return startVodRequest(params);
    }

    /**
     * DLNA variant: it writes a "dlna" entry into the caller's proxy extra map, which stays there
     * after the call. It uses retry count 3, so the requester neither reads the cache, nor shares
     * preloads, nor takes the p2p path.
     */
    public int getDlnaPlayInfo(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String gUid,
            int definition) {
        videoInfo.getProxyExtraMap().put("dlna", "dlna");
        VodRequestParams params = new VodRequestParams.Builder(videoInfo.getVid())
                .withDefinition(userInfo.getUin())
                .withPlayType(0)
                .withFormatId(definition)
                .withStreamType(videoInfo.isNeedCharge() ? 1 : 0)
                .withParams(videoInfo.getExtraRequestParamsMap())
                .withHeaders(videoInfo.getExtraRequestParamsMap())
                .withExtras(videoInfo.getConfigMap())
                .withSessionId(gUid)
                .withReferer(userInfo.getLoginCookie())
                .withCookie(AppBaseInfo.getSdkVersion())
                .withRetryCount(3)
                .withUserAgent(NetworkUtil.isUpcNeeded() ? TVKCommParams.mOriginalUpc : "")
                .withPriority(Integer.valueOf(AppBaseInfo.getPlatform()))
                .withAppVersion(DeviceInfo2.getAppVersion())
                .withToken(AppBaseInfo.getToken())
                .withTimeoutMs(TVKMediaPlayerConfig.PlayerConfig.encrypt_ver.getValue())
                .withRetryInterval(getNetworkType())
                .withClientInfo(buildAuthInfo(userInfo))
                .withTicket(userInfo.getWxOpenID())
                .withAppVersion(userInfo.getUin())
                .withUid(TVKCommParams.getStaGuid())
                .build();
        return startVodRequest(params);
    }

    private int startVodRequest(VodRequestParams requestParams) {
        // Any play_data_preload key marks a preload for tracing, whatever its value; the requester
        // itself treats only the value "1" as a preload.
        boolean isPreload = requestParams.getExtras() != null
                && requestParams.getExtras()
                .containsKey("play_data_preload");
        // One requester per call keeps concurrent requests apart; the listener reads the
        // provider's callback only at delivery time.
        VodInfoRequester requester = new VodInfoRequester();
        VideoInfoListener listener =
                new VideoInfoListener() {
                    @Override
                    public void onSuccess(int requestId, TVKVideoInfo videoInfo) {
                        TraceRecorder.record(isPreload ? PlayNodeConstants.PlayCommon.preVInfo_success
                                : PlayNodeConstants.PlayCommon.tvk_vInfoSuccess);
                        VodPlayInfoProvider.this.callback.onSuccess(requestId, videoInfo);
                    }

                    @Override
                    public void onFailure(int requestId, String err, int errorType, int errorCode,
                            String extraInfo) {
                        TraceRecorder.record(isPreload ? PlayNodeConstants.PlayCommon.preVInfo_fail
                                : PlayNodeConstants.PlayCommon.tvk_vInfoFailure);
                        VodPlayInfoProvider.this.callback.onFailure(requestId, err, errorType,
                                errorCode, extraInfo);
                    }
                };
        requester.logContext(this.playerContext);
        // The start node is recorded before the request is sent, because a p2p miss can report its
        // failure, and so record the failure node, before requestVideoInfo returns.
        TraceRecorder.record(isPreload ? PlayNodeConstants.PlayCommon.tvk_preVInfo
                : PlayNodeConstants.PlayCommon.tvk_getVInfo);
        return requester.requestVideoInfo(requestParams, listener);
    }

    /**
     * Returns null, so no client auth info is sent, unless the user has a non-empty access token.
     */
    private static VodRequestParams.ExtraInfo buildAuthInfo(TVKUserInfo userInfo) {
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAccessToken())) {
            return new VodRequestParams.ExtraInfo(userInfo.getOpenId(), userInfo.getAccessToken(),
                    userInfo.getOauthConsumeKey(), userInfo.getPf());
        }
        return null;
    }

    /**
     * Maps 1 and 10 to 1, keeps 2 to 5 as they are, and turns every other value into 0: 10 gives 1
     * and 7 gives 0. VodInfoRequester compares the result with 1 to choose between its two p2p
     * miss codes.
     */
    public static int getNetworkType() {
        int type = NetworkUtil.getNetworkType();
        switch (type) {
            case 1:
            case 10:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            case 4:
                type = 4;
                break;
            case 5:
                type = 5;
                break;
            default:
                type = 0;
                break;
        }
        return type;
    }
}
