package com.tencent.qqliveaudiobox.voice.voicematch.home;

/**
 * Home page actions the voice layer asks for; each returns true when it acted.
 */
public interface HomeVoiceCallback {
    boolean playFromHistory();

    boolean backToHome();
}
