/*
 * A single cached IP with its type (0 for IPv4, 1 for IPv6), stored as a JSON object with the keys
 * "ip" and "ipType". readFromString returns true for any parseable JSON object, even one missing
 * both keys; mIp then becomes an empty string and mIpType 0. toString returns an empty string if
 * building the JSON fails.
 */
package com.tencent.httpdns.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {
 * "ip":"1.1.1.1",
 * "ipType":0 ---- 0: ipv4, 1:ipv6
 * }
 */
public class IpCachedItem {

    public static final int IP_TYPE_IPV4 = 0;
    public static final int IP_TYPE_IPV6 = 1;

    public String mIp;
    public int mIpType = 0;

    public String writeToString() {
        return toString();
    }

    public boolean readFromString(String cacheString) {
        boolean result = false;
        if (!TextUtils.isEmpty(cacheString)) {
            try {
                JSONObject jsonObject = new JSONObject(cacheString);
                mIp = jsonObject.optString("ip");
                mIpType = jsonObject.optInt("ipType");
                result = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public String toString() {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ip", mIp);
            jsonObject.put("ipType", mIpType);
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
