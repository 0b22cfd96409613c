/*
 * Keeps the single signed-in account for the app. It loads the account from AccountStorage, holds
 * it in memory under accountLock, turns it into the shared HTTP cookie and renews it on a timer or
 * on demand. Account, VIP and logout changes go out to registered listeners, mostly through posts
 * to the main thread. It also runs QR-code login: startLoginQr gets a wsid, then waits for
 * push-channel callbacks or requests the QR image and polls every 3 s, and a scan result enters
 * onInfo and then onLoginResult. Binding a remote account goes through switchAccount, which may
 * show an authorization dialog before AccountBindRequest is sent, and initialize must run before
 * the rest because it registers the listeners and loads the stored account.
 */
package com.tencent.smartscreen.video.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.http.HttpHelper;
import com.tencent.qqlivetv.base.http.ResponseCallback;
import com.tencent.qqlivetv.base.http.impl.StringCallbackRequest;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.net.NetworkManager;
import com.tencent.qqlivetv.base.stat.StatReporter2;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.base.utils.HandlerUtils;
import com.tencent.qqlivetv.base.utils.JsonUtils;
import com.tencent.smartscreen.video.account.vip.VipAccountInfo;
import com.tencent.smartscreen.video.account.vip.VipInfo;
import com.tencent.smartscreen.video.account.vip.VipInfoManager;
import com.tencent.smartscreen.video.api.AccountCallback;
import com.tencent.smartscreen.video.api.ErrorInfo;
import com.tencent.smartscreen.video.api.IKTAccountStatusListener;
import com.tencent.smartscreen.video.api.IKTCoBindingListener;
import com.tencent.smartscreen.video.api.IKTErrorListener;
import com.tencent.smartscreen.video.api.IKTLoginCallback;
import com.tencent.smartscreen.video.api.IKTProgressListener;
import com.tencent.smartscreen.video.api.IKTVipStatusListener;
import com.tencent.smartscreen.video.api.KTAccountInfo;
import com.tencent.smartscreen.video.api.KTLoginQRCode;
import com.tencent.smartscreen.video.api.PlaybackInfo;
import com.tencent.smartscreen.video.api.QrLoginCallback;
import com.tencent.smartscreen.video.api.QueryResult;
import com.tencent.smartscreen.video.account.auth.AccountBindAuthManager;
import com.tencent.smartscreen.video.account.auth.AuthCallback;
import com.tencent.smartscreen.video.account.cobinding.CoBindingMarker;
import com.tencent.smartscreen.video.account.pay.PayLayout;
import com.tencent.smartscreen.video.config.item.AuthRefreshConfig;
import com.tencent.smartscreen.video.config.item.ExtendCookieConfig;
import com.tencent.smartscreen.video.data.dto.AccountBindInfoDTO;
import com.tencent.smartscreen.video.data.dto.AccountBindResultDTO;
import com.tencent.smartscreen.video.data.dto.AccountRenewalInfoDTO;
import com.tencent.smartscreen.video.data.dto.AccountRenewalResultDTO;
import com.tencent.smartscreen.video.follow.FollowApi;
import com.tencent.smartscreen.video.history.HistoryManagerHelper;
import com.tencent.smartscreen.video.login.LoginWebLayout;
import com.tencent.smartscreen.video.login.PushMsgPollModel;
import com.tencent.smartscreen.video.login.QrEncodeModel;
import com.tencent.smartscreen.video.model.ModelCallback;
import com.tencent.smartscreen.video.model.ModelHelper;
import com.tencent.smartscreen.video.push.TvWebWssChannel;
import com.tencent.smartscreen.video.push.event.ScanReportEvent;
import com.tencent.smartscreen.video.remote.AccountApi;
import com.tencent.smartscreen.video.utils.DataObjectConverter;
import com.tencent.smartscreen.video.web.WebAccountListener;
import com.tencent.smartscreen.video.web.WebListenerHub;
import com.tencent.smartscreen.video.web.WebStateNotifier;
import com.tencent.smartscreen.video.wsid.WsidCallback;
import com.tencent.smartscreen.video.wsid.WsidManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements four listener interfaces, so network changes, web login page events, VIP results and
 * push-channel scan events all call back into this one instance.
 */
public class AccountManager implements NetworkManager.NetworkListener, WebAccountListener,
        VipInfoManager.VipInfoListener, ScanReportEvent.ScanReportListener {

    private static final String TAG = "AccountManager";

    /**
     * One request object serves every renewal; doAccountRenewalRequest resets and refills it
     * before each send.
     */
    private final AccountRenewalRequest renewalRequest;
    /**
     * Shared callback for every renewal request; both paths clear renewalInProgress first so that
     * a retry can send again.
     */
    private final StringCallbackRequest renewalCallback;
    /**
     * Built in the constructor with or without intervals from AuthRefreshConfig; its schedules
     * call doAccountRenewalRequest.
     */
    private final AccountRenewalHandler accountRenewalHandler;
    /**
     * Set to true at the end of initAccount; registerAccountInitedListener reads it from other
     * threads to decide whether to replay the initialized callback at once.
     */
    private volatile boolean initialized;
    /**
     * Guards every replacement of account and the in-place renewal update; getters read the field
     * directly, and several take a local copy first so that a check and its use see the same
     * object.
     */
    private final Object accountLock = new Object();


    /**
     * Posted 5 s after the wsid is ready when scan reporting is on; if neither onConnected nor
     * onStateChanged removes it first, reconnectLogin falls back to a direct QR request with
     * polling.
     */
    private final Runnable wsidRetryTask;
    /**
     * Single listener that is told only about the account whose vuid matches AccountApi's remote
     * vuid, apart from the accountStatusListeners list.
     */
    private IKTAccountStatusListener accountStatusListener;
    /**
     * Null means no one is logged in; isExpired also treats an account whose expired flag is set
     * as logged out.
     */
    private AccountInfo account;

    /**
     * Armed when a QR code is shown (45 min with heartbeat, 5 min without) and cancelled by onInfo
     * or a new startLoginQr; when it runs, the QR callback gets state 2.
     */
    private final Runnable qrCodeExpireTask;
    /**
     * One reusable Runnable; loginId is set before each post, and removeCallbacks on this instance
     * cancels any pending poll.
     */
    private final LoginPollTask loginPollTask;

    /**
     * Returns true only when a renewal was started for a QQ or WX account; it returns false when
     * the account is already expired or absent, when the code is not in the list, or after
     * expiring any other login type. Example: code 104 on a login type other than qq or wx sets
     * lastErrorCode to 104, and setAccountExpired then takes the remote-logout path.
     */
    public boolean checkLoginExpired(String wsid, int errorCode) {
        // An absent or already expired account has nothing left to expire or renew.
        if (isExpired()) {
            KTLog.e(TAG, "checkLoginExpired fail: isExpired");
            return false;
        }

        // Only the listed codes count as a lost login; any other code returns false and leaves the
        // account untouched.
        switch (errorCode) {
            case -73:
            case -71:
            case -24:
            case -23:
            case -22:
            case -21:
            case -19:
            case 104:
            case 1002:
            case 100013:
            case 100014:
            case 100015:
                break;
            default:
                return false;
        }
        KTLog.e(TAG, "checkLoginExpired: ret = " + errorCode);

        // With no account in memory the code is only logged and false is returned.
        if (account != null) {
            // QQ/微信需要去验证accessToken更新
            if (TextUtils.equals(account.ktLogin, "qq") || TextUtils.equals(account.ktLogin, "wx")) {
                // 记录错误码和错误参数，随续期请求一起上报
                pendingLoginRet = errorCode;
                // These values go out with the next renewal, because doAccountRenewalRequest
                // copies them into renewalRequest.
                pendingLoginParam = wsid;
                // Sends at once when the network is up, otherwise starts the retry timer, so the
                // account is kept while renewal is tried.
                startAccountRenewal();
                return true;
            }

            // Saved so that setAccountExpired can pick the notification path from it.
            lastErrorCode = errorCode;
            setAccountExpired();
        }
        return false;
    }

    /**
     * The copy is taken before clearLocalAccount nulls the field, so listeners still get the old
     * account, now flagged expired. Renewal is stopped before the clear so no timed request goes
     * out with the emptied cookie. With no account, listeners receive null.
     */
    private void setAccountExpired() {
        KTLog.i(TAG, "setExpired");
        AccountInfo expiredAccount = null;
        if (account != null) {
            expiredAccount = account.copy();
            expiredAccount.expired = true;
        }

        if (accountRenewalHandler != null) {
            accountRenewalHandler.stop();
            accountRenewalHandler.cancel();
        }
        clearLocalAccount();

        notifyAccountUpdated(expiredAccount);
        KTLog.d(TAG, "setExpired account=" + expiredAccount);

        // Codes 104 and 30001 are reported through notifyRemoteLogout, and all others through
        // notifyAccountLogout. Example: a renewal failing with bizCode 30001 sets lastErrorCode to
        // 30001, takes the remote path here, and lastErrorCode goes back to 0 so a later expiry
        // does not reuse it.
        if (lastErrorCode != 104 && lastErrorCode != 30001) {
            notifyAccountLogout(expiredAccount);
        } else {
            notifyRemoteLogout(expiredAccount);
            lastErrorCode = 0;
        }
    }

    /**
     * 用续期结果更新当前账号，并触发相关回调
     * @param accessToken 登录凭证
     * @param userId tv用户id
     * @param vuSession tv用户session
     */
    private boolean updateRenewedAccount(String accessToken, String userId, String vuSession) {
        // Returns false only when no account is in memory; the renewal callback then retries.
        // Fields are compared and written under accountLock, in place on the current object.
        // Example: same token, vuid and session on an unexpired account cause no notification, but
        // the automatic schedule is still restarted below.
        boolean needNotifyListeners = false;
        AccountInfo renewed = null;
        synchronized (accountLock) {
            if (account == null) {
                KTLog.e(TAG, "handle fail: account is null");
                return false;
            }
            if (account.expired || !TextUtils.equals(account.accessToken, accessToken)
                    || !TextUtils.equals(account.vUserId, userId)
                    || !TextUtils.equals(account.vuSession, vuSession)) {
                KTLog.i(TAG, "renewal response update");
                account.accessToken = accessToken;
                account.vUserId = userId;
                account.vuSession = vuSession;
                // 刷新或者更新成功，重置过期值
                account.expired = false;
                needNotifyListeners = true;
                renewed = account;
            }
        }

        // Called outside accountLock. It rebuilds the cookie, notifies listeners and requests VIP
        // info, unless a logout or another login replaced the account in the meantime.
        if (needNotifyListeners && renewed == account) {
            saveAndApplyAccount(renewed);
        }

        // Restarts the periodic schedule on every successful response, so the next renewal is
        // timed from this one.
        startAutoAccountRenewal();
        return true;
    }

    /**
     * Last renewal or login error code; setAccountExpired reads it to choose between remote-logout
     * and account-logout notification.
     */
    private int lastErrorCode;
    /**
     * Does nothing when an account is already in memory. The cookie is saved even when storage
     * returns no account, in which case buildCookie yields an empty string.
     */
    public void loadLocalAccount() {
        synchronized (accountLock) {
            if (account != null) {
                return;
            }
            // 加载本地账号
            account = AccountStorage.loadAccount();
            KTLog.i(TAG, "loadLocalAccount account=" + account);
            // Built while still holding the lock, so the cookie matches the account just loaded.
            HttpHelper.saveCookie(buildCookie());
        }
    }

    /**
     * Runs when the push channel did not come up in time or reported failure. The flag makes a
     * late onConnected be ignored, and requesting without heartbeat arms the 5-minute expiry and
     * the 3 s polling.
     */
    private void reconnectLogin() {
        pushConnectTimedOut = true;
        String wsid;
        synchronized (wsidLock) {
            wsid = this.wsid;
        }
        // The wsid is read under wsidLock; an empty one means no login can proceed, so the QR
        // callback is failed on the main thread.
        if (!TextUtils.isEmpty(wsid)) {
            requestLoginQrCode(wsid, false);
        } else {
            postLoginQrFailure();
        }
    }

    /**
     * notifyLoginQrFailure clears the stored QR callback and mode, then reports the code as
     * expired.
     */
    private void postLoginQrFailure() {
        HandlerUtils.postToMain(() -> notifyLoginQrFailure());
    }

    /**
     * Code 2 reaches the QR callback through onQrState.
     */
    private void cancelLogin() {
        cancelLoginWithCode(2);
    }

    /**
     * Returns true only when pullFrom is 1 and showAuthDialog reported the dialog as shown;
     * onLoginResult then skips applying the account and leaves it to onAuthorized. For other
     * pullFrom values the caller applies the account at once, and the dialog gates only
     * notifyLoginSuccess. Returns false without a dialog when the auth dialog is not ready.
     */
    private boolean tryAuthBeforeLogin(AccountInfo account, int pullFrom) {
        if (!AccountBindAuthManager.getInstance().isDialogReady()) {
            KTLog.i(TAG, "it is not support account bind auth, so skip");
            return false;
        }
        final AccountInfo target = account;
        if (pullFrom == 1) {
            AuthCallback callback = new AuthCallback() {
                @Override
                public void onAuthorized(String errMsg) {
                    // errMsg goes to the error listener with code 0 before the account is applied
                    // and the login reported.
                    notifyAuthFailDelegate(errMsg);
                    applyLoginAccount(target);
                    notifyLoginSuccess(target, pullFrom);
                }

                @Override
                public void onRejected(String errMsg) {
                    // On rejection only code 1 is reported; for pullFrom 1 the account is not
                    // applied.
                    notifyLoginDelegate(errMsg);
                }
            };
            return AccountBindAuthManager.getInstance().showAuthDialog(1, account, callback);
        } else {
            AuthCallback callback = new AuthCallback() {
                @Override
                public void onAuthorized(String errMsg) {
                    notifyAuthFailDelegate(errMsg);
                    notifyLoginSuccess(target, pullFrom);
                }

                @Override
                public void onRejected(String errMsg) {
                    notifyLoginDelegate(errMsg);
                }
            };
            // The dialog result is not used and false is returned, so onLoginResult applies the
            // account right away and only notifyLoginSuccess waits for onAuthorized.
            AccountBindAuthManager.getInstance().showAuthDialog(2, account, callback);
            return false;
        }
    }

    /**
     * Converts each array element with JsonUtils; a JSONException stops the loop and the items
     * parsed so far are returned, and an empty array gives an empty list.
     */
    private List<VipInfo> parseVipInfoList(JSONArray vip_infos) {
        List<VipInfo> vipInfos = new ArrayList<VipInfo>();
        try {
            for (int i = 0; i < vip_infos.length(); i++) {
                JSONObject vip_info = vip_infos.getJSONObject(i);
                VipInfo vipInfo =
                        JsonUtils.fromJsonObject(vip_info, VipInfo.class);
                KTLog.i(TAG, "parseVipInfo vipinfo=" + vipInfo);
                vipInfos.add(vipInfo);
            }
        } catch (JSONException e) {
            KTLog.printStackTrace(e);
        }
        return vipInfos;
    }

    /**
     * Handles the AccountBindRequest response. The progress listener gets 4 on a network failure,
     * 3 on a body without result or account, and 0 after the local account is replaced; a nonzero
     * ret only logs. requestAccountSwitch passes null, so no progress is reported on that path.
     */
    private class AccountBindCallback extends StringCallbackRequest {

        /**
         * Set by requestAccountSwitch before sending; true makes the bound account the local one,
         * false only checks whether it is still valid.
         */
        boolean replaceAccount;
        IKTProgressListener bindCallback;

        AccountBindCallback(IKTProgressListener callback) {
            bindCallback = callback;
        }

        @Override
        public void onFailure(ResponseCallback.RespError respError) {
            KTLog.e(TAG, "[VideoRemote]account bind response onFailure=" + respError);
            if (bindCallback != null) {
                bindCallback.onProgress(4);
            }
        }

        @Override
        public void onSuccess(String jsonString, boolean fromCache) {
            KTLog.i(TAG, "[VideoRemote]account bind response onSuccess");

            AccountBindResultDTO accountBindResultDTO =
                    JsonUtils.getGson().fromJson(jsonString, AccountBindResultDTO.class);
            // Gson may give null for an empty body, and the DTO's parts may be missing; each case
            // is reported as progress 3.
            if (accountBindResultDTO == null || accountBindResultDTO.result == null
                    || accountBindResultDTO.account == null) {
                KTLog.e(TAG, "[VideoRemote]account bind response fail, result is null");
                if (bindCallback != null) {
                    bindCallback.onProgress(3);
                }
                return;
            }
            KTLog.i(TAG, "[VideoRemote]account bind response onSuccess ret="
                    + accountBindResultDTO.result.ret);
            // Any nonzero ret ends here with only the log line above.
            if (accountBindResultDTO.result.ret == 0) {
                AccountBindInfoDTO dto = accountBindResultDTO.account;
                AccountInfo accountInfo = new AccountInfo();
                accountInfo.nickname = dto.nickname;
                accountInfo.accessToken = dto.accessToken;
                accountInfo.ktLogin = dto.ktLogin;
                accountInfo.vUserId = dto.vUserId;
                accountInfo.vuSession = dto.vuSession;
                accountInfo.openId = dto.openId;
                accountInfo.appId = dto.appId;
                accountInfo.face = dto.face;
                // The remote listener hears of the bound account before it is checked or stored.
                if (accountStatusListener != null) {
                    accountStatusListener.onAccountLogin(DataObjectConverter.toKTAccountInfo(accountInfo));
                }
                // Without replacement the local account is left alone; checkAccountExpired updates
                // only this new object and reports it to accountStatusListener.
                if (!replaceAccount) {
                    checkAccountExpired(accountInfo);
                } else {
                    // The old account's storage, cookie and VIP data are cleared before the new
                    // account is set under the lock and marked as remote-bound.
                    clearLocalAccount();
                    synchronized (accountLock) {
                        account = accountInfo;
                        account.remoteBound = true;
                    }
                    saveAndApplyAccount(account);
                    startAutoAccountRenewal();
                    if (bindCallback != null) {
                        bindCallback.onProgress(0);
                    }
                }
            }
        }
    }

    /**
     * Holder class, so the singleton is created on first use of getInstance, with thread safety
     * from JVM class initialization.
     */
    private final static class InstanceHolder {
        private final static AccountManager INSTANCE = new AccountManager();
    }

    /**
     * The Runnables are created once so that removeCallbacks can cancel them by identity.
     */
    private AccountManager() {
        wsidRetryTask = () -> reconnectLogin();
        qrCodeExpireTask = () -> cancelLogin();
        loginPollTask = new LoginPollTask();
        renewalRequest = new AccountRenewalRequest();
        // Outcome by ret: 0 with a stored account updates it and ends; 0 with no account, -1, or
        // an unusable body retries; any other ret expires the account with that code.
        renewalCallback = new StringCallbackRequest() {
            @Override
            public void onSuccess(String jsonString, boolean fromCache) {
                renewalInProgress = false;

                AccountRenewalResultDTO accountRenewalResultDTO =
                        JsonUtils.getGson().fromJson(jsonString, AccountRenewalResultDTO.class);
                if (accountRenewalResultDTO == null || accountRenewalResultDTO.result == null
                        || accountRenewalResultDTO.data == null) {
                    retryAccountRenewal();
                    return;
                }
                KTLog.i(TAG, "renewal response onSuccess ret=" + accountRenewalResultDTO.result.ret);
                int ret = accountRenewalResultDTO.result.ret;
                if (ret == 0) {
                    AccountRenewalInfoDTO data = accountRenewalResultDTO.data;
                    // updateRenewedAccount gives false only when the account is gone, which falls
                    // through to the retry.
                    if (updateRenewedAccount(data.accessToken, data.vUserId, data.vuSession)) {
                        return;
                    }
                } else if (ret != -1) {
                    lastErrorCode = ret;
                    setAccountExpired();
                    return;
                }
                retryAccountRenewal();
            }

            @Override
            public void onFailure(ResponseCallback.RespError error) {
                KTLog.e(TAG, "renewal response onFailure=" + error);
                renewalInProgress = false;

                // A positive bizCode wins over errCode. Example: bizCode 0 and errCode 30001 give
                // 30001 and expire the account; bizCode 500 gives 500 and a retry.
                int ec = (error.bizCode > 0 ? error.bizCode : error.errCode);
                lastErrorCode = ec;

                if (lastErrorCode == 30001) {
                    setAccountExpired();
                    return;
                }
                retryAccountRenewal();
            }
        };

        // With no config the handler keeps its own default timing; otherwise the refresh interval,
        // the failure retry interval and the maximum failure count come from the config.
        AuthRefreshConfig authRefreshConfig = AuthRefreshConfig.getData();
        if (authRefreshConfig == null) {
            accountRenewalHandler = new AccountRenewalHandler(() -> doAccountRenewalRequest());
        } else {
            accountRenewalHandler = new AccountRenewalHandler(authRefreshConfig.mWxAuthRefreshInterval,
                    authRefreshConfig.mAuthIntervalWhenFail, authRefreshConfig.mAuthMaxTimesWhenFail,
                    () -> doAccountRenewalRequest());
        }
    }

    public static AccountManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Registers for scan, web and network events, loads the stored account (which also saves the
     * cookie), reloads cached VIP data, then announces the account through initAccount.
     */
    public void initialize() {
        if (initialized) {
            KTLog.i(TAG, "account already be initialized");
            return;
        }
        ScanReportEvent.addListener(this);
        WebListenerHub.getInstance().addListener(this);
        NetworkManager.getInstance(AppContext.getContext()).registerNetworkListener(this);

        loadLocalAccount();
        VipInfoManager.getInstance().reload();
        initAccount();
    }

    /**
     * 通知本地账号和VIP状态，启动续期，请求VIP信息，并检查远程账号。
     */
    private void initAccount() {
        // Local copy, so the null check and the notification use the same object.
        AccountInfo current = account;
        if (current != null) {
            notifyAccountUpdated(current);
            notifyCurrentVipStatus();
        }
        // Does nothing when no account was loaded.
        startAccountRenewal();
        // VIP status is fetched only for a present, unexpired account.
        if (!isExpired()) {
            requestVipInfo();
        }
        // Set before the post, so a listener registering after this line gets its own immediate
        // callback from registerAccountInitedListener.
        initialized = true;
        postAccountInitialized();
        // The stored authorization is re-checked only for users who have already agreed.
        if (account != null && AccountBindAuthManager.getInstance().isAgreed(account.vUserId)) {
            AccountBindAuthManager.getInstance().checkAuth(account);
        }
        // Uses the remote account when there is no local one, or tells the co-binding delegate
        // when the two differ.
        checkRemoteAccountSame();
    }

    /**
     * Each listener list has its own lock; notifications iterate the list while holding that lock,
     * normally on the main thread.
     */
    private final Object loginListenerLock = new Object();
    private final Object accountStatusLock = new Object();
    private final Object initListenerLock = new Object();
    private final List<AccountCallback> loginStatusListeners = new ArrayList<>();
    private final List<IKTAccountStatusListener> accountStatusListeners = new ArrayList<>();
    /**
     * These listeners get onVipStatusChanged(true) as the signal that initialization has finished.
     */
    private final List<IKTVipStatusListener> accountInitedListeners = new ArrayList<>();

    public boolean isExpired() {
        AccountInfo current = account;
        return current == null || current.expired;
    }

    public boolean hasAccount() {
        return account != null;
    }

    public boolean isVip() {
        return VipInfoManager.getInstance().isVip();
    }

    /**
     * Duplicates are ignored. A listener added before initialization is reached through
     * notifyAccountInitialized; one added after gets a single callback posted to the main thread.
     */
    public void registerAccountInitedListener(IKTVipStatusListener accountInitedListener) {
        if (accountInitedListener == null) {
            KTLog.e(TAG, "registerAccountInitedListener fail: listener is null");
            return;
        }

        synchronized (initListenerLock) {
            if (!accountInitedListeners.contains(accountInitedListener)) {
                accountInitedListeners.add(accountInitedListener);
            }
        }

        if (initialized) {
            HandlerUtils.postToMain(() -> accountInitedListener.onVipStatusChanged(true));
        }
    }

    /**
     * Duplicates are ignored, and nothing is replayed; the listener hears only of changes after
     * this call.
     */
    public void registerAccountStatusListener(IKTAccountStatusListener listener) {
        if (listener == null) {
            KTLog.e(TAG, "registerAccountStatusListener fail: listener is null");
            return;
        }

        synchronized (accountStatusLock) {
            if (!accountStatusListeners.contains(listener)) {
                accountStatusListeners.add(listener);
            }
        }
    }

    public void registerLoginStatusListener(AccountCallback accountCallback) {
        if (accountCallback == null) {
            KTLog.e(TAG, "registerLoginStatusListener fail: listener is null");
            return;
        }

        synchronized (loginListenerLock) {
            if (!loginStatusListeners.contains(accountCallback)) {
                loginStatusListeners.add(accountCallback);
            }
        }
    }

    /**
     * The notify*Delegate methods each forward a message to the single IKTErrorListener with a
     * fixed code: 3 for the wsid here, 0 for auth fail, 4 for auth, 1 for login, 2 for renew. Each
     * does nothing when no listener is set.
     */
    public void notifyLoginDelegateWsid(String wsid) {
        if (accountCallback != null) {
            accountCallback.onErrorReported(3, wsid);
        }
    }

    public void notifyAuthFailDelegate(String errMsg) {
        if (accountCallback != null) {
            accountCallback.onErrorReported(0, errMsg);
        }
    }

    public void notifyAuthDelegate(String errMsg) {
        if (accountCallback != null) {
            accountCallback.onErrorReported(4, errMsg);
        }
    }

    private void notifyLoginDelegate(String errMsg) {
        if (accountCallback != null) {
            accountCallback.onErrorReported(1, errMsg);
        }
    }

    public void notifyRenewDelegate(String errMsg) {
        if (accountCallback != null) {
            accountCallback.onErrorReported(2, errMsg);
        }
    }

    /**
     * Runs on the main thread through postAccountInitialized and holds initListenerLock while
     * calling out.
     */
    private void notifyAccountInitialized() {
        synchronized (initListenerLock) {
            for (IKTVipStatusListener accountInitializedListener : accountInitedListeners) {
                accountInitializedListener.onVipStatusChanged(true);
            }
        }
    }

    /**
     * The result returns through the VipInfoListener callbacks on this object. Token and openId
     * come from getters that give empty strings for an expired account.
     */
    public void requestVipInfo() {
        if (account != null) {
            VipInfoManager.getInstance().requestVipStatus(getAccessToken(), getAppId(), getOpenId(),
                    getVUserId(), this);
        } else {
            KTLog.e(TAG, "requestVipInfo fail: mAccount is null");
        }
    }

    /**
     * Cancel then start drops any pending attempt and begins the failure-retry schedule.
     */
    public void retryAccountRenewal() {
        if (accountRenewalHandler == null) {
            KTLog.e(TAG, "retryAccountRenewal fail: mAccountRenewalHandler is null");
            return;
        }
        accountRenewalHandler.cancel();
        accountRenewalHandler.start();
    }

    public void setAccountHandleDelegate(IKTCoBindingListener accountHandleDelegate) {
        this.accountHandleDelegate = accountHandleDelegate;
    }

    public void setAccountCallback(IKTErrorListener accountCallback) {
        this.accountCallback = accountCallback;
    }

    /**
     * When set, it receives login successes in place of AccountApi.login, along with remote logout
     * and expiry notices.
     */
    private AccountCallback remoteLoginListener;
    public void setAccountStatusListener(IKTAccountStatusListener listener) {
        this.accountStatusListener = listener;
    }

    public void setRemoteLoginListener(AccountCallback remoteLoginListener) {
        this.remoteLoginListener = remoteLoginListener;
    }

    /**
     * Cancels any pending attempt. Online, it sends now, which doAccountRenewalRequest skips if a
     * request is already in flight. Offline, it starts the retry timer unless it is running, and
     * onNetworkConnected later triggers the send.
     */
    public void startAccountRenewal() {
        if (account == null || accountRenewalHandler == null) {
            KTLog.e(TAG, "startAccountRenewal fail: mAccount or mAccountRenewalHandler is null");
            return;
        }
        accountRenewalHandler.cancel();
        if (NetworkManager.getInstance(AppContext.getContext()).isNetworkConnected()) {
            doAccountRenewalRequest();
        } else if (!accountRenewalHandler.isRunning()) {
            accountRenewalHandler.start();
        }
    }


    /**
     * Passes the wsid and marker to the co-binding delegate; with no delegate it only logs.
     */
    public void startAppCoBindingUi(String wsid, CoBindingMarker marker) {
        if (accountHandleDelegate != null) {
            KTLog.i(TAG, "[VideoRemote]startAppCoBindingUi success : " + wsid + " ; delegate = " + marker);
            accountHandleDelegate.onCoBindingResult(wsid, marker);
        } else {
            KTLog.e(TAG, "[VideoRemote]startAppCoBindingUi failed : mAccountHandleDelegate is null");
        }
    }

    /**
     * Matters only while a QR login is waiting. The expiry is re-armed to 5 minutes, replacing a
     * 45-minute heartbeat deadline, and polling starts after 3 s because push delivery is no
     * longer available.
     */
    @Override
    public void onDisconnected() {
        if (!loginQrPending) {
            return;
        }
        KTLog.i(TAG, "push channel disconnect, so change way to fetch account");
        HandlerUtils.getWorkHandler().removeCallbacks(qrCodeExpireTask);
        HandlerUtils.getWorkHandler().postDelayed(qrCodeExpireTask, 5 * 60 * 1000);
        HandlerUtils.getWorkHandler().removeCallbacks(loginPollTask);
        synchronized (wsidLock) {
            // Copied under wsidLock; the poll then carries this id even if the field is cleared
            // later.
            loginPollTask.loginId = wsid;
        }
        HandlerUtils.getWorkHandler().postDelayed(loginPollTask, 3 * 1000);
    }

    /**
     * True from the send until either callback runs; it keeps renewal requests from overlapping.
     */
    private volatile boolean renewalInProgress;
    // 推送通道连接超时后置为true，此后不再处理连接成功回调
    private volatile boolean pushConnectTimedOut;

    /**
     * Ignored once reconnectLogin has taken over for this attempt. Otherwise the fallback timer is
     * cancelled and the QR is requested with heartbeat, which arms a 45-minute expiry and no
     * polling.
     */
    @Override
    public void onConnected() {
        if (pushConnectTimedOut) {
            return;
        }
        HandlerUtils.getWorkHandler().removeCallbacks(wsidRetryTask);
        String wsid;
        synchronized (wsidLock) {
            wsid = this.wsid;
        }
        if (!TextUtils.isEmpty(wsid)) {
            requestLoginQrCode(wsid, true);
        } else {
            KTLog.e(TAG, "onConnected success, but wsid is null");

            postLoginQrFailure();
        }
    }

    /**
     * A failed state change goes straight to the polling fallback; success requests the QR with
     * heartbeat like onConnected.
     */
    @Override
    public void onStateChanged(boolean success) {
        HandlerUtils.getWorkHandler().removeCallbacks(wsidRetryTask);
        if (!success) {
            reconnectLogin();
            return;
        }

        String wsid;
        synchronized (wsidLock) {
            wsid = this.wsid;
        }
        if (!TextUtils.isEmpty(wsid)) {
            requestLoginQrCode(wsid, true);
        } else {
            KTLog.e(TAG, "bind success, but wsid is null");
            postLoginQrFailure();
        }
    }

    /**
     * replaceAccount is false only when an old account was given, a local account exists, and
     * their vuids differ, meaning the local account is no longer the one the caller saw. Example:
     * old vuid A and local vuid B mean check only; old null means replace.
     */
    private void requestAccountSwitch(AccountInfo newAccount, AccountInfo oldAccount) {
        AccountBindCallback callback = new AccountBindCallback(null);
        AccountInfo current;
        boolean replaceAccount;
        if (oldAccount != null && (current = account) != null
                && !TextUtils.equals(current.vUserId, oldAccount.vUserId)) {
            replaceAccount = false;
        } else {
            replaceAccount = true;
        }
        callback.replaceAccount = replaceAccount;
        HttpHelper.send(new AccountBindRequest(newAccount), callback);
    }

    /**
     * Binds whatever account AccountApi holds; a null or incomplete one is rejected inside
     * switchAccount.
     */
    public void switchToRemoteAccount() {
        switchAccount(AccountApi.getInstance().getAccount(), null);
    }

    /**
     * vUserId, appId, openId and ktLogin must all be non-empty. The bind request goes out directly
     * when the auth dialog is not ready, or when the user agreed and that agreement has not
     * expired; otherwise the dialog runs first and the request follows on onAuthorized.
     */
    public void switchAccount(AccountInfo newAccount, AccountInfo oldAccount) {
        KTLog.i(TAG, "[VideoRemote]switchAccount, newAccount=" + newAccount + ", oldAccount=" + oldAccount);
        if (newAccount == null || TextUtils.isEmpty(newAccount.vUserId) || TextUtils.isEmpty(
                newAccount.appId) || TextUtils.isEmpty(
                newAccount.openId) || TextUtils.isEmpty(newAccount.ktLogin)) {
            KTLog.e(TAG, "[VideoRemote]switchAccount fail, newAccount is empty");
            return;
        }
        if (!AccountBindAuthManager.getInstance().isDialogReady() ||
                (AccountBindAuthManager.getInstance().isAgreed(newAccount.vUserId)
                && !AccountBindAuthManager.getInstance().isAuthExpired(
                newAccount.vUserId))) {
            requestAccountSwitch(newAccount, oldAccount);
            return;
        }

        KTLog.i(TAG, "[VideoRemote]switchAccount must auth");
        final AccountInfo target = newAccount;
        final AccountInfo previous = oldAccount;
        AuthCallback callback = new AuthCallback() {
            @Override
            public void onAuthorized(String errMsg) {
                notifyAuthFailDelegate(errMsg);
                requestAccountSwitch(target, previous);
            }

            @Override
            public void onRejected(String errMsg) {
                notifyRenewDelegate(errMsg);
            }
        };
        // Type 3 is for a user who has not agreed; type 4 replaces it when an earlier agreement
        // has expired.
        int authType = 3;
        if (AccountBindAuthManager.getInstance().isAgreed(target.vUserId)
                && AccountBindAuthManager.getInstance().isAuthExpired(target.vUserId)) {

            authType = 4;
        }
        AccountBindAuthManager.getInstance().showAuthDialog(authType, newAccount, callback);
    }

    /**
     * Stopping first replaces any running schedule with a fresh automatic one; with no account
     * this is skipped.
     */
    private void startAutoAccountRenewal() {
        if (account == null || accountRenewalHandler == null) {
            KTLog.e(TAG,
                    "startAutoAccountRenewal fail: mAccount or mAccountRenewalHandler is null");
            return;
        }
        accountRenewalHandler.stop();
        accountRenewalHandler.startAuto();
    }

    /**
     * Acts only when the retry timer is running, meaning an earlier attempt is still waiting to
     * succeed.
     */
    @Override
    public void onNetworkConnected(int oldNetWorkType) {
        if (accountRenewalHandler != null && accountRenewalHandler.isRunning()) {
            startAccountRenewal();
        }
    }

    @Override
    public void onNetworkSwitched(int currentNetworkType, int oldNetWorkType) {

    }

    /**
     * Re-checks connectivity because the callback may arrive after another network came up; a
     * waiting QR login is then cancelled with code 3.
     */
    @Override
    public void onNetworkDisconnected(int oldNetWorkType) {
        if (!NetworkManager.getInstance(AppContext.getContext()).isNetworkConnected()) {
            if (loginQrPending) {
                cancelLoginWithCode(3);
            }
        }

    }

    /**
     * Returns early with no account or with a request already in flight. The request is reset and
     * refilled with the pending error code and module and the cookie current at send time.
     */
    private void doAccountRenewalRequest() {
        if (account == null) {
            KTLog.e(TAG, "doAccountRenewalRequest fail: mAccount is null");
            return;
        }
        if (renewalInProgress) {
            return;
        }
        renewalInProgress = true;
        renewalRequest.reset();
        renewalRequest.errorCode = pendingLoginRet;
        renewalRequest.errorModule = pendingLoginParam;
        renewalRequest.setCookie(HttpHelper.getCookie());
        HttpHelper.send(renewalRequest, renewalCallback);
    }

    /**
     * These WebAccountListener events are forwarded to WebStateNotifier with this object as
     * source; onReady instead posts QR state 1 to the login callback.
     */
    @Override
    public void onQrcodeInvalid() {
        WebStateNotifier.notifyStart(this);
    }

    @Override
    public void onHideLoading() {
        WebStateNotifier.notifyDataRefresh(this);
    }

    @Override
    public void onShowLoading() {
        WebStateNotifier.notifyResume(this);
    }

    @Override
    public void onReady() {
        HandlerUtils.postToMain(() -> notifyLoginReset());
    }

    @Override
    public void onClosePage() {
        WebStateNotifier.notifyPause(this);
    }

    private void notifyLoginReset() {
        QrLoginCallback callback = getLoginQrCodeCallback();
        if (callback != null) {
            callback.onQrState(1);
        }
    }

    /**
     * loginMode is captured before it is reset because it becomes the pullFrom of this login.
     * Timers, callback and wsid are all cleared first, so a late poll or expiry cannot act on a
     * finished login.
     */
    @Override
    public void onInfo(JSONObject resultJson) {
        int pullFrom = loginMode;
        loginQrPending = false;
        HandlerUtils.getWorkHandler().removeCallbacks(qrCodeExpireTask);
        HandlerUtils.getWorkHandler().removeCallbacks(loginPollTask);
        HandlerUtils.getWorkHandler().removeCallbacks(wsidRetryTask);
        synchronized (callbackLock) {
            loginQRCodeCallback = null;
            loginMode = 0;
        }
        clearWsid();
        AccountInfo accountInfo = AccountInfo.parse(resultJson.toString());
        try {
            // The nickname arrives URL-encoded; if decoding throws, it is kept as parsed.
            accountInfo.nickname = URLDecoder.decode(accountInfo.nickname, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            KTLog.e(TAG, "onScanResult, decode nick name fail, " + e.getMessage());
        }
        onLoginResult(true, 0, accountInfo, pullFrom);

        // The VIP list is handled after onLoginResult, so when the account was applied,
        // notifyVipStatusChanged sees it as unexpired.
        final JSONArray vip_infos = resultJson.optJSONArray("vip_infos");
        if (vip_infos != null) {
            List<VipInfo> vipInfos = parseVipInfoList(vip_infos);
            onVipList(vipInfos, true);
        }
    }

    @Override
    public void onVipInfoUpdated(VipInfo vipInfo) {
        notifyVipStatusChanged(vipInfo);
    }

    @Override
    public void onVipInfoRequestFailure(int code, String msg) {
        KTLog.e(TAG, "onVipInfoRequestFailure code=" + code + ", msg=" + msg);
    }

    @Override
    public void onJumpAppPage(int code, String msg) {
        WebStateNotifier.notifyError(this, code, msg);
    }

    /**
     * Intentionally empty.
     */
    public void onKeyEvent(int first, int second) {
    }

    /**
     * The refresh is delivered to account-status listeners as onAccountExpired on the main thread.
     */
    @Override
    public void onRefreshData() {
        postAccountRefreshed();
    }

    class LoginPollTask implements Runnable {

        String loginId;

        @Override
        public void run() {
            startLoginPoll(loginId);
        }
    }

    /**
     * The request carries the push channel's receive sequence and the login id. Event 1 reports
     * ready and polls again, event 2 hands the push message to onInfo, and any other event or a
     * failure polls again after 3 s. Every result is dropped once loginQrPending is false.
     */
    private void startLoginPoll(final String loginId) {
        ModelHelper.request(PushMsgPollModel.class, new ModelCallback<PushMsgPollModel>() {
            @Override
            public void onFailure() {
                if (!loginQrPending) {
                    KTLog.e(TAG, "startLoginPoll onFailure callback fail");
                    // 取消登录了
                    return;
                }
                loginPollTask.loginId = loginId;
                HandlerUtils.getWorkHandler().postDelayed(loginPollTask, 3 * 1000);
            }

            @Override
            public void onSuccess(PushMsgPollModel model) {
                if (!loginQrPending) {
                    KTLog.e(TAG, "startLoginPoll onSuccess callback fail");
                    // 取消登录了
                    return;
                }
                final int event = model.event;
                if (event == 1) {
                    onReady();
                    loginPollTask.loginId = loginId;
                    HandlerUtils.getWorkHandler().postDelayed(loginPollTask, 3 * 1000);
                } else if (event == 2) {
                    onInfo(model.pushMsg);
                } else {
                    loginPollTask.loginId = loginId;
                    HandlerUtils.getWorkHandler().postDelayed(loginPollTask, 3 * 1000);
                }
            }
        }, TvWebWssChannel.getInstance().getRecvSeq(), loginId);
    }

    /**
     * With loginMode 1 and no GUID yet, the request is deferred to a background wait. On success
     * the expiry timer is armed, the pending flag is set, and then the image is handed to the
     * callback.
     */
    private void requestLoginQrCode(final String loginId, boolean useHeartBeat) {
        if (loginMode == 1 && waitForGuidIfNeed(loginId, useHeartBeat)) {
            return;
        }

        ModelHelper.request(QrEncodeModel.class, new ModelCallback<QrEncodeModel>() {
            @Override
            public void onFailure() {
                // On failure the wsid is dropped and the callback told the code expired; the
                // stored callback itself is kept.
                clearWsid();
                QrLoginCallback callback = getLoginQrCodeCallback();
                if (callback == null) {
                    KTLog.e(TAG, "request qrcode failure, but loginQRCodeCallback is null, so callback fail");
                    return;
                }
                callback.onQrExpired();
            }

            @Override
            public void onSuccess(QrEncodeModel model) {
                QrLoginCallback callback = getLoginQrCodeCallback();
                if (callback == null) {
                    KTLog.e(TAG, "request success, but loginQRCodeCallback is null, so callback fail");
                    clearWsid();
                    return;
                }

                // A success without image bytes is treated like an expired code.
                if (model == null || model.qrCode == null) {
                    KTLog.e(TAG, "request success, but model or qrcode bytes is null");
                    clearWsid();
                    callback.onQrExpired();
                    return;
                }

                KTLoginQRCode qrCode = new KTLoginQRCode();
                qrCode.qrCodeBytes = model.qrCode;
                // 打开心跳之后设定二维码失效时间为45min
                if (useHeartBeat) {
                    HandlerUtils.getWorkHandler().postDelayed(qrCodeExpireTask, 45 * 60 * 1000);
                } else {
                    HandlerUtils.getWorkHandler().postDelayed(qrCodeExpireTask, 5 * 60 * 1000);
                    loginPollTask.loginId = loginId;
                    HandlerUtils.getWorkHandler().postDelayed(loginPollTask, 3 * 1000);
                }
                loginQrPending = true;
                callback.onQrLoaded(qrCode);
            }
        }, loginId);
    }

    @Override
    public void onVipInfo(VipAccountInfo vipAccountInfo) {
        postVipInfoChanged(vipAccountInfo);
    }

    private void postVipInfoChanged(VipAccountInfo vipAccountInfo) {
        HandlerUtils.postToMain(() -> notifyVipInfoChanged(vipAccountInfo));
    }

    /**
     * VipAccountInfo is converted to ErrorInfo and delivered to every account-status listener
     * through onAccountError.
     */
    private void notifyVipInfoChanged(VipAccountInfo vipAccountInfo) {
        ErrorInfo errInfo = DataObjectConverter.toVipProduct(vipAccountInfo);

        synchronized (accountStatusLock) {
            for (IKTAccountStatusListener vipInfoListener : accountStatusListeners) {
                vipInfoListener.onAccountError(errInfo);
            }
        }
    }

    @Override
    public void onPayType(IKTAccountStatusListener.KTPayForPlayableType payForPlayableType) {
        postPayForPlayable(payForPlayableType);
    }

    private void postPayForPlayable(IKTAccountStatusListener.KTPayForPlayableType payType) {
        HandlerUtils.postToMain(() -> notifyPayForPlayable(payType));
    }

    private void notifyPayForPlayable(IKTAccountStatusListener.KTPayForPlayableType payType) {
        synchronized (accountStatusLock) {
            for (IKTAccountStatusListener vipInfoListener : accountStatusListeners) {
                vipInfoListener.onPayForPlayable(payType);
            }
        }
    }

    /**
     * The cache is always updated; listeners are notified only for a login, with the current VIP
     * chosen by VipInfoManager.
     */
    @Override
    public void onVipList(List<VipInfo> vipInfos, boolean isLogin) {
        // VIP 状态更新
        VipInfoManager.getInstance().updateVipList(vipInfos);
        if (isLogin) {
            VipInfo vipInfo = VipInfoManager.getInstance().getCurrentVip();
            notifyVipStatusChanged(vipInfo);
        }
    }

    public void unregisterLoginStatusListener(AccountCallback accountCallback) {
        if (accountCallback == null) {
            KTLog.e(TAG, "unregisterLoginStatusListener fail: listener is null");
            return;
        }

        synchronized (loginListenerLock) {
            loginStatusListeners.remove(accountCallback);
        }
    }

    /**
     * Only signals the co-binding delegate through onCoBindingError; it does nothing without a
     * delegate.
     */
    public void doLogin() {
        if (accountHandleDelegate != null) {
            KTLog.i(TAG, "doLogin");
            accountHandleDelegate.onCoBindingError();
        }
    }

    /**
     * sendLogoutRequest reads the cookie before clearLocalAccount empties it, so the logout call
     * still carries the old session. Renewal is stopped first so no timed request follows.
     * Listeners always hear of the logout through notifyRemoteLogout, with null when there was no
     * account.
     */
    public void doLogout() {
        AccountInfo oldAccount = null;
        if (account != null) {
            oldAccount = account.copy();
        }

        if (accountRenewalHandler != null) {
            accountRenewalHandler.stop();
            accountRenewalHandler.cancel();
        }

        // 调用接口完成登出
        sendLogoutRequest(oldAccount);
        clearLocalAccount();

        KTLog.d(TAG, "doLogout account=" + oldAccount);
        notifyRemoteLogout(oldAccount);
    }

    /** The vuid of the last account signed in, which every sign-in hands to the other side (notifyLoginSuccess). */
    public String getLastLoginVuid() {
        // onLoginResult writes this through recordLogin on each successful scan, before any
        // authorization step.
        return AccountStorage.lastLoginVuserId();
    }

    public boolean logoutByVuid(String vuid) {
        // Logs out only when vuid matches the local account. Local history and follows are
        // cleared only when it does.
        if (account == null || !TextUtils.equals(account.vUserId, vuid)) {
            KTLog.i(TAG, "[VideoRemote]doLogout fail, account is null, or vuid is not " +
                    "same with local vuid");
            return false;
        }
        doLogout();
        HistoryManagerHelper.clearHistory(false);
        FollowApi.cleanFollows(null);
        return true;
    }

    /**
     * Order: the account's own appId, then the fixed WX id for an unexpired wx login, then the
     * fixed QQ id. Example: an unexpired wx account with an empty appId gets the WX id; any
     * expired account gets the QQ id.
     */
    public String getAppId() {
        if (account != null && !isExpired() && !TextUtils.isEmpty(account.appId)) {
            return account.appId;
        }

        // 微信登录，使用WX的APPID
        if (!isExpired() && TextUtils.equals(getKtLogin(), "wx")) {
            return "YOUR_WX_APP_ID";
        }

        // 其他走默认的
        return "YOUR_QQ_APP_ID";
    }

    /**
     * Empty when expired or absent, unlike getVuSession and getVUserId, which return the stored
     * values even for an expired account.
     */
    public String getAccessToken() {
        return isExpired() ? "" : (account == null ? "" : account.accessToken);
    }

    public String getVuSession() {
        return account != null ? account.vuSession : "";
    }

    public String getVUserId() {
        return account != null ? account.vUserId : "";
    }

    /**
     * 获取当前登录账号的openId。
     * @return open id，如果未登录或已过期，返回空字符串
     */
    public String getOpenId() {
        return (isExpired() || account == null) ? "" : account.openId;
    }

    /**
     * Uses the account's appId only for an unexpired qq login with a non-empty value; every other
     * case gets the fixed QQ id.
     */
    public String getQqAppId() {
        // 获取qq的appid，其他情况返回默认QQ appid
        String appId = "";
        boolean isExpired = isExpired();
        if (account != null && !isExpired
                && TextUtils.equals(getKtLogin(), "qq")) {
            appId = account.appId;
        }
        if (TextUtils.isEmpty(appId)) {
            appId = "YOUR_QQ_APP_ID";
        }
        return appId;
    }

    /**
     * Builds semicolon-separated name=value pairs for HttpHelper. appid and oauth_consumer_key
     * share one value, as do kt_userid and uin. A null field is written as the text null by
     * StringBuilder, and with no account the result is an empty string.
     */
    public String buildCookie() {
        if (account == null) {
            KTLog.e(TAG, "getCookie fail: mAccount is null");
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("kt_login=");
        sb.append(account.ktLogin);
        sb.append(";vuserid=");
        sb.append(account.vUserId);
        sb.append(";vusession=");
        sb.append(account.vuSession);
        // getAppId checks expiry, so an expired account is sent with the fixed QQ id.
        String appId = getAppId();
        sb.append(";appid=");
        sb.append(appId);
        sb.append(";oauth_consumer_key=");
        sb.append(appId);
        sb.append(";openid=");
        sb.append(account.openId);
        sb.append(";access_token=");
        sb.append(account.accessToken);
        sb.append(";kt_userid=");
        sb.append(account.ktUserId);
        sb.append(";uin=");
        sb.append(account.ktUserId);
        sb.append(";main_login=");
        sb.append(account.mainLogin);
        sb.append(";caller_id=");
        sb.append(account.callerId);
        sb.append(";kt_func_flag=0");
        String nickName = "";

        // 动态扩展qq和微信的参数
        ExtendCookieConfig extendCookieConfig = ExtendCookieConfig.getData();
        // A configured extension replaces the default kt_login_support pair instead of being added
        // to it.
        if (extendCookieConfig != null && !TextUtils.isEmpty(extendCookieConfig.extendCookie)) {
            sb.append(";").append(extendCookieConfig.extendCookie);
        } else {
            sb.append(";kt_login_support=qq,wx,ph");
        }

        // Encoded so that characters such as ; or = cannot break the cookie format; an empty
        // nickname stays empty.
        try {
            if (!TextUtils.isEmpty(account.ktNickName)) {
                nickName = URLEncoder.encode(account.ktNickName, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            KTLog.printStackTrace(e);
        }
        sb.append(";kt_nick_name=");
        sb.append(nickName);

        return sb.toString();
    }

    public AccountInfo getAccount() {
        return account;
    }

    public String getKtUserId() {
        return account != null ? account.ktUserId : "";
    }

    public String getKtLogin() {
        return account != null ? account.ktLogin : "";
    }

    /**
     * Both factory methods wrap the view in centered FrameLayout params of the given size and
     * attach the page load listener.
     */
    public LoginWebLayout createLoginWebView(Activity activity, int width, int height, int pullFrom,
                                             IKTLoginCallback webLoadListener) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;
        LoginWebLayout webView = new LoginWebLayout(activity, width, height, pullFrom);
        webView.setLayoutParams(layoutParams);
        webView.setWebPageLoadListener(webLoadListener);
        return webView;
    }

    public PayLayout createPayWebView(Activity activity, int width, int height,
                                      PlaybackInfo playInfoHolder, IKTLoginCallback webLoadListener) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;
        PayLayout webView = new PayLayout(activity, width, height, playInfoHolder);
        webView.setLayoutParams(layoutParams);
        webView.setWebPageLoadListener(webLoadListener);
        return webView;
    }

    /**
     * Receives coded error messages from the notify*Delegate methods.
     */
    private IKTErrorListener accountCallback;


    /**
     * Guarded by callbackLock together with loginMode; every end of a login attempt nulls it, so
     * later callbacks find it missing and stop.
     */
    private QrLoginCallback loginQRCodeCallback;
    /**
     * 1 makes requestLoginQrCode wait for a GUID and is passed to onLoginResult as pullFrom; 0
     * when no login is running.
     */
    private int loginMode = 0;

    private QrLoginCallback getLoginQrCodeCallback() {
        synchronized (callbackLock) {
            return loginQRCodeCallback;
        }
    }

    /**
     * Cancels every timer of an earlier attempt before storing the new callback. With scan
     * reporting on, the push channel gets 5 s to connect before reconnectLogin; otherwise the QR
     * is requested directly with polling.
     */
    public void startLoginQr(QrLoginCallback loginQRCodeCallback, int loginMode) {
        HandlerUtils.getWorkHandler().removeCallbacks(qrCodeExpireTask);
        HandlerUtils.getWorkHandler().removeCallbacks(loginPollTask);
        HandlerUtils.getWorkHandler().removeCallbacks(wsidRetryTask);
        synchronized (callbackLock) {
            this.loginQRCodeCallback = loginQRCodeCallback;
            this.loginMode = loginMode;
        }
        WsidManager.getInstance().obtainWsid(new WsidCallback() {
            @Override
            public void onError() {
                QrLoginCallback callback = getLoginQrCodeCallback();
                if (callback == null) {
                    KTLog.e(TAG, "request wsid failure, but loginQRCodeCallback is null, so callback fail");
                    return;
                }
                callback.onQrExpired();
                synchronized (callbackLock) {
                    AccountManager.this.loginQRCodeCallback = null;
                    AccountManager.this.loginMode = 0;
                }
            }

            @Override
            public void onWsidReady(String wsid) {
                synchronized (wsidLock) {
                    AccountManager.this.wsid = wsid;
                }
                if (ScanReportEvent.isReportEnabled()) {
                    ScanReportEvent.setScanInfo(wsid);
                    // Reset so that onConnected for this new attempt is accepted again.
                    pushConnectTimedOut = false;
                    HandlerUtils.getWorkHandler().removeCallbacks(wsidRetryTask);
                    HandlerUtils.getWorkHandler().postDelayed(wsidRetryTask, 5 * 1000);
                } else {
                    requestLoginQrCode(wsid, false);
                }
            }
        });
    }

    private final Object callbackLock = new Object();
    private final Object wsidLock = new Object();
    /**
     * True from the QR being shown until a scan result or cancellation; polling, disconnect and
     * network-loss handling check it.
     */
    private volatile boolean loginQrPending;
    /**
     * Empty string after clearWsid; readers copy it under wsidLock.
     */
    private String wsid;
    private int pendingLoginRet;
    private String pendingLoginParam;

    /**
     * Skipped when the account has no callerId; the response is only logged and does not affect
     * local state.
     */
    private void sendLogoutRequest(AccountInfo account) {
        if (account == null) {
            KTLog.e(TAG, "sendLogoutRequest failed : account = null");
            return;
        }
        if (TextUtils.isEmpty(account.callerId)) {
            KTLog.e(TAG, "sendLogoutRequest failed : vuserid = " + account.vUserId + " ; callerId = null");
            return;
        }
        StringRequest request = new LogoutRequest(true);
        request.setCookie(HttpHelper.getCookie());
        HttpHelper.send(request, new StringCallbackRequest() {
            @Override
            public void onFailure(ResponseCallback.RespError error) {
                KTLog.e(TAG, "sendLogoutRequest failed : " + error);
            }

            @Override
            public void onSuccess(String jsonString, boolean fromCache) {
                KTLog.i(TAG, "sendLogoutRequest success : " + jsonString);
            }
        });
        KTLog.i(TAG, "sendLogoutRequest begin : vuid = " + account.vUserId);
    }

    /**
     * Runs on the compute pool and blocks up to 5 s for a GUID. An empty result or any exception
     * fails the QR on the main thread; otherwise requestLoginQrCode runs again and checks
     * AppConfig.getTvGuid before requesting.
     */
    private void retryLoginAfterGuid(final String wsid, final boolean isUseHeartBeat) {
        boolean genGuidFailed = true;
        try {
            genGuidFailed = TextUtils.isEmpty(GuidProvider.getGuid(5 * 1000));
        } catch (Exception e) {
            genGuidFailed = true;
        }
        KTLog.e(TAG, "waitForGuidIfNeed : genGuidFailed = " + genGuidFailed);
        if (genGuidFailed) {
            HandlerUtils.postToMain(() -> onGuidFailed());
        } else {
            requestLoginQrCode(wsid, isUseHeartBeat);
        }
    }

    /**
     * Reports the QR as expired and clears the callback and mode, ending this attempt.
     */
    private void onGuidFailed() {
        QrLoginCallback callback = getLoginQrCodeCallback();
        if (callback == null) {
            KTLog.e(TAG, "waitForGuidIfNeed : failed and callback is Null ");
            return;
        }
        callback.onQrExpired();
        synchronized (callbackLock) {
            loginQRCodeCallback = null;
            loginMode = 0;
        }
    }

    /**
     * Updates and reports only the given object, never the local account. A failure with code
     * 30001 marks it expired; a success with ret 0 refreshes its credentials; ret -1 or an
     * unusable body reports nothing; any other ret marks it expired.
     */
    private void checkAccountExpired(final AccountInfo checkedAccount) {
        HttpHelper.send(new AccountCheckRequest(checkedAccount), new ResponseCallback<String>() {
            @Override
            public void onFailure(ResponseCallback.RespError error) {
                int bizCode = error.bizCode;
                if ((bizCode <= 0 ? error.errCode : bizCode) == 30001) {
                    KTLog.i(TAG, "[VideoRemote]checkAccountExpired response fail account is Expired");
                    checkedAccount.expired = true;
                    if (accountStatusListener != null) {
                        accountStatusListener.onAccountLogin(DataObjectConverter.toKTAccountInfo(checkedAccount));
                    }
                }
            }

            @Override
            public void onSuccess(String jsonString, boolean fromCache) {
                AccountRenewalResultDTO resultDTO =
                        JsonUtils.getGson().fromJson(jsonString, AccountRenewalResultDTO.class);
                if (resultDTO != null && resultDTO.result != null && resultDTO.data != null) {
                    KTLog.i(TAG, "checkAccountExpired response onSuccess ret=" + resultDTO.result.ret);
                    int ret = resultDTO.result.ret;
                    if (ret == 0) {
                        AccountRenewalInfoDTO data = resultDTO.data;
                        checkedAccount.accessToken = data.accessToken;
                        checkedAccount.vUserId = data.vUserId;
                        checkedAccount.vuSession = data.vuSession;
                        checkedAccount.expired = false;
                        if (accountStatusListener != null) {
                            accountStatusListener.onAccountLogin(
                                    DataObjectConverter.toKTAccountInfo(checkedAccount));
                        }
                    } else if (ret != -1) {
                        KTLog.i(TAG, "[VideoRemote]checkAccountExpired onSuccess but account is Expired");
                        checkedAccount.expired = true;
                        if (accountStatusListener != null) {
                            accountStatusListener.onAccountLogin(
                                    DataObjectConverter.toKTAccountInfo(checkedAccount));
                        }
                    }
                    return;
                }
                KTLog.i(TAG, "[VideoRemote]checkAccountExpired response fail result is null");
            }
        });
    }

    @Override
    public void onLoginResult(boolean success, int reason, final AccountInfo account,
            final int pullFrom) {
        KTLog.i(TAG, "onLoginCallback success=" + success + ", reason=" + reason + ", account=" + account
                + ", pullFrom=" + pullFrom);
        // Failure goes to remoteLoginListener when pullFrom is 1, otherwise to the login-status
        // listeners.
        if (!success) {
            if (pullFrom != 1) {
                notifyLoginStatusChanged(false, null);
                return;
            }
            AccountCallback listener = remoteLoginListener;
            if (listener != null) {
                listener.onLoginStateChanged(false, null);
            }
            return;
        }

        // Recorded before the authorization step, so even a rejected authorization updates the
        // last-login vuid.
        AccountStorage.recordLogin(account.vUserId, AppConfig.getTvGuid());
        boolean authorized = AccountBindAuthManager.getInstance().isAgreed(account.vUserId);
        if (!authorized && tryAuthBeforeLogin(account, pullFrom)) {
            return;
        }
        applyLoginAccount(account);
        // Example: not agreed, dialog ready, pullFrom 2 means the account is applied now and
        // notifyLoginSuccess waits for onAuthorized; with the dialog not ready, both happen here.
        if (authorized || !AccountBindAuthManager.getInstance().isDialogReady()) {
            notifyLoginSuccess(account, pullFrom);
        }
    }

    /**
     * 登录成功时替换当前账号
     */
    private void applyLoginAccount(AccountInfo account) {
        // Clearing first wipes the previous account's storage, cookie and VIP data. Renewal starts
        // last because startAutoAccountRenewal returns early while the field is null.
        clearLocalAccount();
        synchronized (accountLock) {
            this.account = account;
        }
        saveAndApplyAccount(account);
        notifyLoginStatusChanged(true, account);
        startAutoAccountRenewal();
    }

    private void notifyLoginStatusChanged(final boolean success, final AccountInfo account) {
        HandlerUtils.postToMain(() -> notifyLoginStatus(account, success));
    }

    private void clearWsid() {
        synchronized (wsidLock) {
            wsid = "";
        }

        ScanReportEvent.clearScanInfo();
    }

    /**
     * Resets the stat vuid, stored account, saved cookie and VIP cache along with the field.
     */
    private void clearLocalAccount() {
        synchronized (accountLock) {
            account = null;
        }
        StatReporter2.vuid = "";
        AccountStorage.clear();
        HttpHelper.saveCookie("");
        VipInfoManager.getInstance().clear();
    }

    /**
     * The callback is read before it is cleared, so it is still notified once.
     */
    private void notifyLoginQrFailure() {
        QrLoginCallback callback = getLoginQrCodeCallback();
        synchronized (callbackLock) {
            loginQRCodeCallback = null;
            loginMode = 0;
        }
        if (callback != null) {
            callback.onQrExpired();
        }
    }

    private void notifyLoginSuccess(AccountInfo account, int pullFrom) {
        KTAccountInfo accountInfo = DataObjectConverter.toKTAccountInfo(account);
        VipInfo vipInfo = VipInfoManager.getInstance().getCurrentVip();
        if (vipInfo != null) {
            accountInfo.isVip = vipInfo.isVip;
        }
        // pullFrom 1 gives login scene 1, and any other value gives 0. Without remoteLoginListener
        // the login is handed to AccountApi.login instead.
        accountInfo.loginScenes = pullFrom == 1 ? 1 : 0;
        AccountCallback listener = remoteLoginListener;
        if (listener != null) {
            listener.onLoginStateChanged(true, accountInfo);
        } else {
            KTLog.i(TAG, "[VideoRemote]onLoginCallback RemoteLoginStatusListener is null, call loginToProvider");
            AccountApi.getInstance().login(accountInfo);
        }
    }

    private void postAccountRefreshed() {
        HandlerUtils.postToMain(() -> notifyAccountRefreshed());
    }

    private void notifyAccountRefreshed() {
        synchronized (accountStatusLock) {
            for (IKTAccountStatusListener accountStatusListener : accountStatusListeners) {
                accountStatusListener.onAccountExpired();
            }
        }
    }

    private void postAccountInitialized() {
        HandlerUtils.postToMain(() -> notifyAccountInitialized());
    }

    /**
     * Every account-status listener hears on the main thread. The single accountStatusListener is
     * called synchronously on this thread, and only when the account's vuid matches the remote
     * vuid.
     */
    private void notifyAccountUpdated(final AccountInfo accountInfo) {
        HandlerUtils.postToMain(() -> notifyAccountRenewed(accountInfo));


        String vuidRemote = AccountApi.getInstance().getRemoteVuid();
        if (accountInfo == null || !TextUtils.equals(vuidRemote, accountInfo.vUserId)) {
            // 不是远程账号时不通知远程监听
            return;
        }
        IKTAccountStatusListener listener = accountStatusListener;
        if (listener != null) {
            listener.onAccountLogin(DataObjectConverter.toKTAccountInfo(accountInfo));
        }
    }

    private void notifyAccountRenewed(AccountInfo account) {
        KTAccountInfo accountInfo = DataObjectConverter.toKTAccountInfo(account);
        synchronized (accountStatusLock) {
            for (IKTAccountStatusListener accountStatusListener : accountStatusListeners) {
                accountStatusListener.onAccountLogin(accountInfo);
            }
        }
    }

    private void notifyLoginStatus(AccountInfo account, boolean isLogin) {
        KTAccountInfo accountInfo = DataObjectConverter.toKTAccountInfo(account);
        synchronized (loginListenerLock) {
            for (AccountCallback loginStatusListener : loginStatusListeners) {
                loginStatusListener.onLoginStateChanged(isLogin, accountInfo);
            }
        }
    }

    private IKTCoBindingListener accountHandleDelegate;

    /**
     * Login-status listeners always get onUserInfo on the main thread. The remote listener is told
     * only for the remote vuid, and for an expired account the co-binding delegate first gets
     * onCoBindingStart.
     */
    private void notifyRemoteLogout(AccountInfo accountInfo) {
        HandlerUtils.postToMain(() -> dispatchRemoteLogout(accountInfo));
        String vuidRemote = AccountApi.getInstance().getRemoteVuid();
        if (accountInfo != null && TextUtils.equals(vuidRemote, accountInfo.vUserId)
                && remoteLoginListener != null) {
            if (accountInfo.expired) {
                IKTCoBindingListener delegate = accountHandleDelegate;
                if (delegate != null) {
                    delegate.onCoBindingStart();
                }
            }
            remoteLoginListener.onUserInfo(DataObjectConverter.toKTAccountInfo(accountInfo));
        }
    }

    private void dispatchRemoteLogout(AccountInfo account) {
        KTAccountInfo accountInfo = DataObjectConverter.toKTAccountInfo(account);
        synchronized (loginListenerLock) {
            for (AccountCallback loginStatusListener : loginStatusListeners) {
                loginStatusListener.onUserInfo(accountInfo);
            }
        }
    }

    /**
     * Account-status listeners get onAccountLogout on the main thread; the single remote listener
     * instead gets onAccountLogin with the flagged account, preceded by onCoBindingStart when it
     * is expired.
     */
    private void notifyAccountLogout(AccountInfo accountInfo) {
        HandlerUtils.postToMain(() -> dispatchAccountLogout(accountInfo));
        String vuidRemote = AccountApi.getInstance().getRemoteVuid();
        if (accountInfo != null && TextUtils.equals(vuidRemote, accountInfo.vUserId)
                && accountStatusListener != null) {
            if (accountInfo.expired) {
                IKTCoBindingListener delegate = accountHandleDelegate;
                if (delegate != null) {
                    delegate.onCoBindingStart();
                }
            }
            accountStatusListener.onAccountLogin(DataObjectConverter.toKTAccountInfo(accountInfo));
        }
    }

    private void dispatchAccountLogout(AccountInfo account) {
        KTAccountInfo accountInfo = DataObjectConverter.toKTAccountInfo(account);
        synchronized (accountStatusLock) {
            for (IKTAccountStatusListener accountStatusListener : accountStatusListeners) {
                accountStatusListener.onAccountLogout(accountInfo);
            }
        }
    }

    /**
     * buildCookie reads the field, not the argument, so callers set account before calling. The
     * cookie is saved before listeners and the VIP request run so that those requests carry the
     * new session.
     */
    private void saveAndApplyAccount(AccountInfo account) {
        StatReporter2.vuid = account.vUserId;
        AccountStorage.saveAccount(account);
        HttpHelper.saveCookie(buildCookie());
        notifyAccountUpdated(account);
        requestVipInfo();
    }

    private void notifyCurrentVipStatus() {
        VipInfo vipInfo = VipInfoManager.getInstance().getCurrentVip();
        if (vipInfo != null) {
            notifyVipStatusChanged(vipInfo);
        }
    }

    /**
     * Dropped for an expired or absent account. Listeners get onSessionUpdated on the main thread;
     * the remote listener's copy has isVip set only when vip is true and not expired.
     */
    private void notifyVipStatusChanged(VipInfo vipInfo) {
        if (isExpired()) {
            KTLog.i(TAG, "notifyVipStatusChanged ignore, because account is expired");
            return;
        }
        KTAccountInfo accountInfo = DataObjectConverter.toKTAccountInfo(account);
        QueryResult vipStatus = DataObjectConverter.toVipPurchaseInfo(vipInfo);
        HandlerUtils.postToMain(() -> notifyVipStatus(accountInfo, vipStatus));

        String vuidRemote = AccountApi.getInstance().getRemoteVuid();
        if (accountInfo != null && TextUtils.equals(vuidRemote, accountInfo.vUserId)) {
            if (vipStatus != null) {
                accountInfo.isVip = vipStatus.vip && !vipStatus.isExpired;
            }
            IKTAccountStatusListener listener = accountStatusListener;
            if (listener != null) {
                listener.onAccountLogin(accountInfo);
            }
        }
    }

    private void notifyVipStatus(KTAccountInfo accountInfo, QueryResult vipStatus) {
        synchronized (accountStatusLock) {
            for (IKTAccountStatusListener accountStatusListener : accountStatusListeners) {
                accountStatusListener.onSessionUpdated(accountInfo, vipStatus);
            }
        }
    }

    /**
     * Codes used here are 2 from the expiry timer and 3 on network loss; polling stops and the
     * wsid is cleared before the callback hears on the main thread.
     */
    private void cancelLoginWithCode(int result) {
        loginQrPending = false;
        HandlerUtils.getWorkHandler().removeCallbacks(loginPollTask);
        clearWsid();
        HandlerUtils.postToMain(() -> notifyLoginFailure(result));
    }

    private void notifyLoginFailure(int result) {
        QrLoginCallback callback = getLoginQrCodeCallback();
        synchronized (callbackLock) {
            loginQRCodeCallback = null;
            loginMode = 0;
        }
        if (callback == null) {
            return;
        }
        callback.onQrState(result);
    }

    /**
     * With no remote account nothing happens; with no local one the remote account is bound; with
     * differing vuids the co-binding delegate gets onCoBindingCancel.
     */
    private void checkRemoteAccountSame() {
        AccountInfo remote = AccountApi.getInstance().getAccount();
        KTLog.i(TAG, "[VideoRemote]checkRemoteAccountIsSameWithLocalAccount account=" + remote);
        if (remote == null) {
            return;
        }
        // 没有账号, 设置远程账号
        AccountInfo current = account;
        if (current == null) {
            switchAccount(remote, null);
            return;
        }

        if (!TextUtils.equals(remote.vUserId, current.vUserId)) {
            if (accountHandleDelegate != null) {
                accountHandleDelegate.onCoBindingCancel();
            }
        }
    }

    // GUID 未就绪时，在后台等待 GUID 后再请求二维码
    private boolean waitForGuidIfNeed(String wsid, boolean useHeartBeat) {
        // A known GUID lets the caller request at once; otherwise the wait runs on the compute
        // pool and true tells the caller to return.
        if (!TextUtils.isEmpty(AppConfig.getTvGuid())) {
            return false;
        }
        KTLog.e(TAG, "waitForGuidIfNeed : start");
        ThreadPools.executeCompute(() -> retryLoginAfterGuid(wsid, useHeartBeat));
        return true;
    }
}
