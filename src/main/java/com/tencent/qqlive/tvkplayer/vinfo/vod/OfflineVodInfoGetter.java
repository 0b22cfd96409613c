/*
 * Answers offline play-info queries by packing the caller's user and video data, plus the stored
 * platform, SDK version and upc values, into a VodRequestParams and handing it to a new
 * VodInfoRequester. Results come back through an anonymous VideoInfoListener that forwards them to
 * the callback set by setOfflineGetterCallback. Callers set that callback, and usually
 * setParameter and logContext, before getPlayInfo, because the stored values are read only when
 * the request is built and the log context is passed on just before the requester starts.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.ITVKVodInfoOfflineGetter;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.LogContext;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.LogContextAware;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.DeviceInfo2;
import com.tencent.qqlive.tvkplayer.tools.utils.DisplayUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.NetworkUtil;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.apiinner.VideoInfoListener;

public class OfflineVodInfoGetter implements ITVKVodInfoOfflineGetter,
        LogContextAware {
    /**
     * Requester of the latest getPlayInfo call; each call replaces it with a new one, so only the
     * most recent request is held here.
     */
    private VodInfoRequester vodInfoRequester;
    private ITVKOfflineGetterCallback offlineCallback;
    private LogContext playerContext;
    private Context context;
    private String platform;
    private String sdkVersion;
    /**
     * Sent as the user agent only when NetworkUtil.isUpcNeeded() holds; otherwise an empty string
     * is sent, which VodInfoRequester treats as no user agent (no proxy fields on clip requests,
     * extra-param flag set to true).
     */
    private String upc;
    private boolean cancelled = false;

    public OfflineVodInfoGetter(Context context) {
        this.context = context;
    }

    @Override
    public void logContext(LogContext ctx) {
        this.playerContext = ctx;
    }

    @Override
    public void setOfflineGetterCallback(ITVKOfflineGetterCallback callback) {
        this.offlineCallback = callback;
    }

    @Override
    public void setParameter(String platform, String sdkVersion, String upc) {
        this.platform = platform;
        this.sdkVersion = sdkVersion;
        this.upc = upc;
    }

    @Override
    public int getPlayInfo(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String gUid,
            int definition, int retryCount) {
        // The retryCount goes through unchanged, and VodInfoRequester branches on it: 2 can select
        // its local p2p path, while 1 or 3 turn off its cache and preload sharing.
        VodRequestParams requestParams = new VodRequestParams.Builder(videoInfo.getVid())
                .withDefinition(userInfo.getUin())
                .withPlayType(0)
                .withFormatId(definition)
                .withStreamType(videoInfo.isNeedCharge() ? 1 : 0)
                .withParams(videoInfo.getProxyExtraMap())
                .withHeaders(videoInfo.getExtraRequestParamsMap())
                .withSessionId(gUid)
                .withReferer(userInfo.getLoginCookie())
                .withCookie(this.sdkVersion)
                .withRetryCount(retryCount)
                .withUserAgent(NetworkUtil.isUpcNeeded() ? this.upc : "")
                .withPriority(DisplayUtils.parseInt(platform, 0))
                .withAppVersion(DeviceInfo2.getAppVersion())
                .withToken(DeviceInfo2.getToken(context))
                .withTimeoutMs(TVKMediaPlayerConfig.PlayerConfig.encrypt_ver.getValue())
                .withRetryInterval(VodPlayInfoProvider.getNetworkType())
                .withClientInfo(buildAuthInfo(userInfo))
                .withTicket(userInfo.getWxOpenID())
                .withAppVersion(userInfo.getUin())
                .withUid(TVKCommParams.getStaGuid())
                .build();
        // A new requester per call keeps this request's id, parameters and parse state apart from
        // any earlier request.
        this.vodInfoRequester = new VodInfoRequester();
        VideoInfoListener callback =
                new VideoInfoListener() {
                    @Override
                    public void onSuccess(int requestId, TVKVideoInfo videoInfo) {
                        if (cancelled) {
                            return;
                        }
                        // offlineCallback must be set before a result arrives; if it is null, this
                        // line throws a NullPointerException on whichever thread delivers the
                        // result.
                        offlineCallback.onSuccess(requestId, videoInfo);
                    }

                    @Override
                    public void onFailure(int requestId, String errorInfo, int errorType,
                            int errorCode, String extraInfo) {
                        if (cancelled) {
                            return;
                        }
                        offlineCallback.onFailure(requestId, errorInfo, errorType, errorCode, extraInfo);
                    }
                };
        // The log context must be handed over before requestVideoInfo, because the requester logs
        // from inside that call on its p2p path.
        vodInfoRequester.logContext(this.playerContext);
        // Returns the requester's new id at once; the result usually comes later on another
        // thread, but a p2p miss reports its failure before this call returns.
        return vodInfoRequester.requestVideoInfo(requestParams, callback);
    }

    /**
     * Auth info is attached only when the user has a non-empty access token; otherwise null is
     * passed and no client info is sent.
     */
    private VodRequestParams.ExtraInfo buildAuthInfo(TVKUserInfo userInfo) {
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAccessToken())) {
            return new VodRequestParams.ExtraInfo(userInfo.getOpenId(), userInfo.getAccessToken(),
                    userInfo.getOauthConsumeKey(), userInfo.getPf());
        }
        return null;
    }
}
