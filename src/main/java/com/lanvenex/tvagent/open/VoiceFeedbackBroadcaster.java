/*
 * Sends voice prompt results as a broadcast to the package stored in the current session's hint.
 * The prompt's kind and text are encoded as a JSON string extra.
 */
package com.lanvenex.tvagent.open;

import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.core.SessionSettings;
import com.lanvenex.tvagent.voice.view.model.VoicePrompt;

import org.json.JSONObject;

public class VoiceFeedbackBroadcaster {

    //发送语音结果等信息的广播
    public static void sendVoiceFeedback(VoicePrompt feedback) {
        // An empty hint means no receiving package is known, so nothing is sent.
        String packageName = SessionSettings.getCurrent().getHint();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            Intent intent = new Intent("com.lanvenex.aiagent.action.VOICE_FEEDBACK");
            // setPackage limits delivery to that one package.
            intent.setPackage(packageName);
            JSONObject jo = new JSONObject();
            jo.put("feedback_type", feedback.kind);
            jo.put("feedback_text", feedback.text);
            intent.putExtra("voice_feedback_info", jo.toString());
            AppContextHolder.getAppContext().sendBroadcast(intent);
        } catch (Exception e) {
            Logger2.error("FeedbackBroadcast", "sendVoiceFeedbackBroadcast Exception:" + e.toString());
        }
    }
}
