/*
 * Builds the address of a web payment page shown inside a WebLayout. It uses the playback info
 * handed to the constructor plus device identifiers from AppConfig.
 */
package com.tencent.qqliveaudiobox.layout;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.smartscreen.video.api.PlaybackInfo;
import com.tencent.smartscreen.video.web.WebLayout;

public class MiniPayLayout extends WebLayout {
    private PlaybackInfo mPayParams;

    public MiniPayLayout(Context context, int width, int height, PlaybackInfo params) {
        super(context, width, height, 0);
        this.mPayParams = params;
    }

    @Override
    public String getUrl() {
        if (mPayParams == null) {
            TvLog.error("MiniPayLayout", "getUrl fail: pay params is empty");
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            String ottUrl = HttpUrlHelper.getOttUrl();
            // A non-empty type is used as the page address and gets the OTT host prefixed only
            // when it does not already contain it; an empty type falls back to a default mini-pay
            // path on that host. Example: type "/pay/x?a=1" becomes host + "/pay/x?a=1", while an
            // empty type gives host + "/ktweb/pay/car/mini-pay?tab_type=3".
            if (!TextUtils.isEmpty(mPayParams.type)) {
                if (!mPayParams.type.contains(ottUrl)) {
                    sb.append(HttpUrlHelper.getOttUrl());
                }
                sb.append(mPayParams.type);
            } else {
                sb.append(ottUrl).append("/ktweb/pay/car/mini-pay?tab_type=3");
                TvLog.info("MiniPayLayout", "mPayParams url is empty");
            }
            sb.append("&bid=41002");
            sb.append("&tvid=").append(AppConfig.getTvGuid());
            sb.append("&Q-UA=").append(AppConfig.getPlayerSign());
            // ftime is the current time in epoch milliseconds, so each call yields a different
            // address.
            sb.append("&ftime=").append(System.currentTimeMillis());
            sb.append("&tvskey=").append(AppConfig.getTvGuidCode());
            // A position of 0 or above is appended, and -1 or below is left out. The optional
            // fields that follow are appended only when non-empty, each under its own parameter
            // name.
            if (mPayParams.position > -1) {
                sb.append("&from=").append(mPayParams.position);
            }
            if (!TextUtils.isEmpty(mPayParams.title)) {
                sb.append("&cid=").append(mPayParams.title);
            }
            if (!TextUtils.isEmpty(mPayParams.cover)) {
                sb.append("&vid=").append(mPayParams.cover);
            }
            if (!TextUtils.isEmpty(mPayParams.albumId)) {
                sb.append("&pid=").append(mPayParams.albumId);
            }
            if (!TextUtils.isEmpty(mPayParams.videoId)) {
                sb.append("&viewid=").append(mPayParams.videoId);
            }
            if (!TextUtils.isEmpty(mPayParams.episodeId)) {
                sb.append("&mid=").append(mPayParams.episodeId);
            }
            return sb.toString();
        }
    }
}
