/*
 * Adapts a remote VoiceRecognizerListener to the RecognizerCallback interface. Each event is
 * forwarded with its session id, and any exception is printed instead of rethrown. Speech results
 * are delivered twice, through onSpeech and then onMessage.
 */
package com.lanvenex.aiagent.api.bridge;

import com.lanvenex.aiagent.core.RecognizerCallback;
import com.lanvenex.aiagent.core.VoiceRecognizerListener;

public class RecognizerListenerProxy implements RecognizerCallback {

    private VoiceRecognizerListener listener;

    public RecognizerListenerProxy(VoiceRecognizerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(String sessionId, int errorCode, String message) {
        try {
            listener.onError(sessionId, errorCode, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFeedback(String sessionId, String feedback, String[] suggestions) {
        try {
            listener.onFeedback(sessionId, feedback, suggestions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSpeech(String sessionId, String data, boolean isFinal) {
        try {
            listener.onSpeech(sessionId, data, isFinal);
            // This runs only if onSpeech returned normally. When onSpeech throws, the message
            // callback is skipped for that result.
            listener.onMessage(sessionId, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStateChanged(String sessionId, int oldState, int newState) {
        try {
            listener.onStateChanged(sessionId, oldState, newState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
