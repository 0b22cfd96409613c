/*
 * Gives the app one lazily created account object that answers login and VIP queries by calling
 * the SDK account service, and reacts to login events. Once registerLoginListener(true) has run,
 * the login delegate calls onLoginFinish and onLogout, which sync or clear history and refresh or
 * reset the follow data. As an AccountListener it also receives VIP changes from AccountObserver,
 * but it only logs them.
 */
package com.tencent.qqliveaudiobox.account;

import com.tencent.qqlive.modules.baseinjector.struct.SingletonHolder;
import com.tencent.qqliveaudiobox.follow.service.FollowService;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.login.interfaces.LoginController;
import com.tencent.qqliveaudiobox.login.interfaces.LoginListener;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.smartscreen.video.api.IKTAccountStatusListener;
import com.tencent.smartscreen.video.api.KTAccountInfo;
import com.tencent.smartscreen.video.api.QueryResult;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

public class AccountManager extends LoginListener
        implements AccountObserver.AccountListener {

    /**
     * Created on the first getInstance() call; the private constructor keeps this the only
     * instance.
     */
    private static SingletonHolder<AccountManager> sInstance = new SingletonHolder<AccountManager>() {
        @Override
        protected AccountManager create(Object... params) {
            return new AccountManager();
        }
    };

    /**
     * Set only by registerLoginListener(true) and holds the delegate this listener was added to.
     */
    private LoginController mLoginManager;

    public static AccountManager getInstance() {
        return sInstance.get();
    }

    @Override
    public void onLoginFinish(boolean success, KTAccountInfo accountInfo) {
        TvLog.info("AccountManager", "onLogin");
        VideoServiceLocator.getHistoryService().syncOnLogin();
        FollowService.refreshFollowList(null, true);
    }

    @Override
    public void onLogout() {
        TvLog.info("AccountManager", "onLogout");
        VideoServiceLocator.getHistoryService().clearOnLogout(false);
        VideoServiceLocator.getFollowService().reset(null);
    }

    @Override
    public void onLoginError() {
    }

    @Override
    public void onPageClose() {

    }

    @Override
    public void onVipChanged(QueryResult vipInfo) {
        logVipInfo(vipInfo);
    }

    @Override
    public void onPayForPlayable(IKTAccountStatusListener.KTPayForPlayableType type) {
    }

    public KTAccountInfo getAccountInfo() {
        return VideoServiceLocator.getAccountService().getAccount();
    }

    /**
     * Returns the cookie built by the SDK's AccountManager.
     */
    public String getLoginCookie() {
        // Fully qualified because this class has the same simple name, AccountManager, as the SDK
        // class.
        com.tencent.smartscreen.video.account.AccountManager am =
                com.tencent.smartscreen.video.account.AccountManager.getInstance();
        return am.buildCookie();
    }

    public QueryResult getVipInfo() {
        QueryResult vipInfo = VideoServiceLocator.getAccountService().getVipInfo();
        return vipInfo;
    }

    /**
     * With false this does nothing; each call with true fetches the current delegate and adds this
     * instance to it again.
     */
    public void registerLoginListener(boolean isRegister) {
        if (isRegister) {
            mLoginManager = LoginProvider.getDelegate();
            mLoginManager.addLoginListener(this);
        }
    }

    public boolean isLogin() {
        return VideoServiceLocator.getAccountService().isLogin();
    }

    public boolean isVip() {
        QueryResult vipUserInfo = getVipInfo();
        // A null VIP record counts as not VIP instead of throwing.
        return (vipUserInfo != null) && vipUserInfo.vip;
    }

    public void refreshAccount() {
        VideoServiceLocator.getAccountService().refreshAccount();
    }

    private AccountManager() {
    }

    private static void logVipInfo(QueryResult vipUserInfo) {
        // A null record, as sent on logout, logs nothing.
        if (vipUserInfo == null) {
            return;
        }
        TvLog.info("AccountManager", "VipUserInfo{" +
                ", isVip=" + vipUserInfo.index +
                ", beginTime=" + vipUserInfo.cover +
                ", endTime=" + vipUserInfo.url +
                ", level=" + vipUserInfo.extraInfo + "}");

    }

}
