package com.tencent.smartscreen.video.account;

import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.smartscreen.video.utils.VSConst;

/**
 * Ends the account's session on the server; the caller sets the cookie of the account that
 * logs out. withCommonParams adds the guid and Q-UA to the query.
 */
class LogoutRequest extends StringRequest {
    private final boolean withCommonParams;

    LogoutRequest(boolean withCommonParams) {
        this.withCommonParams = withCommonParams;
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder(HttpUrlHelper.getBaseUrl()).append(VSConst.LOGOUT_URL);
        if (withCommonParams) {
            HttpUrlHelper.appendCommonParams(sb);
        }
        return sb.toString();
    }

    @Override
    public String getRequestName() {
        return "LogoutRequest";
    }
}
