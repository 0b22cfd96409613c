/*
 * Produces the pay tips for a playback error by running a fresh handler chain on each call. The
 * pre-auth result is tried first, then VideoPayTipsConfig, then the config from
 * PayTipsConfigLoader. The first non-null tips win, and null comes back if no handler yields any.
 */
package com.tencent.smartscreen.video.player.pay;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerErrorInfo;
import com.tencent.smartscreen.video.api.IKTPlayerKitService;
import com.tencent.smartscreen.video.api.KTPreAuthResult;
import com.tencent.smartscreen.video.player.pay.err.ErrorHandlerChain;
import com.tencent.smartscreen.video.player.pay.err.GlobalConfigErrorHandler;
import com.tencent.smartscreen.video.player.pay.err.PreAuthErrorHandler;
import com.tencent.smartscreen.video.player.pay.err.VideoPayTipsErrorHandler;

public class PayPlayerKitService implements IKTPlayerKitService.PayAuthHandler {

    @Override
    public IKTPlayerKitService.PayAuthHandler.PayTipsBuilder buildPayTips(KTPlayerErrorInfo errorInfo, KTPreAuthResult preAuthResult) {
        return new ErrorHandlerChain()
                .addHandler(new PreAuthErrorHandler(preAuthResult))
                .addHandler(new VideoPayTipsErrorHandler())
                .addHandler(new GlobalConfigErrorHandler())
                .handle(errorInfo);
    }

}
