/*
 * Declares the account service the app talks to. It covers a lifecycle pair and builders for login
 * and pay layouts sized to a given width and height. It also covers queries on login, VIP and
 * session state, saving and clearing an account record, and bind-auth handling keyed by a vuid.
 * Several operations appear under more than one name: there are several add and remove forms for
 * an AccountCallback, and show and create forms for the layouts. Listeners come in several kinds:
 * account callbacks, status listeners, VIP listeners, an interceptor and a co-binding listener.
 */
package com.tencent.smartscreen.video.api;

import android.app.Activity;

import com.tencent.smartscreen.video.account.pay.PayLayout;
import com.tencent.smartscreen.video.login.LoginWebLayout;

/**
 * 账户管理接口
 */
public interface IKTAccountManager {
    void init();

    void release();

    /**
     * loginScenes is a plain int; KTAccountInfo defines LOGIN_SCENES_LOGIN as 0 and
     * LOGIN_SCENES_BIND as 1 for its own loginScenes field.
     */
    LoginWebLayout showLoginDialog(Activity activity, int width, int height, int loginScenes, final IKTLoginCallback callback);
    PayLayout showPayDialog(Activity activity, int width, int height, PlaybackInfo playbackInfo,final IKTLoginCallback callback);

    void addAccountInterceptor(IKTAccountInterceptor interceptor);

    void setCoBindingListener(IKTCoBindingListener listener);

    boolean checkVipFor(String productId);

    void addAccountListener(AccountCallback callback);

    boolean isLoggedIn();

    boolean isVip();

    KTAccountInfo getAccount();

    QueryResult getSessionInfo();

    void updateAccount(KTAccountInfo account);

    void logout();

    void saveAccount(KTAccountInfo account);

    void clearAccount(KTAccountInfo account);

    void addStatusListener(IKTAccountStatusListener accountListener);

    void removeAccountListener(AccountCallback callback);

    void addVipListener(IKTVipStatusListener listener);

    // 刷新Session
    void refreshAccount();

    // The names the app calls (KTVideoSDKHelper, login, pay, personal centre, home pages).
    void addInitFinishListener(IKTVipStatusListener listener);

    boolean isLogin();

    boolean isExpired();

    boolean isLoginExpired();

    boolean needLogin();

    QueryResult getVipInfo();

    void addAccountCallback(AccountCallback callback);

    void addCallback(AccountCallback callback);

    void registerCallback(AccountCallback callback);

    void removeAccountCallback(AccountCallback callback);

    void removeCallback(AccountCallback callback);

    void unregisterCallback(AccountCallback callback);

    void registerAccountStatusListener(IKTAccountStatusListener listener);

    LoginWebLayout createLoginWebLayout(Activity activity, int width, int height, int loginScenes, IKTLoginCallback callback);

    LoginWebLayout createLoginLayout(Activity activity, int width, int height, int loginScenes, IKTLoginCallback callback);

    PayLayout createPayLayout(Activity activity, int width, int height, PlaybackInfo playbackInfo, IKTLoginCallback callback);

    /**
     * Takes an IKTAccountInterceptor, whose shouldHandleAccount receives an int and a
     * KTAccountInfo and answers with a boolean.
     */
    void setBindAuthCallback(IKTAccountInterceptor callback);

    void agreeBindAuth(KTAccountInfo account);

    void rejectBindAuth(KTAccountInfo account);

    boolean isBindAuth(String vuid);

    boolean checkBindAuth(String vuid);

    void switchToBindAccount();
}
