/*
 * Handles the repeating alarm from AgentAliveReporter and runs reportAlive only for the alive
 * action. Null intents and other actions are ignored after the monitor and log calls.
 */
package com.lanvenex.tvagent.stat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvenex.aiagent.base.log.Logger2;
import com.tencent.qmethod.pandoraex.monitor.AutoStartMonitor;

public class AliveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AutoStartMonitor.receiveOnReceive(this, context, intent);
        Logger2.info("AliveReceiver", "AliveReceiver onReceive: " + intent);
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (AgentAliveReporter.ACTION_VOICE_AGENT_ALIVE.equals(action)) {
            AgentAliveReporter.reportAlive(context);
        }
    }
}
