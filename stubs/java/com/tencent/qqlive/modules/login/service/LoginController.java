/* Stand-in for the sign-in SDK's login controller (a sign-in service, not rebuilt here): it keeps
 * the login state that clients report through the login service and that the login provider hands
 * out. There is no account server here, so a sign-in by code, SSO or account leaves it signed out,
 * and no call it does not know answers anything. */
package com.tencent.qqlive.modules.login.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.tencent.qqlive.modules.login.LoginLogger;
import com.tencent.qqlive.modules.login.model.QQSsoRequest;

public class LoginController {
    public static final int STATUS_LOGGED_OUT = 0;
    public static final int STATUS_LOGGED_IN = 1;
    private static final String TAG = "LoginController";
    private static LoginController instance;

    private LoginState loginState = new LoginState();
    private boolean connected;
    private boolean authorizing;

    private LoginController() {
    }

    public static synchronized LoginController getInstance(Context context) {
        if (instance == null) {
            instance = new LoginController();
        }
        return instance;
    }

    public void init() {
        loginState = new LoginState();
    }

    public void connect() {
        connected = true;
    }

    public void release() {
        connected = false;
    }

    public void destroy() {
        release();
        stopAuth();
    }

    public int getStatus() {
        return loginState.isLogin ? STATUS_LOGGED_IN : STATUS_LOGGED_OUT;
    }

    public void refreshSession() {
        LoginLogger.log(TAG, "refreshSession connected=%s login=%s", connected, loginState.isLogin);
    }

    public void clearSession() {
        loginState = new LoginState();
    }

    public void startAuth() {
        authorizing = true;
    }

    public void stopAuth() {
        authorizing = false;
    }

    public LoginState getLoginState() {
        return loginState;
    }

    /** The signed-in user's info; none while signed out. */
    public Parcelable getUserInfo() {
        return loginState.isLogin ? loginState : null;
    }

    public void loginWithCode(String code, boolean asMain, int source) {
        LoginLogger.log(TAG, "loginWithCode: no account server, source=%d", source);
    }

    public void loginWithSso(QQSsoRequest request, boolean asMain, int source) {
        LoginLogger.log(TAG, "loginWithSso: no account server, source=%d", source);
    }

    public void loginWithAccount(int accountType, boolean asMain, int code, String session) {
        LoginLogger.log(TAG, "loginWithAccount: no account server, type=%d", accountType);
    }

    public void loginAccount(int accountType, boolean asMain) {
        LoginLogger.log(TAG, "loginAccount: no account server, type=%d authorizing=%s", accountType, authorizing);
    }

    public Bundle handleCall(String arg, Bundle extras) {
        return null;
    }

    public void handleCallWithCode(int accountType, Bundle extras) {
        LoginLogger.log(TAG, "handleCallWithCode type=%d", accountType);
    }

    public void onLogin(LoginState state) {
        loginState = state;
    }

    public void onLogout(LoginState state) {
        loginState = state;
    }
}
