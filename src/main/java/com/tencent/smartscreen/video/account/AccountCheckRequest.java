package com.tencent.smartscreen.video.account;

import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.smartscreen.video.utils.VSConst;

/**
 * Asks the renewal CGI whether an account other than the local one is still valid, sending that
 * account's credentials as the cookie.
 */
class AccountCheckRequest extends StringRequest {

    AccountCheckRequest(AccountInfo account) {
        setCookie(cookieOf(account));
    }

    static String cookieOf(AccountInfo account) {
        return "kt_login=" + account.ktLogin + ";vuserid=" + account.vUserId
                + ";vusession=" + account.vuSession + ";appid=" + account.appId
                + ";openid=" + account.openId + ";access_token=" + account.accessToken;
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder(HttpUrlHelper.getBaseUrl()).append(VSConst.ACCOUNT_RENEWAL_CGI);
        HttpUrlHelper.appendCommonParams(sb);
        return sb.toString();
    }

    @Override
    public String getRequestName() {
        return "AccountCheckRequest";
    }
}
