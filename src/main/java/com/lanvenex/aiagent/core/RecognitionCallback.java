package com.lanvenex.aiagent.core;

public interface RecognitionCallback {
    void onRecognitionResult(String text, String nextPrompt, int skillCode, String skillData);
    /**
     * The error code arrives here as a String, unlike the int codes in ErrorMessages.
     */
    void onRecognitionError(String errorCode, String errMsg);
}
