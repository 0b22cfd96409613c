/*
 * Loads the local pay-tips JSON asset once and keeps the parsed VideoPayTipsConfig in a static
 * cache for later calls.
 */
package com.tencent.smartscreen.video.player.pay.utils;

import com.tencent.qqlivetv.base.io.IoUtils;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.base.utils.JsonUtils;
import com.tencent.smartscreen.video.config.item.VideoPayTipsConfig;

public class PayTipsConfigLoader {

    private static VideoPayTipsConfig cachedConfig;

    public static VideoPayTipsConfig getPayTipsConfig() {
        // If parsing yields null, the cache stays empty, so the next call reads the asset again.
        if (cachedConfig == null) {
            String resourceText = IoUtils.readStringFromAsset(AppContext.getContext(), "video_pay_tips_local.txt");
            cachedConfig = JsonUtils.getGson().fromJson(resourceText, VideoPayTipsConfig.class);
        }
        return cachedConfig;
    }
}
