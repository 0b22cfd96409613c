package com.tencent.qqliveaudiobox.voice.voicematch.home;

/**
 * Lets voice matching check home page visibility and loading.
 */
public interface HomeVoiceCallback {
    boolean isHomeVisible();

    boolean isHomeLoaded();
}
