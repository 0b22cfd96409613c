/*
 * MidrollAd.doDestroy posts this task when canShowGoOnQr is false. It sends a local strategy-QR
 * broadcast with visibility value 1, using the context captured before destruction. It sends
 * whether or not the ad has a QR ticker.
 */
package com.tencent.ads.v2.videoad.midroll;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.adcore.utility.AdCoreLog;

class QrShowBroadcastTask implements Runnable {

    private final MidrollAd midrollAd;
    private final Context context;

    QrShowBroadcastTask(MidrollAd midrollAd, Context context) {
        this.midrollAd = midrollAd;
        this.context = context;
    }

    @Override
    public void run() {
        AdCoreLog.i(MidrollAd.TAG, "show qrcode broadcast");
        Intent intent = new Intent();
        intent.setAction("ad_broadcast_strategy_qr");
        intent.putExtra("ad_key_strategy_qr_visibility", 1);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
