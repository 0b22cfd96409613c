/*
 * A string map of app identity values that also serves as the OmgIdProvider; each getter reads one
 * fixed key and never returns null.
 */
package com.tencent.qqliveaudiobox.proxy;

import java.util.HashMap;

/** The app's identity values for reports and web pages, by key; a value not set reads as "". */
public class ProxyInfo extends HashMap<String, String> implements OmgIdProvider {
    /**
     * The getters read only these keys.
     */
    public static final String APP_ID = "app_id";
    public static final String APP_SECRET = "app_secret";
    public static final String OMG_ID = "omg_id";
    public static final String OMG_BIZ_ID = "omg_biz_id";
    public static final String QQ_NUMBER = "qq_number";

    /**
     * Covers both an absent key and a key stored with a null value: either one reads as "".
     */
    private String value(String key) {
        String value = get(key);
        return value == null ? "" : value;
    }

    public String getAppId() {
        return value(APP_ID);
    }

    public String getAppSecret() {
        return value(APP_SECRET);
    }

    @Override
    public String getOmgId() {
        return value(OMG_ID);
    }

    public String getOmgBizId() {
        return value(OMG_BIZ_ID);
    }

    public String getQqNumber() {
        return value(QQ_NUMBER);
    }
}
