/*
 * Close and exit actions for the login, history, follow and user-center pages.
 */
package com.tencent.qqliveaudiobox.voice.voicematch.personalcenter;

public interface PersonalCenterCallback {
    boolean exitLoginPage();
    boolean closeHistoryPage();
    boolean closeFollowPage();
    boolean closeUserCenterPage();
}
