/*
 * One step of the pay error chain: return tips to stop the chain, or null to hand the error to the
 * next handler.
 */
package com.tencent.smartscreen.video.player.pay.err;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerErrorInfo;
import com.tencent.smartscreen.video.api.IKTPlayerKitService;

public interface PlayErrorHandler {

    IKTPlayerKitService.PayAuthHandler.PayTipsBuilder handle(KTPlayerErrorInfo info);

}
