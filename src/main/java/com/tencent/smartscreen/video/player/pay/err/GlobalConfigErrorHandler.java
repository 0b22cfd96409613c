/*
 * Builds pay tips from the config returned by PayTipsConfigLoader. It returns null, passing the
 * error on, when no config is loaded.
 */
package com.tencent.smartscreen.video.player.pay.err;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerErrorInfo;
import com.tencent.smartscreen.video.api.IKTPlayerKitService;
import com.tencent.smartscreen.video.config.item.VideoPayTipsConfig;
import com.tencent.smartscreen.video.player.pay.parser.ConfigTipsSource;
import com.tencent.smartscreen.video.player.pay.parser.PayTipsParser;
import com.tencent.smartscreen.video.player.pay.utils.PayTipsConfigLoader;

public class GlobalConfigErrorHandler implements PlayErrorHandler {

    @Override
    public IKTPlayerKitService.PayAuthHandler.PayTipsBuilder handle(KTPlayerErrorInfo info) {
        VideoPayTipsConfig payTipsConfig = PayTipsConfigLoader.getPayTipsConfig();
        if (payTipsConfig == null) {
            return null;
        }
        ConfigTipsSource dataSource = new ConfigTipsSource(payTipsConfig);
        PayTipsParser parser = new PayTipsParser(info, dataSource);
        // No title is passed, unlike the pre-auth handler, so any title has to come from the
        // parser or the config source.
        return parser.createPayTips(null);
    }
}
