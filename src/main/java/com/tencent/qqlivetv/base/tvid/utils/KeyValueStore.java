package com.tencent.qqlivetv.base.tvid.utils;

/**
 * Abstraction for sending the id module's HTTP requests.
 */
public interface KeyValueStore {
    /**
     * Reached through ConfigFacade, which returns null while no store is set.
     */
    String httpGet(String url, String cookie);
    String httpPost(String url, String cookie, String contentData, boolean isJson);
}
