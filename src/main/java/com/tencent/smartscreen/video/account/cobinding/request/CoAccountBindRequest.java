/*
 * Builds a signed GET request that binds a partner account to a TV backend user id. The caller
 * constructs it with the app id, signing key and unbind type, and sets the two ids through
 * withParams. getUrl then signs the sorted parameters with SignParams, appends the unsigned
 * extras, and as a side effect adds the OTT auth headers that carry the signature.
 */
package com.tencent.smartscreen.video.account.cobinding.request;

import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.smartscreen.video.utils.VSConst;

/**
 * 合作方账号与电视后台账号绑定
 */
public class CoAccountBindRequest extends StringRequest {
    private final String appId;
    private final String signKey;
    /**
     * Sent as auto_unbind_type after the signed part of the query, so the signature does not cover
     * it.
     */
    private final int unbindType;
    private String coAccountId;
    private String vuserId;

    public CoAccountBindRequest(String appId, String signKey, int unbindType) {
        this.appId = appId;
        this.signKey = signKey;
        this.unbindType = unbindType;
    }

    /**
     * Call this before getUrl. Otherwise co_account and bind_vuserid are signed as null.
     */
    public CoAccountBindRequest withParams(String coAccountId, String vuserId) {
        this.coAccountId = coAccountId;
        this.vuserId = vuserId;
        return this;
    }

    @Override
    public String getUrl() {
        // 签名
        SignParams signParams = new SignParams();
        // Only these five keys are signed. timeforhj is the current time in milliseconds, so each
        // getUrl call produces a different query and signature.
        signParams.put("kt_appid", appId);
        signParams.put("co_account", coAccountId);
        signParams.put("bind_vuserid", vuserId);
        signParams.put("guid", AppConfig.getTvGuid());
        signParams.put("timeforhj", String.valueOf(System.currentTimeMillis()));
        String query = signParams.toEncodedQuery();
        // Signs the unencoded form of the same parameters. An empty signKey gives a null
        // signature.
        String sign = signParams.sign(this.signKey);

        // 请求url
        String url = HttpUrlHelper.getBaseUrl() +
                VSConst.CO_BIND_URL +
                query +
                "&co_vuserid=" + vuserId +
                "&auto_unbind_type=" + unbindType +
                "&Q-UA=" + AppConfig.getPlayerSign();

        // header
        addParam("OTT-Identity", appId + ";" + AppContext.getContext().getPackageName() +
                ";" + AppConfig.getTvGuid());
        // The signature header has to come from the same SignParams as the query, because both
        // depend on one timestamp.
        addParam("OTT-AuthType", "hmac");
        addParam("OTT-HashAlgorithm", "sha256");
        addParam("OTT-AuthSign", sign);
        return url;
    }

    @Override
    public String getRequestName() {
        return "CoAccountBindRequest";
    }
}
