/*
 * Carries the query inputs for a partner binding: the partner app id, signing key, trace id and
 * partner account id. toString prints every field except coSign.
 */
package com.tencent.smartscreen.video.account.cobinding.param;

public class CoBindingQueryParam {
    /**
     * 合作方平台ID
     */
    public String coAppid;
    /**
     * 合作方平台私有Key
     */
    public String coSign;
    /**
     * 业务唯一ID
     */
    public String traceId;

    /**
     * 合作方伙伴账号ID
     */
    public String coAccountId;

    @Override
    public String toString() {
        return "{" +
                "coAppid='" + coAppid + '\'' +
                ", traceId='" + traceId + '\'' +
                ", coAccountId='" + coAccountId + '\'' +
                '}';
    }
}
