/*
 * Broadcast receiver that hands each incoming intent to the OpenIntentDispatcher singleton.
 * onReceive first reports the call to the privacy-audit AutoStartMonitor, then defers to
 * BasePrivacyBroadcastReceiver, whose onPrivacyReceive callback performs the dispatch.
 */
package com.lanvenex.tvagent.open;

import android.content.Context;
import android.content.Intent;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.tvagent.privacy.BasePrivacyBroadcastReceiver;
import com.tencent.qmethod.pandoraex.monitor.AutoStartMonitor;

public class AiAgentOpenReceiver extends BasePrivacyBroadcastReceiver {

    private static final String TAG = "AiAgentOpenReceiver";

    @Override
    protected void onPrivacyReceive(Context context, Intent intent) {
        Logger2.info(TAG, "onReceive: " + intent);
        OpenIntentDispatcher.getInstance().dispatch(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //隐私审计Monitor
        AutoStartMonitor.receiveOnReceive(this, context, intent);
        super.onReceive(context, intent);
    }
}
