/*
 * Builds pay tips from VideoPayTipsConfig.get() through ConfigTipsSource. It returns null, passing
 * the error on to the next handler, when that config is absent, and otherwise passes no title to
 * the parser.
 */
package com.tencent.smartscreen.video.player.pay.err;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerErrorInfo;
import com.tencent.smartscreen.video.api.IKTPlayerKitService;
import com.tencent.smartscreen.video.config.item.VideoPayTipsConfig;
import com.tencent.smartscreen.video.player.pay.parser.ConfigTipsSource;
import com.tencent.smartscreen.video.player.pay.parser.PayTipsParser;

public class VideoPayTipsErrorHandler implements PlayErrorHandler {
    @Override
    public IKTPlayerKitService.PayAuthHandler.PayTipsBuilder handle(KTPlayerErrorInfo info) {
        VideoPayTipsConfig payTipsConfig = VideoPayTipsConfig.get();
        if (payTipsConfig == null) {
            return null;
        }
        ConfigTipsSource dataSource = new ConfigTipsSource(payTipsConfig);
        PayTipsParser parser = new PayTipsParser(info, dataSource);
        return parser.createPayTips(null);
    }
}
