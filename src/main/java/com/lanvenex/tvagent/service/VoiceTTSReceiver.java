/*
 * Speaks the "tts" string extra of a received broadcast through TtsUtils' default playback.
 * Nothing is played until the user has agreed to privacy, and a null intent is ignored. Any
 * exception from reading the extra or from playback is caught and its stack trace printed.
 */
package com.lanvenex.tvagent.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.tvagent.privacy.PrivacyHelper;
import com.lanvenex.tvagent.voice.tts.TtsUtils;
import com.tencent.qmethod.pandoraex.monitor.AutoStartMonitor;

public class VoiceTTSReceiver extends BroadcastReceiver {
    public VoiceTTSReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs before the privacy and null checks, so every delivery is reported to the monitor,
        // including those that return early.
        AutoStartMonitor.receiveOnReceive(this, context, intent);
        Logger2.info("VoiceTTSReceiver", "onReceive: " + intent);
        if (!PrivacyHelper.isPrivacyAgreed(context)) {
            Log.i("VoiceTTSReceiver", "onReceive, privacy not agreed, return");
            return;
        }
        if (intent == null) {
            return;
        }
        try {
            // When the extra is missing, null is passed to playTextDefault.
            String speak = intent.getStringExtra("tts");
            TtsUtils.playTextDefault(speak);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
