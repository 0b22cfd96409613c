/*
 * Handles the ACTION_SETUP_TEST_CONFIG broadcast by applying the save_voice and save_far_voice
 * extras to TestConfig. Only values that differ from the stored ones are written. The config is
 * saved once if anything changed, and a toast lists each change. A changed far-voice value
 * restarts KWS when it is running. Any exception from applying the settings is logged and
 * swallowed.
 */
package com.lanvenex.tvagent.voice.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.ToastUtils;
import com.lanvenex.tvagent.voice.VoiceRecognizerManager;
import com.tencent.qmethod.pandoraex.monitor.AutoStartMonitor;

public class VoiceTestProtectedReceiver extends BroadcastReceiver {
    private void applySaveSettings(Context context, Intent intent) {
        // -1 means the extra is absent; 1 enables saving and any other value disables it, so
        // save_voice=5 stores 0.
        int saveVoiceFlag = intent.getIntExtra("save_voice", -1);
        boolean autoClearRecordsFlag = false;
        boolean saveVoiceStatus = false;
        String message = "";
        if (saveVoiceFlag != -1) {
            boolean saveVoice = saveVoiceFlag == 1;
            int saveVoiceInt = saveVoice ? 1 : 0;
            if (TestConfig.getInstance().getSaveVoice() != saveVoiceInt) {
                TestConfig.getInstance().setSaveVoice(saveVoiceInt);
                // Updated together with TestConfig, so VoiceRecordSaver sees the change on its
                // next callback.
                DebugFiles.saveVoiceEnabled = saveVoice;
                message += "保存语音音频：" + saveVoiceInt;
                saveVoiceStatus = true;
            }
        }

        // save_far_voice 取值 0~3，超出范围按 0 处理
        int traceKwsFlag = intent.getIntExtra("save_far_voice", -1);
        if (traceKwsFlag != -1) {
            if (!(0 <= traceKwsFlag && traceKwsFlag <= 3)) {
                traceKwsFlag = 0;
            }
            // An out-of-range value such as 7 is stored as 0, and a change is recorded only if 0
            // differs from the current value.
            if (TestConfig.getInstance().getSaveFarVoiceLog() != traceKwsFlag) {
                TestConfig.getInstance().setSaveFarVoiceLog(traceKwsFlag);
                if (!TextUtils.isEmpty(message)) {
                    // The separator is added only when a save_voice change was already recorded.
                    message += "，";
                }
                message += "保存远场MIC音频：" + traceKwsFlag;
                saveVoiceStatus = true;
                autoClearRecordsFlag = true;
            }
        }

        // One save covers both changes.
        if (saveVoiceStatus) {
            TestConfig.getInstance().saveConfig();
        }
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToastText(context, message, Toast.LENGTH_LONG);
        }

        // KWS is restarted only when the far-voice value changed and KWS is running; a stopped KWS
        // stays stopped.
        if (autoClearRecordsFlag && VoiceRecognizerManager.getInstance().isKwsRunning()) {
            VoiceRecognizerManager.getInstance().stopKws();
            VoiceRecognizerManager.getInstance().startKws();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AutoStartMonitor.receiveOnReceive(this, context, intent);
        Logger2.debug("VoiceInputReceiver", "intent=" + intent);
        // Ignores a null intent after the hook and the log line have already run.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.lanvenex.tvagent.ACTION_SETUP_TEST_CONFIG".equals(action)) {
            // Failures while applying settings are logged so that onReceive itself never throws.
            try {
                applySaveSettings(context, intent);
            } catch (Exception e) {
                Logger2.errorThrowable("VoiceInputReceiver", e);
            }
        }
    }
}
