/*
 * Builds pay tips from the pre-auth result given at construction, using PreAuthTipsSource as the
 * parser's data source. It is the first handler in PayPlayerKitService's chain, so when a pre-auth
 * result exists its tips take precedence over the config-based handlers.
 */
package com.tencent.smartscreen.video.player.pay.err;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerErrorInfo;
import com.tencent.smartscreen.video.api.IKTPlayerKitService;
import com.tencent.smartscreen.video.api.KTPreAuthResult;
import com.tencent.smartscreen.video.player.pay.parser.PayTipsParser;
import com.tencent.smartscreen.video.player.pay.parser.PreAuthTipsSource;

public class PreAuthErrorHandler implements PlayErrorHandler {

    private KTPreAuthResult preAuthResult;

    public PreAuthErrorHandler(KTPreAuthResult preAuthResult) {
        this.preAuthResult = preAuthResult;
    }

    @Override
    public IKTPlayerKitService.PayAuthHandler.PayTipsBuilder handle(KTPlayerErrorInfo info) {
        // preAuthResult 为空时不处理
        if (preAuthResult == null) {
            return null;
        }
        PreAuthTipsSource dataSource = new PreAuthTipsSource(preAuthResult);
        PayTipsParser parser = new PayTipsParser(info, dataSource);
        // The pre-auth result's title is passed as the tips title. A null return from the parser
        // still lets the chain fall through to the next handler.
        return parser.createPayTips(preAuthResult.title);
    }

}
