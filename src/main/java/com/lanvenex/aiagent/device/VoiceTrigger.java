/*
 * Routes a voice trigger intent to the recognizer bridge service and does nothing when
 * VoiceDeviceConfig reports the feature disabled. The optional trigger ASR text and extra JSON
 * params are read from the intent, and a null intent leaves both null. With no running instance,
 * both go into a start intent flagged is_voice_trigger; otherwise the running service is activated
 * directly with the ASR text.
 */
package com.lanvenex.aiagent.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanvenex.aiagent.api.service.VoiceRecognizerBridgeService;
import com.lanvenex.aiagent.base.log.Logger2;

public class VoiceTrigger {

    private static final String KEY_EXTRA_JSON_PARAMS = "extra_json_params";
    private static final String KEY_TRIGGER_ASR_TEXT = "trigger_asr_text";
    private static final String TAG = "VoiceTrigger";

    public static void dispatchTrigger(final Context context, final Intent intent) {
        if (!VoiceDeviceConfig.isEnabled()) {
            return;
        }

        String triggerAsrText = null;
        String extraJsonParams = null;

        if (intent != null) {
            triggerAsrText = intent.getStringExtra(KEY_TRIGGER_ASR_TEXT);
            extraJsonParams = intent.getStringExtra(KEY_EXTRA_JSON_PARAMS);
        }

        VoiceRecognizerBridgeService service = VoiceRecognizerBridgeService.getInstance();
        if (service == null) {
            Logger2.info(TAG, "trigger service= null, extraJsonParams=" + extraJsonParams);
            Intent serviceIntent = new Intent(context, VoiceRecognizerBridgeService.class);
            // Lets the start intent reach a package that is in the stopped state.
            serviceIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_voice_trigger", true);
            bundle.putString(KEY_TRIGGER_ASR_TEXT, triggerAsrText);
            bundle.putString(KEY_EXTRA_JSON_PARAMS, extraJsonParams);

            serviceIntent.putExtras(bundle);
            context.startService(serviceIntent);
        } else {
            service.activateVoice(triggerAsrText);
        }
    }
}
