/*
 * Receives broadcasts and, when the action equals the voice trigger action, hands the context and
 * intent to VoiceTrigger.dispatchTrigger. Other actions are only logged. It makes the same check
 * as VoiceTriggerActivity, so either entry point reaches the same dispatch.
 */
package com.lanvenex.aiagent.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.tencent.qmethod.pandoraex.monitor.AutoStartMonitor;

public class VoiceTriggerReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        AutoStartMonitor.receiveOnReceive(this, context, intent);
        String action = intent.getAction();
        Logger2.info("VoiceTriggerReceiver", "onReceive action: " + action);
        // A null action never matches, so broadcasts without an action are logged and ignored.
        if (TextUtils.equals(action, "com.lanvenex.aiagent.voice.trigger")) {
            VoiceTrigger.dispatchTrigger(context, intent);
        }
    }
}
