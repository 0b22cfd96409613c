package com.lanvenex.aiagent.core;

/**
 * Callback interface for recognizer events
 */
public interface RecognizerCallback {
    
    /**
     * Called when recognizer state changes
     */
    void onStateChanged(String sessionId, int oldState, int newState);
    
    /**
     * Called with speech text
     */
    void onSpeech(String sessionId, String text, boolean isFinal);
    
    /**
     * Called when there is an error
     */
    void onError(String sessionId, int errorCode, String errorMessage);
    
    /**
     * Called with feedback text and its options
     */
    void onFeedback(String sessionId, String bestMatch, String[] suggestions);
}
