/*
 * Declares what a speech recognizer exposes: identity getters, configuration and scene info, init,
 * start/stop/cancel with int results, audio input, a callback listener, and destroy.
 */
package com.lanvenex.tvagent.voice.recognizer;

import com.lanvenex.aiagent.core.RecognizerConfig;

import org.json.JSONObject;

public interface Recognizer {

    String getType();

    String getName();

    String getTransferType();

    void setRecognizerConfig(RecognizerConfig config);

    void setQuerySceneInfo(JSONObject info);

    void clearSceneInfo();

    boolean init();

    int start();

    int stop();

    int cancel();

    void setListener(RecognizerListener listener);

    void appendAudioData(byte[] audioData);

    void destroy();
}
