package com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.offline;

import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

/**
 * Callback pair for a video-info request: the TVKVideoInfo on success, or vid, error type, code
 * and message.
 */
public interface ITVKGetVinfoListener {
    void OnSuccess(TVKVideoInfo vinfo);
    void onFailure(String vid, int errorType, int errorCode, String errorMsg);
}
