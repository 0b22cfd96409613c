/*
 * Wraps a single AilabWebSocketRecognizer and forwards every Recognizer call to it unchanged, so
 * it reports the inner recognizer's type, name and config and has no keyword spotting or
 * switching.
 */
package com.lanvenex.tvagent.voice.recognizer;

import androidx.annotation.Keep;

import com.lanvenex.aiagent.core.RecognizerConfig;

import org.json.JSONObject;

/**
 * 仅使用近场进行转写
 */
@Keep
public class AilabNearRecognizer implements Recognizer {
    private static String TAG = "AilabNearRecognizer";
    /**
     * Created once in the constructor and never replaced, so every call reaches the same instance.
     */
    private AilabWebSocketRecognizer mAilabAsrRecognizer;

    public AilabNearRecognizer() {
        mAilabAsrRecognizer = new AilabWebSocketRecognizer();
    }

    @Override
    public String getType() {
        return mAilabAsrRecognizer.getType();
    }

    @Override
    public String getName() {
        return mAilabAsrRecognizer.getName();
    }

    @Override
    public void setRecognizerConfig(RecognizerConfig config) {
        mAilabAsrRecognizer.setRecognizerConfig(config);
    }

    public RecognizerConfig getRecognizerConfig() {
        return mAilabAsrRecognizer.getRecognizerConfig();
    }

    @Override
    public boolean init() {
        return mAilabAsrRecognizer.init();
    }

    @Override
    public void setListener(RecognizerListener listener) {
        // The listener is passed through unwrapped, so a free state schedules no switch as it does
        // in AilabCombinedRecognizer.
        mAilabAsrRecognizer.setListener(listener);
    }

    @Override
    public int start() {
        return mAilabAsrRecognizer.start();
    }

    @Override
    public void appendAudioData(byte[] audioData) {
        mAilabAsrRecognizer.appendAudioData(audioData);
    }

    @Override
    public int stop() {
        return mAilabAsrRecognizer.stop();
    }

    @Override
    public int cancel() {
        return mAilabAsrRecognizer.cancel();
    }

    @Override
    public void destroy() {
        mAilabAsrRecognizer.destroy();
    }

    @Override
    public void setQuerySceneInfo(JSONObject sceneInfo) {
        mAilabAsrRecognizer.setQuerySceneInfo(sceneInfo);
    }

    @Override
    public void clearSceneInfo() {
        mAilabAsrRecognizer.clearSceneInfo();
    }

    @Override
    public String getTransferType() {
        return mAilabAsrRecognizer.getTransferType();
    }

}
