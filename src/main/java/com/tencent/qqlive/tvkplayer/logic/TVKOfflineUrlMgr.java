package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.api.ITVKOfflineUrlMgr;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

/**
 * A download's video-info request: the same request a player makes, answered on the main thread.
 */
public class TVKOfflineUrlMgr implements ITVKOfflineUrlMgr {
    /** The request already carries the SDK's platform; the video-info host asks for no more. */
    @Override
    public void setParameter(String platform, String sdtfrom, String appVersion) {
    }

    @Override
    public void getPlayInfo(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String format, int dlType,
                            final ITVKOfflineUrlCallback callback) {
        TVKVideoInfoFetcher.fetch(userInfo, videoInfo, format, false, new TVKVideoInfoFetcher.Callback() {
            @Override
            public void onSuccess(TVKVideoInfo info) {
                callback.onSuccess(0, info);
            }

            @Override
            public void onFailure(int model, int code, String message) {
                callback.onFailure(0, model + "." + code, Integer.parseInt(TVKSDKMgr.getPlatform()), code, message);
            }
        });
    }
}
