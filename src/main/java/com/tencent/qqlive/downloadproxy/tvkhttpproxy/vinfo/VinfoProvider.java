package com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What a download's video-info request carries, kept per record id ("vid.format"): the extra
 * request parameters and the config map (the download's headers), so that a resumed record asks as
 * it first did.
 */
public class VinfoProvider {
    private static final VinfoProvider INSTANCE = new VinfoProvider();
    private final Map<String, Map<String, String>> extraParams = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> headers = new ConcurrentHashMap<>();

    public static VinfoProvider getInstance() {
        return INSTANCE;
    }

    public void putExtraParams(String recordId, Map<String, String> params) {
        if (recordId != null && params != null) {
            extraParams.put(recordId, params);
        }
    }

    public void setVinfoParams(String recordId, Map<String, String> params) {
        putExtraParams(recordId, params);
    }

    public void putHeaders(String recordId, Map<String, String> params) {
        if (recordId != null && params != null) {
            headers.put(recordId, params);
        }
    }

    public Map<String, String> getExtraInfo(String recordId) {
        return extraParams.get(recordId);
    }

    public Map<String, String> getParams(String recordId) {
        return headers.get(recordId);
    }
}
