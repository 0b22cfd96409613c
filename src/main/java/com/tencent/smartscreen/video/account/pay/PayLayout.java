/*
 * Builds the URL for a web-based pay page from the PlaybackInfo given at construction. getUrl
 * returns null when that info is null, or when it has neither a type nor a non-negative duration.
 * Otherwise it appends the fixed bid, device guid, Q-UA, time and tvskey values, then each
 * optional field that is set.
 */
package com.tencent.smartscreen.video.account.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.smartscreen.video.api.PlaybackInfo;
import com.tencent.smartscreen.video.utils.VSConst;
import com.tencent.smartscreen.video.web.WebLayout;

@SuppressLint("ViewConstructor")
public class PayLayout extends WebLayout {
    private PlaybackInfo infoParams;

    public PayLayout(Context context, int width, int height, PlaybackInfo params) {
        super(context, width, height, 0);
        infoParams = params;
    }

    @Override
    public String getUrl() {
        if (infoParams == null) {
            KTLog.e("PayLayout", "getUrl fail: pay params is empty");
            return null;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(HttpUrlHelper.getOttUrl());
        // A non-empty type wins and is appended as is after the base URL; duration is used only
        // when type is empty. With an empty type and duration 0, the path becomes PAY_CGI plus the
        // vip-bid key plus =0. With duration -1, the method returns null.
        if (!TextUtils.isEmpty(infoParams.type)) {
            builder.append(infoParams.type);
        } else if (infoParams.duration > -1) {
            builder.append(VSConst.PAY_CGI)
                    .append(VSConst.PAY_CGI_PARAMS_VIPBID)
                    .append("=")
                    .append(infoParams.duration);
        } else {
            KTLog.e("PayLayout", "getUrl fail: url is empty and vip bid is invalid");
            return null;
        }

        builder.append("&bid=31001");

        // guid
        builder.append("&tvid=")
                .append(AppConfig.getTvGuid());

        // q-ua
        builder.append("&Q-UA=")
                .append(AppConfig.getPlayerSign());

        // 时间
        builder.append("&ftime=")
                .append(System.currentTimeMillis());

        builder.append("&tvskey=")
                .append(AppConfig.getTvGuidCode());

        // position 0 is included; only negative values are left out.
        if (infoParams.position > -1) {
            builder.append("&from=")
                    .append(infoParams.position);
        }

        // Each string field goes under a differently named key: title as cid, cover as vid,
        // albumId as pid, videoId as viewid and episodeId as mid.
        if (!TextUtils.isEmpty(infoParams.title)) {
            builder.append("&cid=")
                    .append(infoParams.title);
        }

        if (!TextUtils.isEmpty(infoParams.cover)) {
            builder.append("&vid=")
                    .append(infoParams.cover);
        }

        if (!TextUtils.isEmpty(infoParams.albumId)) {
            builder.append("&pid=")
                    .append(infoParams.albumId);
        }

        if (!TextUtils.isEmpty(infoParams.videoId)) {
            builder.append("&viewid=")
                    .append(infoParams.videoId);
        }

        if (!TextUtils.isEmpty(infoParams.episodeId)) {
            builder.append("&mid=")
                    .append(infoParams.episodeId);
        }
        return builder.toString();
    }
}
