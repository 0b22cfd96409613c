/*
 * Eagerly created singleton that wraps incoming data into VoiceRequest subclasses. An Intent
 * becomes an IntentRequest of type 1, and a JSONObject becomes an IntentVoiceRequest of type 0.
 */
package com.tencent.qqliveaudiobox.voice.voicesdk.request;

import android.content.Intent;

import org.json.JSONObject;

/**
 * @Description : 这是一个语音请求的工厂类
 */
public class VoiceRequestFactory extends BaseRequestFactory {
    private static VoiceRequestFactory instance = new VoiceRequestFactory();

    private VoiceRequestFactory() {

    }

    public static VoiceRequestFactory getInstance() {
        return instance;
    }

    public VoiceRequest createIntentRequest(Intent intent) {
        return new IntentRequest(intent);
    }

    public VoiceRequest createJsonRequest(JSONObject json) {
        return new IntentVoiceRequest(json);
    }

}
