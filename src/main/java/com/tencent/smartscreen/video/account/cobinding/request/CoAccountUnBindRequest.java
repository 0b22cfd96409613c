/*
 * Builds a signed GET request that removes a partner account's binding under a TV backend user.
 * withAccount sets the account. getUrl then signs kt_appid, account_type, account and a
 * millisecond timestamp via SignParams, appends Q-UA outside the signature, and adds OTT headers
 * that name hmac with sha256 and carry the signature.
 */
package com.tencent.smartscreen.video.account.cobinding.request;

import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.smartscreen.video.utils.VSConst;

/**
 * 电视后台账号下合作方账号解绑
 */
public class CoAccountUnBindRequest extends StringRequest {
    private final String appId;
    private final String signKey;
    private String accountType;
    private String account;

    public CoAccountUnBindRequest(String appId, String signKey) {
        this.appId = appId;
        this.signKey = signKey;
    }

    /**
     * Always uses account type "1". Call this before getUrl.
     */
    public CoAccountUnBindRequest withAccount(String account) {
        this.accountType = "1";
        this.account = account;
        return this;
    }

    @Override
    public String getUrl() {
        // 签名
        SignParams signParams = new SignParams();
        signParams.put("kt_appid", appId);
        signParams.put("account_type", accountType);
        // Without withAccount, both account values stay null and are sent and signed as the word
        // null.
        signParams.put("account", account);
        signParams.put("timeforhj", String.valueOf(System.currentTimeMillis()));
        String query = signParams.toEncodedQuery();
        String sign = signParams.sign(signKey);

        // 请求url
        String url = HttpUrlHelper.getBaseUrl() +
                VSConst.CO_UNBIND_URL +
                query +
                "&Q-UA=" + AppConfig.getPlayerSign();

        // header
        addParam("OTT-Identity", appId + ";" + AppContext.getContext().getPackageName() +
                ";" + AppConfig.getTvGuid());
        addParam("OTT-AuthType", "hmac");
        addParam("OTT-HashAlgorithm", "sha256");
        // sign is null when signKey is empty, because SignParams.sign returns null in that case.
        addParam("OTT-AuthSign", sign);
        return url;
    }

    @Override
    public String getRequestName() {
        return "CoAccountUnBindRequest";
    }
}
