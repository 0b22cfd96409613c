/*
 * Fetches a config text by a blocking GET through the shared HTTP processor, with no extra headers
 * and the side-request timeout from OfflineParams, and decodes the body as UTF-8.
 */
package com.tencent.qqlive.tvkplayer.tools.config;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.tools.utils.HttpProcessorHolder;
import com.tencent.qqlive.tvkplayer.vinfo.common.OfflineParams;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Fetches a config text (a dynamic logo's config) from its URL, on the calling thread.
 */
public class ConfigFetcher {
    public static String fetch(String url) throws ITVKHttpProcessor.InvalidResponseCodeException {
        ITVKHttpProcessor.HttpResponse response = HttpProcessorHolder.getProcessor().getSync(url, new HashMap<>(),
                OfflineParams.getInstance().getParams());
        // A missing response or body gives null, not an empty string, so callers must check for
        // null.
        return response == null || response.mData == null ? null : new String(response.mData, StandardCharsets.UTF_8);
    }
}
