/*
 * Builds a GET request for extended VIP material with no per-user parameters: the base URL, the
 * VIP_EXTEND_INFO_CGI constant and Q-UA.
 */
package com.tencent.smartscreen.video.account.vip;

import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.smartscreen.video.utils.VSConst;

class VipInfoExtendRequest extends StringRequest {

    @Override
    public String getUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(HttpUrlHelper.getBaseUrl())
                .append(VSConst.VIP_EXTEND_INFO_CGI)
                .append("&Q-UA=").append(AppConfig.getPlayerSign());
        // The full URL is logged at info level. It holds only the constant parts and Q-UA.
        KTLog.i("VipInfoExtendRequest", "makeRequestUrl=" + builder);
        return builder.toString();
    }

    @Override
    public String getRequestName() {
        return "Vip info extend";
    }
}
