/*
 * Contract for getting on-demand video play info offline. Parameters are set as strings by group
 * and key, and getPlayInfo reports its outcome through the callback's onSuccess or onFailure.
 */
package com.tencent.qqlive.tvkplayer.api.vinfo;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import java.util.Map;

public interface ITVKVodInfoOfflineGetter {
    int getPlayInfo(TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo, String definition, int format, int requestFlag,
            ITVKOfflineGetterCallback callback);

    void setParameter(String group, String key, String value);

    Map<String, String> getFixedOfflineVodExtParameter();

    public interface ITVKOfflineGetterCallback {
        /**
         * A failure carries the request id, the module, the error type and code, and a detail
         * text.
         */
        void onFailure(int requestId, String module, int errorType, int errorCode, String detail);

        void onSuccess(int requestId, TVKNetVideoInfo videoInfo);

    }
}
