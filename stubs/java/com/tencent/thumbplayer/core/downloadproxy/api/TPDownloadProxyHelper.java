/* Stand-in for the ThumbPlayer SDK (the native player core, not served by any registry): called members only. */
package com.tencent.thumbplayer.core.downloadproxy.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TPDownloadProxyHelper {
    private static final Map<String, Object> USER_DATA = new ConcurrentHashMap<>();

    public static void setUserData(String key, Object value) {
        if (key != null && value != null) {
            USER_DATA.put(key, value);
        }
    }

    public static Object getUserData(String key) {
        return USER_DATA.get(key);
    }

    /**
     * The tag an HLS offline request carries: the vid, its link vid and format id, and the request's
     * random number.
     */
    public static String getHLSOfflineExttag(String vid, String lnk, int formatId, int randnum) {
        return vid + "_" + lnk + "_" + formatId + "_" + Integer.toHexString(randnum);
    }
}
