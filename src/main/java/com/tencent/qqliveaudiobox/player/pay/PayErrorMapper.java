/*
 * Turns a player error and a pre-auth result into pay tips by handing both to the pay-auth handler
 * of the player kit service from VideoServiceLocator. It adds no logic and holds no state.
 */
package com.tencent.qqliveaudiobox.player.pay;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerErrorInfo;
import com.tencent.smartscreen.video.api.IKTPlayerKitService;
import com.tencent.smartscreen.video.api.KTPreAuthResult;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

public class PayErrorMapper {

    public static IKTPlayerKitService.PayAuthHandler.PayTipsBuilder mapError(KTPlayerErrorInfo playerError,
            KTPreAuthResult preAuthResult) {
        final IKTPlayerKitService.PayAuthHandler payAuthHandler = VideoServiceLocator.getPlayerKitService()
                .getPayAuthHandler();

        final IKTPlayerKitService.PayAuthHandler.PayTipsBuilder payTipsBuilder =
                payAuthHandler.buildPayTips(playerError, preAuthResult);
        // Both branches return what buildPayTips returned, so null means the handler built no
        // tips.
        if (payTipsBuilder != null) {
            return payTipsBuilder;
        }
        return null;
    }
}
