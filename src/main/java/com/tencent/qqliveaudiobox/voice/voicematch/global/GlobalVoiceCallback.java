package com.tencent.qqliveaudiobox.voice.voicematch.global;

/**
 * Global page actions the voice layer asks for; each returns true when it acted.
 */
public interface GlobalVoiceCallback {
    boolean openLoginPage();
    boolean closeAboutPage();
    boolean closeVipPage();
    boolean openVipPage();

    boolean openSetting(String page, String query);
}
