/*
 * Backs the account API that VideoServiceLocator exposes. Each call goes to one of three
 * singletons: AccountManager for sign-in, renewal, listeners and the login or pay web views,
 * VipInfoManager for VIP data, and AccountBindAuthManager for bind consent. KTAccountInfo objects
 * from callers are converted to AccountInfo with DataObjectConverter before they reach
 * AccountManager, and converted back on the way out. Many interface methods are aliases that call
 * the same target, so changing one behavior may mean changing several methods.
 */
package com.tencent.smartscreen.video.account;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.smartscreen.video.account.auth.AccountBindAuthManager;
import com.tencent.smartscreen.video.account.pay.PayLayout;
import com.tencent.smartscreen.video.account.vip.VipInfo;
import com.tencent.smartscreen.video.account.vip.VipInfoManager;
import com.tencent.smartscreen.video.api.AccountCallback;
import com.tencent.smartscreen.video.api.IKTAccountInterceptor;
import com.tencent.smartscreen.video.api.IKTAccountManager;
import com.tencent.smartscreen.video.api.IKTAccountStatusListener;
import com.tencent.smartscreen.video.api.IKTCoBindingListener;
import com.tencent.smartscreen.video.api.IKTLoginCallback;
import com.tencent.smartscreen.video.api.IKTVipStatusListener;
import com.tencent.smartscreen.video.api.KTAccountInfo;
import com.tencent.smartscreen.video.api.PlaybackInfo;
import com.tencent.smartscreen.video.api.QueryResult;
import com.tencent.smartscreen.video.login.LoginWebLayout;
import com.tencent.smartscreen.video.utils.DataObjectConverter;

import java.util.List;

/**
 * The account service of VideoServiceLocator: each call goes to AccountManager (sign-in, renewal,
 * listeners), VipInfoManager (VIP state) or AccountBindAuthManager (bind consent).
 */
public class AccountServiceImpl implements IKTAccountManager {

    /**
     * The singleton is looked up on each call instead of being stored.
     */
    private static AccountManager manager() {
        return AccountManager.getInstance();
    }

    @Override
    public void init() {
        manager().initialize();
    }

    @Override
    public void release() {
        // AccountManager lives as long as the process; there is nothing to free.
    }

    @Override
    public LoginWebLayout showLoginDialog(Activity activity, int width, int height, int loginScenes, IKTLoginCallback callback) {
        // This only builds the login layout and returns it; createLoginWebLayout and
        // createLoginLayout do the same thing.
        return manager().createLoginWebView(activity, width, height, loginScenes, callback);
    }

    @Override
    public PayLayout showPayDialog(Activity activity, int width, int height, PlaybackInfo playbackInfo, IKTLoginCallback callback) {
        return manager().createPayWebView(activity, width, height, playbackInfo, callback);
    }

    @Override
    public void addAccountInterceptor(IKTAccountInterceptor interceptor) {
        // The interceptor is stored as the bind-consent dialog, the same as setBindAuthCallback.
        AccountBindAuthManager.getInstance().setAuthDialog(interceptor);
    }

    @Override
    public void setCoBindingListener(IKTCoBindingListener listener) {
        // The co-binding listener becomes AccountManager's account handle delegate.
        manager().setAccountHandleDelegate(listener);
    }

    @Override
    public boolean checkVipFor(String productId) {
        // Returns true as soon as one VIP entry matches. Example: productId "3" with an entry
        // where vipBid is 3 and isVip is true gives true.
        List<VipInfo> vipList = VipInfoManager.getInstance().getVipList();
        if (vipList == null) {
            return false;
        }
        for (VipInfo vipInfo : vipList) {
            // vipBid is compared as a string, so a productId of "03" does not match vipBid 3; null
            // entries are skipped.
            if (vipInfo != null && vipInfo.isVip && TextUtils.equals(String.valueOf(vipInfo.vipBid), productId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addAccountListener(AccountCallback callback) {
        manager().registerLoginStatusListener(callback);
    }

    @Override
    public boolean isLoggedIn() {
        return manager().hasAccount();
    }

    @Override
    public boolean isVip() {
        return manager().isVip();
    }

    @Override
    public KTAccountInfo getAccount() {
        // The converter may return null, and then no VIP flag is set; otherwise isVip comes from
        // AccountManager, not from the stored account.
        KTAccountInfo account = DataObjectConverter.toKTAccountInfo(manager().getAccount());
        if (account != null) {
            account.isVip = manager().isVip();
        }
        return account;
    }

    @Override
    public QueryResult getSessionInfo() {
        // Same result as getVipInfo.
        return getVipInfo();
    }

    @Override
    public void updateAccount(KTAccountInfo account) {
        // The second argument of switchAccount is passed as null.
        manager().switchAccount(DataObjectConverter.toAccount(account), null);
    }

    @Override
    public void logout() {
        manager().doLogout();
    }

    @Override
    public void saveAccount(KTAccountInfo account) {
        // Saving is the same as updateAccount: the account is switched to, not only stored.
        updateAccount(account);
    }

    @Override
    public void clearAccount(KTAccountInfo account) {
        // A null account is ignored; only its vUserId is used to pick which account to log out.
        if (account != null) {
            manager().logoutByVuid(account.vUserId);
        }
    }

    @Override
    public void addStatusListener(IKTAccountStatusListener accountListener) {
        manager().registerAccountStatusListener(accountListener);
    }

    @Override
    public void removeAccountListener(AccountCallback callback) {
        manager().unregisterLoginStatusListener(callback);
    }

    @Override
    public void addVipListener(IKTVipStatusListener listener) {
        // The listener is registered through registerAccountInitedListener, the same as
        // addInitFinishListener.
        manager().registerAccountInitedListener(listener);
    }

    @Override
    public void refreshAccount() {
        // Renewal is started first and the VIP info request comes after it.
        manager().startAccountRenewal();
        manager().requestVipInfo();
    }

    @Override
    public void addInitFinishListener(IKTVipStatusListener listener) {
        manager().registerAccountInitedListener(listener);
    }

    @Override
    public boolean isLogin() {
        // Alias of isLoggedIn.
        return isLoggedIn();
    }

    @Override
    public boolean isExpired() {
        // isExpired, isLoginExpired and needLogin all return AccountManager's isExpired.
        return manager().isExpired();
    }

    @Override
    public boolean isLoginExpired() {
        return manager().isExpired();
    }

    @Override
    public boolean needLogin() {
        return manager().isExpired();
    }

    @Override
    public QueryResult getVipInfo() {
        // The current VIP entry is converted; if the converter returns null, an empty QueryResult
        // is returned, so the result is never null.
        QueryResult result = DataObjectConverter.toVipPurchaseInfo(VipInfoManager.getInstance().getCurrentVip());
        return result != null ? result : new QueryResult();
    }

    @Override
    public void addAccountCallback(AccountCallback callback) {
        // addAccountListener, addAccountCallback, addCallback and registerCallback all register a
        // login status listener.
        manager().registerLoginStatusListener(callback);
    }

    @Override
    public void addCallback(AccountCallback callback) {
        manager().registerLoginStatusListener(callback);
    }

    @Override
    public void registerCallback(AccountCallback callback) {
        manager().registerLoginStatusListener(callback);
    }

    @Override
    public void removeAccountCallback(AccountCallback callback) {
        // removeAccountListener, removeAccountCallback, removeCallback and unregisterCallback all
        // unregister a login status listener.
        manager().unregisterLoginStatusListener(callback);
    }

    @Override
    public void removeCallback(AccountCallback callback) {
        manager().unregisterLoginStatusListener(callback);
    }

    @Override
    public void unregisterCallback(AccountCallback callback) {
        manager().unregisterLoginStatusListener(callback);
    }

    @Override
    public void registerAccountStatusListener(IKTAccountStatusListener listener) {
        // Same as addStatusListener.
        manager().registerAccountStatusListener(listener);
    }

    @Override
    public LoginWebLayout createLoginWebLayout(Activity activity, int width, int height, int loginScenes, IKTLoginCallback callback) {
        return manager().createLoginWebView(activity, width, height, loginScenes, callback);
    }

    @Override
    public LoginWebLayout createLoginLayout(Activity activity, int width, int height, int loginScenes, IKTLoginCallback callback) {
        return manager().createLoginWebView(activity, width, height, loginScenes, callback);
    }

    @Override
    public PayLayout createPayLayout(Activity activity, int width, int height, PlaybackInfo playbackInfo, IKTLoginCallback callback) {
        // Same as showPayDialog.
        return manager().createPayWebView(activity, width, height, playbackInfo, callback);
    }

    @Override
    public void setBindAuthCallback(IKTAccountInterceptor callback) {
        AccountBindAuthManager.getInstance().setAuthDialog(callback);
    }

    @Override
    public void agreeBindAuth(KTAccountInfo account) {
        // The caller's account is converted before consent is recorded.
        AccountBindAuthManager.getInstance().authorize(DataObjectConverter.toAccount(account));
    }

    @Override
    public void rejectBindAuth(KTAccountInfo account) {
        AccountBindAuthManager.getInstance().reject(DataObjectConverter.toAccount(account));
    }

    @Override
    public boolean isBindAuth(String vuid) {
        // Checks consent only; whether the consent has expired is not checked here.
        return AccountBindAuthManager.getInstance().isAgreed(vuid);
    }

    @Override
    public boolean checkBindAuth(String vuid) {
        // Needs both consent and an unexpired consent: an account that agreed but whose consent
        // has expired gives false here, while isBindAuth still gives true.
        return AccountBindAuthManager.getInstance().isAgreed(vuid)
                && !AccountBindAuthManager.getInstance().isAuthExpired(vuid);
    }

    @Override
    public void switchToBindAccount() {
        // The switch to the remote account is left to AccountManager.
        manager().switchToRemoteAccount();
    }
}
