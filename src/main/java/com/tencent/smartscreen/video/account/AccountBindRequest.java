package com.tencent.smartscreen.video.account;

import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.smartscreen.video.utils.VSConst;

/**
 * Binds another app's signed-in account to this device: its credentials go as the cookie, and
 * the reply carries the account the server bound.
 */
class AccountBindRequest extends StringRequest {

    AccountBindRequest(AccountInfo account) {
        setCookie(AccountCheckRequest.cookieOf(account));
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder(HttpUrlHelper.getBaseUrl()).append(VSConst.ACCOUNT_BIND_CGI);
        HttpUrlHelper.appendCommonParams(sb);
        return sb.toString();
    }

    @Override
    public String getRequestName() {
        return "AccountBindRequest";
    }
}
