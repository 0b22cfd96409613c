/*
 * Builds the GET URL for an account renewal report: the shared base URL, the renewal CGI path, the
 * error module and error code as query parameters, and then the common parameters that
 * HttpUrlHelper appends.
 */
package com.tencent.smartscreen.video.account;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.smartscreen.video.utils.VSConst;

class AccountRenewalRequest extends StringRequest {
    int errorCode;
    String errorModule;

    @Override
    public String getUrl() {
        StringBuilder stringBuilder = new StringBuilder();
        // A null or empty module still writes the key with an empty value, e.g. module null and
        // code 0 give "&err_module=&err_code=0".
        stringBuilder.append(HttpUrlHelper.getBaseUrl())
                .append(VSConst.ACCOUNT_RENEWAL_CGI)
                .append("&err_module=").append(TextUtils.isEmpty(errorModule) ? "" : errorModule)
                .append("&err_code=").append(errorCode);

        // Common parameters go after err_code, so they come last in the URL.
        HttpUrlHelper.appendCommonParams(stringBuilder);

        return stringBuilder.toString();
    }

    @Override
    public String getRequestName() {
        return "AccountRenewalRequest";
    }


}
