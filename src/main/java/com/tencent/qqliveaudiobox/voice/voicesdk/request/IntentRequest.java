/*
 * Wraps an Android Intent as a VoiceRequest of type 1 and exposes its "_command" string extra as
 * the command.
 */
package com.tencent.qqliveaudiobox.voice.voicesdk.request;

import android.content.Intent;

/**
 * @Description : 普通的Intent请求包装成此对象进一步解析
 */
public class IntentRequest extends VoiceRequest {

    private Intent intent;

    public IntentRequest(Intent intent) {
        requestType = 1;
        this.intent = intent;
    }

    public String getCommand() {
        return intent.getStringExtra("_command");
    }
}
