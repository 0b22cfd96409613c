package com.tencent.qqlive.tvkplayer.api;

/**
 * 离线下载取播放地址: the video info a download asks for, by vid, format and download type.
 */
public interface ITVKOfflineUrlMgr {
    interface ITVKOfflineUrlCallback {
        void onFailure(int uuid, String errcode, int platform, int error, String xml);

        void onSuccess(int uuid, TVKNetVideoInfo info);
    }

    void setParameter(String platform, String sdtfrom, String appVersion);

    void getPlayInfo(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String format, int dlType,
                     ITVKOfflineUrlCallback callback);
}
