/*
 * Holds a caller-supplied table from host name to addresses and answers lookups from it, picking a
 * random address on each call.
 */
package com.tencent.httpdns.httpdns3.logic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ClientLocalDnsManager {

    private static final String TAG = "httpdns-ClientLocalDnsManager";
    private Map<String, List<String>> mLocalDnsMap;

    private static ClientLocalDnsManager sInstance =
            new ClientLocalDnsManager();

    public static ClientLocalDnsManager getInstance() {
        return sInstance;
    }

    private ClientLocalDnsManager() {
    }

    /**
     * Returns "" for an unknown host or an empty list; otherwise returns a uniformly random entry.
     */
    public String getIp(String hostname) {
        List<String> ipList = getIpList(hostname);
        if ((ipList != null) && (ipList.size() != 0)) {
            return ipList.get(new Random().nextInt(ipList.size()));
        } else {
            return "";
        }

    }

    public List<String> getIpList(String hostname) {
        // Null before setLocalDnsMap has been called.
        return mLocalDnsMap != null ? mLocalDnsMap.get(hostname) : null;
    }

    public void setLocalDnsMap(Map<String, List<String>> dnsMap) {
        // Copies only the outer map, so later changes to the caller's map are not seen here, but
        // the address lists themselves are shared.
        mLocalDnsMap = new HashMap<>(dnsMap);
    }
}
