/*
 * Builds a signed GET request that looks up the binding for one partner account. withAccountType1
 * or withAccountType2 sets account_type to 1 or 2 and stores the account. getUrl then signs
 * kt_appid, account_type, account and a millisecond timestamp with SignParams, appends Q-UA
 * outside the signature, and adds the OTT auth headers that hold the signature.
 */
package com.tencent.smartscreen.video.account.cobinding.request;

import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.smartscreen.video.utils.VSConst;

/**
 * 查询合作方账号与电视后台账号绑定关系
 */
public class CoAccountQueryBindingRequest extends StringRequest {
    private final String appId;
    private final String signKey;
    private String accountType;
    private String account;

    public CoAccountQueryBindingRequest(String appId, String signKey) {
        this.appId = appId;
        this.signKey = signKey;
    }

    /**
     * 以账号类型1查询
     */
    public CoAccountQueryBindingRequest withAccountType1(String account) {
        this.accountType = "1";
        this.account = account;
        return this;
    }

    /**
     * 以账号类型2查询
     */
    public CoAccountQueryBindingRequest withAccountType2(String account) {
        this.accountType = "2";
        this.account = account;
        return this;
    }

    @Override
    public String getUrl() {
        // 签名
        SignParams signParams = new SignParams();
        signParams.put("kt_appid", appId);
        // If neither with method was called, account_type and account are null, and they go into
        // both the query and the signed text as the word null.
        signParams.put("account_type", accountType);
        signParams.put("account", account);
        signParams.put("timeforhj", String.valueOf(System.currentTimeMillis()));
        String query = signParams.toEncodedQuery();
        String sign = signParams.sign(signKey);

        // 请求url
        String url = HttpUrlHelper.getBaseUrl() +
                VSConst.CO_QUERY_BINDING_URL +
                query +
                "&Q-UA=" + AppConfig.getPlayerSign();

        // header
        addParam("OTT-Identity", appId + ";" + AppContext.getContext().getPackageName() +
                ";" + AppConfig.getTvGuid());
        // getUrl recomputes the timestamp on every call, so this header only matches the URL
        // returned by the same call.
        addParam("OTT-AuthType", "hmac");
        addParam("OTT-HashAlgorithm", "sha256");
        addParam("OTT-AuthSign", sign);
        return url;
    }

    @Override
    public String getRequestName() {
        return "CoAccountQueryBindingRequest";
    }
}
