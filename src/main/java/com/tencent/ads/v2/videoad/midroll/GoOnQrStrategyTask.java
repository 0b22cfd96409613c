/*
 * MidrollAd.onStartAd posts this task each time an ad starts. It does nothing unless the ad has a
 * QR ticker and a current go-on QR config exists. It sets canShowGoOnQr from that config, which
 * later decides the QR path in MidrollAd.doDestroy. It also sends a local strategy-QR broadcast
 * carrying that choice.
 */
package com.tencent.ads.v2.videoad.midroll;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.tads.main.AdManager;

class GoOnQrStrategyTask implements Runnable {

    private final MidrollAd midrollAd;

    GoOnQrStrategyTask(MidrollAd midrollAd) {
        this.midrollAd = midrollAd;
    }

    @Override
    public void run() {
        if (midrollAd.qrTicker != null) {
            // 根据策略控制二维码展示
            AdTickerInfo.AdQRConfig config = AdManager.getInstance().getCurrentGoOnQRConfig();
            if (null != config) {
                midrollAd.canShowGoOnQr = config.isReplaceable;
                // When enableImprove is off, isReplaceable is ignored. For example,
                // isReplaceable=false with enableImprove=false still gives true.
                if (!config.enableImprove) {
                    midrollAd.canShowGoOnQr = true;
                }
                AdCoreLog.d(MidrollAd.TAG, "mCanShowGoOnQr: " + midrollAd.canShowGoOnQr);
                Intent intent = new Intent();
                intent.setAction("ad_broadcast_strategy_qr");
                // The extra is 2 when the QR may show and 0 otherwise. QrShowBroadcastTask later
                // sends the same action with 1.
                if (midrollAd.canShowGoOnQr) {
                    intent.putExtra("ad_key_strategy_qr_visibility", 2);
                } else {
                    intent.putExtra("ad_key_strategy_qr_visibility", 0);
                }
                LocalBroadcastManager.getInstance(midrollAd.mContext).sendBroadcast(intent);
            }
        }
    }

}
