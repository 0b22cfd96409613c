/*
 * Reports the outcome of a voice command back by broadcast. readAuthId copies the id from the
 * incoming intent so that sendResult can echo it with the result code, feedback text and a JSON
 * report. Calling readAuthId first is required, or the id extra goes out as null.
 */
package com.lanvenex.voice.feedback;

import android.content.Context;
import android.content.Intent;

import com.lanvenex.voice.log.VoiceLog;
import com.lanvenex.voice.utils.VoiceJsonUtils;

import java.util.HashMap;

import org.json.JSONException;

public class FeedbackSender {
    private Context context;
    private String authId;

    public FeedbackSender(Context context) {
        this.context = context;
    }

    public void readAuthId(Intent intent) {
        authId = intent.getStringExtra("_auth_id");
    }

    public void sendResult(int result, String feedback, HashMap<String, String> reportMapStr) {
        Intent intent = new Intent("com.lanvenex.voice.EXERESULT");
        intent.putExtra("_result", result);
        intent.putExtra("_feedback", feedback);
        intent.putExtra("_auth_id", authId);
        // If JSON conversion fails, the error is logged, the report is sent as an empty string and
        // the broadcast still happens.
        String reportStr = "";
        try {
            reportStr = VoiceJsonUtils.mapToJson(reportMapStr);
        } catch (JSONException e) {
            VoiceLog.info("VoiceFeedBack", "JSONException e: " + e.getMessage());
        }
        intent.putExtra("_report", reportStr);
        VoiceLog.info("VoiceFeedBack", "result: " + result + ", feedback: " + feedback
                + ", auth_id: " + authId + ", report: " + reportStr);
        context.sendBroadcast(intent);
    }
}
