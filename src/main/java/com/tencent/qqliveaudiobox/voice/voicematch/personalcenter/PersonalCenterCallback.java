package com.tencent.qqliveaudiobox.voice.voicematch.personalcenter;

/**
 * Lets voice matching check login and personal-center section visibility.
 */
public interface PersonalCenterCallback {
    boolean isLoggedIn();
    boolean isHistoryVisible();
    boolean isFavoriteVisible();
    boolean isSettingsVisible();
}
