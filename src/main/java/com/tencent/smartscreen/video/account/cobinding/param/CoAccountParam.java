package com.tencent.smartscreen.video.account.cobinding.param;

public class CoAccountParam {
    /**
     * 合作方平台ID
     */
    public String coAppid;
    /**
     * 合作方平台私有Key
     */
    public String coSign;
    /**
     * 合作方伙伴账号ID
     */
    public String coAccountId;

    /**
     * Prints only coAppid and coAccountId. coSign is left out.
     */
    @Override
    public String toString() {
        return "{" +
                "coAppid='" + coAppid + '\'' +
                ", coAccountId='" + coAccountId + '\'' +
                '}';
    }
}
