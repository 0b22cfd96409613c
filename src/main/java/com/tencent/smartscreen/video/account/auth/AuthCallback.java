/*
 * Receives the user's answer to the authorization dialog, keyed by vuid.
 */
package com.tencent.smartscreen.video.account.auth;

public interface AuthCallback {
    void onRejected(String vuid);

    void onAuthorized(String vuid);
}
