package com.tencent.qqliveaudiobox.uicomponent.voice;

/**
 * Receives the outcome of one voice session, success or failure, and can take a matcher for
 * results.
 */
public interface VoiceSessionController {
    void onRecognized(String s);

    void onFailed(String s);

    void setMatcher(VoiceCommandMatcher matcher);
}
