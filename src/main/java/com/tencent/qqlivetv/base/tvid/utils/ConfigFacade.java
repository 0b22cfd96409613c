package com.tencent.qqlivetv.base.tvid.utils;

/**
 * Simple facade for the HTTP requests of the id module, sent through the store the app sets.
 */
public class ConfigFacade {
    /**
     * Until a source is set, both requests return null.
     */
    private static KeyValueStore configProvider;

    /**
     * Send an HTTP GET.
     *
     * @param url   the address to request
     * @param cookie cookie header, or null
     * @return response text from the underlying source, or {@code null} if no source is set
     */
    public static String httpGet(String url, String cookie) {
        return configProvider != null ? configProvider.httpGet(url, cookie) : null;
    }

    /**
     * The arguments are passed through unchanged to the source's HTTP POST.
     */
    public static String httpPost(String url, String cookie, String contentData, boolean isJson) {
        return configProvider != null
                ? configProvider.httpPost(url, cookie, contentData, isJson) : null;
    }

    /**
     * Assign the concrete configuration source.
     *
     * @param source configuration source
     */
    public static void setConfigProvider(KeyValueStore source) {
        configProvider = source;
    }
}
