package com.lanvenex.tvagent.voice.recognizer;

public interface RecognizerTransport {

    // Whether an auto test run is going
    boolean isAutoTestRunning();

    // Whether the daily auto test is active
    boolean isDailyAutoTestActive();

    // Whether the current sample is a function sample, which still asks the server for its result
    boolean isFunctionSample();

    // The audio file path of the current sample, or null
    String getSamplePath();

    /**
     * Reports an error for the session with this id, the current voice id.
     */
    void onTransportError(String sessionId, int code, String errMsg);

    // Reports the recognized text of the session with this voice id
    void onAsrResult(String voiceId, String text);

    void sendText(String event, String args);
}
