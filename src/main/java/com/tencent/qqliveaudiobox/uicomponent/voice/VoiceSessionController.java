package com.tencent.qqliveaudiobox.uicomponent.voice;

/**
 * Told when a page that takes voice commands comes to the front and when it leaves, and takes the
 * page's matcher for the commands.
 */
public interface VoiceSessionController {
    void registerPage(String s);

    void unregisterPage(String s);

    void setMatcher(VoiceCommandMatcher matcher);
}
