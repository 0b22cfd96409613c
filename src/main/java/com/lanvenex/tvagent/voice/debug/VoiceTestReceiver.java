/*
 * Dispatches debug broadcasts by action. The actions enter the auto-test or daily auto-test pages
 * (both gated by DebugEntryBarrier), start an auto-test run from desc_path, stop it, or reset the
 * tip-dialog counters. The test-config and easter-egg actions launch their pages directly. A null
 * or unknown action does nothing.
 */
package com.lanvenex.tvagent.voice.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.ActivityUtils;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.tvagent.prefs.VoiceAgentPrefs;
import com.lanvenex.tvagent.voice.debug.autotest.AutoTestManager;
import com.lanvenex.tvagent.voice.view.model.TipDialogConfig;
import com.tencent.qmethod.pandoraex.monitor.AutoStartMonitor;

/**
 * 接收调试广播，打开测试相关页面或控制自动化测试
 */
public class VoiceTestReceiver extends BroadcastReceiver {

    private void runAutoTest(Intent intent) {
        String descPath = null;
        // Reading the extra is guarded; on failure descPath stays null and no run starts.
        try {
            descPath = intent.getStringExtra("desc_path");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty or missing desc_path starts nothing.
        if (!TextUtils.isEmpty(descPath)) {
            AutoTestManager.getInstance().runSampleSets(descPath, null);
        }
    }

    private void resetDialogTimes() {
        // Counters are reset only for the dialog kinds present in the loaded config; a null config
        // resets nothing.
        TipDialogConfig config = TipDialogConfig.load();
        VoiceAgentPrefs prefs = VoiceAgentPrefs.getInstance(AppContextHolder.getAppContext());
        if (config != null && config.opDialog != null) {
            // The start counter is written directly under its key, while the no-voice counter goes
            // through its own setter.
            prefs.putLong("start_voice_times", 0);
        }
        if (config != null && config.noOpDialog != null) {
            prefs.setShowNoVoiceTimes(0);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AutoStartMonitor.receiveOnReceive(this, context, intent);
        Logger2.debug("VoiceInputReceiver", "intent=" + intent);
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // A null action becomes "", because a String switch on null throws; "" matches no case.
        switch (action != null ? action : "") {
            case "com.lanvenex.tvagent.ACTION_ENTER_AUTO_TEST": {
                // The result is ignored; in non-test builds nothing opens.
                DebugEntryBarrier.enterAutoTest();
                break;
            }
            case "com.lanvenex.tvagent.ACTION_ENTER_DAILY_AUTO_TEST": {
                DebugEntryBarrier.enterDailyAutoTest();
                break;
            }
            case "com.lanvenex.tvagent.ACTION_AUTO_TEST_START": {
                runAutoTest(intent);
                break;
            }
            case "com.lanvenex.tvagent.ACTION_AUTO_TEST_STOP": {
                AutoTestManager.getInstance().stop();
                break;
            }
            case "com.lanvenex.tvagent.ACTION_RESET_DIALOG_TIMES": {
                resetDialogTimes();
                break;
            }
            case "com.lanvenex.tvagent.ACTION_ENTER_TEST_CONFIG": {
                // Launched through ActivityUtils without adding flags here, unlike
                // DebugEntryBarrier, and without any build gate.
                ActivityUtils.startActivity(context, new Intent(context, TestConfigActivity.class));
                break;
            }
            case "com.lanvenex.tvagent.ACTION_ENTER_EASTER_EGG": {
                // Always opens the local page, without the installed-video-app check that
                // enterEasterEggActivity performs.
                ActivityUtils.startActivity(context, new Intent(context, VoiceEasterEggActivity.class));
                break;
            }
        }
    }
}
