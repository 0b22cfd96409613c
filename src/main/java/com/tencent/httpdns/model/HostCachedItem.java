/*
 * Cache entry for one host's resolved IPs and where they came from. It is saved as a JSON string
 * with the keys host, ipList, ttl, last and from. Each ipList element is the JSON string produced
 * by IpCachedItem.writeToString, not a nested object, and readFromString parses each element back
 * through IpCachedItem.readFromString. readFromString returns false for empty or malformed input
 * or when "ttl" is missing.
 */
package com.tencent.httpdns.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {
 * "host":"www.baidu.com",
 * "ipList":[
 * {"ip":"2.2.2.2","ipType":0}
 * ]
 * "ttl":"1123123",
 * "last":"2134124312",
 * "from":1,  --- 数据从哪里来，1: httpdns，2: 本地dns
 * }
 */
public class HostCachedItem {

    /**
     * Values stored in mFrom, serialized under "from".
     */
    public static final int FROM_HTTP_DNS = 1;
    public static final int FROM_SYSTEM_DNS = 2;

    public String mHost;
    /**
     * A copy-on-write list, so the loops in getIpList and toString iterate over a snapshot.
     */
    public CopyOnWriteArrayList<IpCachedItem> mIpList;
    public long mTTL;
    public long mUpdateTime;

    public int mFrom;

    /**
     * Always returns a new list, which is empty when mIpList is null or empty.
     */
    public List<String> getIpList() {
        List<String> list = new ArrayList<>();
        if (mIpList != null && mIpList.size() > 0) {
            for (IpCachedItem item : mIpList) {
                list.add(item.mIp);
            }
        }
        return list;
    }

    public String writeToString() {
        return toString();
    }

    public boolean readFromString(String cacheString) {
        boolean result = false;
        if (!TextUtils.isEmpty(cacheString)) {
            try {
                JSONObject jsonObject = new JSONObject(cacheString);
                // Without "ttl" it returns false before any field is assigned, so the object keeps
                // its earlier values.
                if (!jsonObject.has("ttl")) {
                    return result;
                }

                mHost = jsonObject.optString("host");
                // The list is replaced, not appended to. Elements that fail to parse are skipped
                // silently.
                mIpList = new CopyOnWriteArrayList<>();
                JSONArray ipArray = jsonObject.optJSONArray("ipList");
                if (ipArray != null && ipArray.length() > 0) {
                    for (int i = 0; i < ipArray.length(); i++) {
                        String string = ipArray.getString(i);
                        IpCachedItem itemElement = new IpCachedItem();
                        boolean success = itemElement.readFromString(string);
                        if (success) {
                            mIpList.add(itemElement);
                        }
                    }
                }

                mTTL = jsonObject.optLong("ttl");
                // A missing "last" or "from" yields 0.
                mUpdateTime = jsonObject.optLong("last");
                mFrom = jsonObject.optInt("from");
                result = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public String toString() {
        // Returns an empty string if building the JSON fails.
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("host", mHost);

            JSONArray ipArray = new JSONArray();
            if (mIpList != null && mIpList.size() > 0) {
                for (IpCachedItem item : mIpList) {
                    String ipCacheItemString = item.writeToString();
                    // Each entry is put as a string, so it appears in the output as an escaped
                    // JSON string inside the array.
                    ipArray.put(ipCacheItemString);
                }
            }
            jsonObject.put("ipList", ipArray);
            jsonObject.put("ttl", mTTL);
            jsonObject.put("last", mUpdateTime);
            jsonObject.put("from", mFrom);
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
