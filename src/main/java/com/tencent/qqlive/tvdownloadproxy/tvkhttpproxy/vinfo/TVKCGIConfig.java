/*
 * Process-wide singleton store that maps a request type to a map of extra request parameters;
 * callers set, read and remove entries, and each access locks the shared map.
 */
package com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.vinfo;

import java.util.HashMap;
import java.util.Map;

public class TVKCGIConfig {
    private static TVKCGIConfig mCgiConfig;

    private Map<String, Map<String, String>> mRequestExtParam = new HashMap<>();// CgiExtraRequestParam

    /**
     * Lazily creates the instance under the class lock, so concurrent first calls all get the same
     * object.
     */
    public static synchronized TVKCGIConfig getInstance() {
        if (mCgiConfig == null) {
            mCgiConfig = new TVKCGIConfig();
        }

        return mCgiConfig;
    }

    public Map<String, String> getRequestExtParam(String reqType) {
        synchronized (mRequestExtParam) {
            return mRequestExtParam.get(reqType);
        }
    }

    public void removeRequestExtParam(String reqType) {
        synchronized (mRequestExtParam) {
            mRequestExtParam.remove(reqType);
        }
    }

    /**
     * A null or empty map is ignored and leaves any earlier entry in place, so
     * removeRequestExtParam is the way to clear one. The map is stored as passed, and
     * getRequestExtParam hands back that same map.
     */
    public void setRequestExtParam(final String reqType, final Map<String, String> extraParam) {
        synchronized (mRequestExtParam) {
            if (extraParam != null && !extraParam.isEmpty()) {
                mRequestExtParam.put(reqType, extraParam);
            }
        }
    }
}
