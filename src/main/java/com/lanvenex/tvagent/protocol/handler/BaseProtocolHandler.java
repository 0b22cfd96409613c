/*
 * Gives voice-response handlers shared helpers: logging a result or a failure through IntentLogger
 * with the response's service and operation, picking the response tips or a fallback text, and
 * forwarding text feedback to VoiceRecognizerManager. Registration callbacks are empty defaults
 * that subclasses may override.
 */
package com.lanvenex.tvagent.protocol.handler;

import android.text.TextUtils;

import com.lanvenex.tvagent.protocol.IProtocolHandler;
import com.lanvenex.tvagent.voice.VoiceRecognizerManager;
import com.lanvenex.tvagent.voice.log.IntentLogger;
import com.lanvenex.tvagent.voice.model.v1.VoiceResponse;

/**
 * convenient methods shared by handlers of specific service
 */
public abstract class BaseProtocolHandler implements IProtocolHandler<VoiceResponse> {
    /**
     * getTag() is called while the base part is being constructed, before subclass field
     * initializers run, so its value must not depend on subclass fields.
     */
    protected final String logTag = getTag() + "Handler";

    protected static void logResult(VoiceResponse result, int resultType, String resultText) {
        IntentLogger.logResultDetail(resultType, resultText, result.intentInfo.service, result.intentInfo.operation);
    }

    protected static void logFailure(VoiceResponse result) {
        IntentLogger.cacheRecord(result.headInfo.voiceId, 102, null, result.intentInfo.service, result.intentInfo.operation);
    }

    /**
     * Example: with null or empty tips and textDef "OK", the result is "OK".
     */
    protected static String getTextOrDefault(VoiceResponse result, String textDef) {
        String text = result.getTips();
        return !TextUtils.isEmpty(text) ? text : textDef;
    }

    protected static void saveCache(String text, boolean success, long time) {
        VoiceRecognizerManager.getInstance().showTextFeedback(text, success, time);
    }

    @Override
    public void onRegistered() {

    }

    @Override
    public void onUnregistered() {

    }
}
