/*
 * Routes handler messages to PlayerAdView by passing only msg.what to runMessageOnUiThread; the
 * message's arg and obj fields are not forwarded.
 */
package com.tencent.ads.v2;

import android.os.Message;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.v2.utils.BaseHandler;

class UiHandler extends BaseHandler {
    final PlayerAdView playerAdView;

    UiHandler(PlayerAdView playerAdView) {
        this.playerAdView = playerAdView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }

        // Messages still queued after the view reaches DESTROYED are logged and dropped, so no
        // work runs on a torn-down view.
        if (playerAdView.mViewState == PlayerAdView.ViewState.DESTROYED) {
            AdCoreLog.d("PlayerAdView", "uiHandler handleMessage(" + msg.what
                    + ") cancel: mViewState == ViewState.DESTROYED");
            return;
        }
        playerAdView.runMessageOnUiThread(msg.what);
    }
}
