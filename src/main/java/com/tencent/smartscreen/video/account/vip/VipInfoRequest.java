/*
 * Builds the first VIP status request from an access token, app id, open id and vuser id. These
 * are appended as plain query values after VIP_INFO_CGI, and a null argument appears as the text
 * null.
 */
package com.tencent.smartscreen.video.account.vip;

import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.smartscreen.video.utils.VSConst;

class VipInfoRequest extends StringRequest {
    private final String accessToken;
    private final String appId;
    private final String openId;
    private final String vuserId;

    public VipInfoRequest(String accessToken, String appId, String openId, String vuserId) {
        this.accessToken = accessToken;
        this.appId = appId;
        this.openId = openId;
        this.vuserId = vuserId;
    }

    @Override
    public String getUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(HttpUrlHelper.getBaseUrl()).append(VSConst.VIP_INFO_CGI);
        builder.append("&accesstoken=").append(accessToken);
        builder.append("&appid=").append(appId);
        builder.append("&openid=").append(openId);
        builder.append("&vuserid=").append(vuserId);
        // 日志中隐藏accesstoken
        KTLog.i("VipInfoRequest", "makeRequestUrl=" + builder.toString()
                .replace("&accesstoken=" + accessToken, "&accesstoken=***"));
        // The returned URL keeps the real token; only the logged copy is masked.
        return builder.toString();
    }

    @Override
    public String getRequestName() {
        return "VipInfoRequest";
    }
}
