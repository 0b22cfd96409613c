package com.tencent.smartscreen.video.account.cobinding.param;

/**
 * Plain holder for a binding call. All fields are public and any of them may be null.
 */
public class CoBindingParam {
    /**
     * 合作方平台ID
     */
    public String coAppid;
    /**
     * 合作方伙伴账号ID
     */
    public String coAccountId;
    /**
     * 合作方平台私有Key
     */
    public String coSign;
    /**
     * 业务唯一ID
     */
    public String traceId;
    /**
     * 电视后台VUserId
     */
    public String vuid;
    /**
     * 绑定模式
     */
    public int mode;

    /**
     * coSign is left out of the string. Every other field is printed, with nulls shown as the text
     * null.
     */
    @Override
    public String toString() {
        return "{" +
                "coAppid='" + coAppid + '\'' +
                ", traceId='" + traceId + '\'' +
                ", coAccountId='" + coAccountId + '\'' +
                ", vuid='" + vuid + '\'' +
                ", mode=" + mode +
                '}';
    }
}
