/*
 * Broadcast receiver that turns device-specific voice key broadcasts into fake voice key down and
 * up events through the key sender, but only in agent mode 0. A fixed set of channel ids shares
 * one handler that reads an integer key code extra. Three other channel ids each have their own
 * handler, matching on action names or extras, and every other channel is ignored. In any handler,
 * an action or extra value that does not match sends nothing.
 */
package com.lanvenex.tvagent.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.tvagent.app.VoiceAgentMode;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.voice.keyevent.VoiceKeyFakeSender;
import com.tencent.qmethod.pandoraex.monitor.AutoStartMonitor;

/**
 * For <p>中短期对接</p>
 * ,增加广播按键事件
 */
public class VoiceKeyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AutoStartMonitor.receiveOnReceive(this, context, intent);
        Logger2.info("VoiceKeyReceiver", "onReceive: " + intent);
        // Any mode other than 0 returns before the intent is looked at.
        if (VoiceAgentMode.getDefaultMode() != 0) {
            return;
        }
        if (intent == null) {
            return;
        }
        String filterDeviceList = "";
        if (!TextUtils.isEmpty(filterDeviceList)) {
            return;
        }

        // Checked before the channel switch, so channels in this list never reach the per-channel
        // handlers.
        if (isSupportedModel()) {
            handleXmicKey(context, intent);
            return;
        }

        // Three channels each map to one handler; unlisted channels do nothing.
        switch (AgentConfig.getChannelId()) {
            case 10077:
                handleTvToUsbKey(context, intent);
                break;

            case 10078:
                handleTclKey(context, intent);
                break;

            case 10079:
                handleSkyKey(context, intent);
                break;
            default:
                break;
        }
    }

    /**
     * Exact match against six channel ids.
     */
    private boolean isSupportedModel() {
        return AgentConfig.getChannelId() == 10076
                || AgentConfig.getChannelId() == 16076
                || AgentConfig.getChannelId() == 16123
                || AgentConfig.getChannelId() == 16262
                || AgentConfig.getChannelId() == 16261
                || AgentConfig.getChannelId() == 10045;
    }

    /**
     * A missing key code extra reads as 0 and matches neither branch; 359 sends key down and 360
     * sends key up.
     */
    private void handleXmicKey(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.xmic.intent.action.SDK_KEYCODE".equals(action)) {
            int keycode = intent.getIntExtra("ikeycode", 0);
            if (keycode == 359) {
                VoiceKeyFakeSender.getSender().sendKeyDown(context);
            } else if (keycode == 360) {
                VoiceKeyFakeSender.getSender().sendKeyUp(context);
            }
        }
    }

    /**
     * Matches on the action alone: one action means key down, the other key up.
     */
    private void handleTvToUsbKey(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.changhong.dmt.itv.voicedetect.tvtousb".equals(action)) {
            VoiceKeyFakeSender.getSender().sendKeyDown(context);
        } else if ("com.changhong.dmt.itv.voicedetect.exit".equals(action)) {
            VoiceKeyFakeSender.getSender().sendKeyUp(context);
        }
    }

    /**
     * Two special key values both send key down and 758 sends key up; a missing extra reads as 0
     * and sends nothing.
     */
    private void handleSkyKey(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.android.sky.SendHotKey".equals(action)) {
            int specialKey = intent.getIntExtra("specialKey", 0);
            if (specialKey == 227 || specialKey == 744) {
                VoiceKeyFakeSender.getSender().sendKeyDown(context);
            } else if (specialKey == 758) {
                VoiceKeyFakeSender.getSender().sendKeyUp(context);
            }
        }
    }

    private void handleTclKey(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.android.tcl.voicekey".equals(action)) {
            // The default of -1 keeps a broadcast without keyAction from sending anything; 0 means
            // down and 1 means up.
            int keyAction = intent.getIntExtra("keyAction", -1);
            if (keyAction == 0) {
                VoiceKeyFakeSender.getSender().sendKeyDown(context);
            } else if (keyAction == 1) {
                VoiceKeyFakeSender.getSender().sendKeyUp(context);
            }
        }
    }
}
