/*
 * Keeps a per-vuid record of binding authorizations. The records are stored as a JSON list under
 * account_auth_list in the account_auth LiteSharedPreferences store and loaded into an in-memory
 * map when the singleton is created. authorize records a 90-day grant and starts checkAuth; reject
 * and cancelAuth drop the record and stop the check. checkAuth reschedules itself on the work
 * handler every 60 seconds until the grant has expired and a dialog interceptor is registered, and
 * then it shows the authorization dialog instead. The map is guarded by the static LOCK, while the
 * dialog and callback are plain fields set by setAuthDialog and showAuthDialog.
 */
package com.tencent.smartscreen.video.account.auth;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.storage.LiteSharedPreferences;
import com.tencent.qqlivetv.base.utils.HandlerUtils;
import com.tencent.qqlivetv.base.utils.JsonUtils;
import com.tencent.smartscreen.video.account.AccountInfo;
import com.tencent.smartscreen.video.account.AccountManager;
import com.tencent.smartscreen.video.api.IKTAccountInterceptor;
import com.tencent.smartscreen.video.api.KTRangeChecker;
import com.tencent.smartscreen.video.utils.DataObjectConverter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountBindAuthManager {
    private static final Object LOCK = new Object();

    private IKTAccountInterceptor authDialog;
    private AuthCallback authCallback;

    /**
     * Keyed by vuid; it mirrors the stored list, since each change under LOCK rewrites the whole
     * list.
     */
    private final HashMap<String, AccountBindAuthData> authDataMap = new HashMap<>();
    /**
     * A single shared Runnable, so at most one check can be pending at a time.
     */
    private final AuthCheckTask retryTask = new AuthCheckTask();
    private final LiteSharedPreferences authStorage;

    public static AccountBindAuthManager getInstance() {
        return SingletonHolder.instance;
    }

    private AccountBindAuthManager() {
        authStorage = LiteSharedPreferences.open("account_auth");
        // Runs once, during singleton construction, so the map is filled before any getInstance
        // caller can use it.
        loadFromStore();
    }

    private void loadFromStore() {
        synchronized (LOCK) {
            // Only the empty check is under LOCK; the store read happens afterwards.
            if (!authDataMap.isEmpty()) {
                return;
            }
        }
        String listString = authStorage.readString("account_auth_list");
        KTLog.i("AccountBindAuthManager", "[VideoRemote]loadAccountAuthDataFromStore list=" + listString);
        if (TextUtils.isEmpty(listString)) {
            return;
        }
        try {
            // A malformed entry or a missing key throws JSONException and ends the loop, so
            // entries before it stay loaded and the later ones are dropped.
            synchronized (LOCK) {
                JSONArray jsonArray = new JSONArray(listString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    AccountBindAuthData accountAuthData = new AccountBindAuthData();
                    accountAuthData.vuid = object.getString("vuid");
                    accountAuthData.authTime = object.getLong("authTime");
                    accountAuthData.expiredTime = object.getLong("expiredTime");
                    // A vuid that appears twice in the stored list keeps its last entry.
                    authDataMap.put(accountAuthData.vuid, accountAuthData);
                }
            }
        } catch (JSONException e) {
            KTLog.printStackTrace(e);
        }
    }

    private void saveToStore() {
        // Serializes the whole map and replaces the previous value; each caller holds LOCK, so the
        // map cannot change during serialization.
        String json = JsonUtils.listToJsonString(new ArrayList<>(authDataMap.values()));
        KTLog.i("AccountBindAuthManager", "[VideoRemote]updateAccountAuthDataToStore list=" + json);
        authStorage.writeString("account_auth_list", json);
    }

    /**
     * 同意授权
     */
    public void authorize(AccountInfo accountInfo) {
        if (accountInfo == null || TextUtils.isEmpty(accountInfo.vUserId)) {
            KTLog.e("AccountBindAuthManager", "[VideoRemote]agree fail, vuid is empty");
            return;
        }
        // An existing record is renewed in place, so agreeing again only moves both times forward.
        synchronized (LOCK) {
            AccountBindAuthData accountAuthData = authDataMap.get(accountInfo.vUserId);
            if (accountAuthData == null) {
                accountAuthData = new AccountBindAuthData();
                accountAuthData.vuid = accountInfo.vUserId;
                authDataMap.put(accountAuthData.vuid, accountAuthData);
            }
            accountAuthData.authTime = System.currentTimeMillis();
            // 90 days in milliseconds: 90*24*60*60 = 7,776,000 as an int, and the trailing 1000L
            // makes the last multiplication long, giving 7,776,000,000, which would overflow an
            // int.
            accountAuthData.expiredTime = accountAuthData.authTime + 90 * 24 * 60 * 60 * 1000L;
            KTLog.i("AccountBindAuthManager", "[VideoRemote]authorize data=" + accountAuthData);
            saveToStore();
        }

        // The grant was just written, so it is not expired and this reschedules the check for 60
        // seconds later.
        checkAuth(accountInfo);

        // Reads the field once, so a concurrent showAuthDialog cannot swap the callback between
        // the null check and the call.
        AuthCallback callback = authCallback;
        if (callback != null) {
            callback.onAuthorized(accountInfo.vUserId);
        }
    }

    public void cancelAuth(AccountInfo accountInfo) {
        if (accountInfo == null || TextUtils.isEmpty(accountInfo.vUserId)) {
            KTLog.e("AccountBindAuthManager", "[VideoRemote]cancel fail, vuid is empty");
            return;
        }
        // When no record exists there is nothing to remove, so the store is not rewritten and the
        // delegate is not notified.
        if (!isAgreed(accountInfo.vUserId)) {
            KTLog.i("AccountBindAuthManager", "[VideoRemote]cancel skip, because it is not agree");
            return;
        }
        synchronized (LOCK) {
            authDataMap.remove(accountInfo.vUserId);
            saveToStore();
        }
        cancelCheck();
        // Notified only after the record is gone and the pending check is cancelled.
        AccountManager.getInstance().notifyAuthDelegate(accountInfo.vUserId);
    }

    /**
     * True for any stored record, expired or not; expiry is tested separately by isAuthExpired.
     */
    public boolean isAgreed(String vuid) {
        if (TextUtils.isEmpty(vuid)) {
            return false;
        }
        synchronized (LOCK) {
            AccountBindAuthData accountAuthData = authDataMap.get(vuid);
            return accountAuthData != null;
        }
    }

    public boolean isAuthExpired(String vuid) {
        if (TextUtils.isEmpty(vuid)) {
            return true;
        }
        long expiredTime;
        synchronized (LOCK) {
            AccountBindAuthData accountAuthData = authDataMap.get(vuid);
            KTLog.i("AccountBindAuthManager", "[VideoRemote]isAuthExpired data=" + accountAuthData +
                    ", current=" + System.currentTimeMillis());
            // A missing record maps to expiredTime 0, which is always before the current time, so
            // an unknown vuid counts as expired.
            expiredTime = accountAuthData == null ? 0 : accountAuthData.expiredTime;
        }
        // Example: a grant made at time T expires at T + 7,776,000,000; the test is strict, so it
        // still reads as not expired at exactly that millisecond.
        return expiredTime < System.currentTimeMillis();
    }


    public boolean isDialogReady() {
        return authDialog != null;
    }

    public void reject(AccountInfo accountInfo) {
        if (accountInfo == null || TextUtils.isEmpty(accountInfo.vUserId)) {
            KTLog.e("AccountBindAuthManager", "[VideoRemote]reject fail, vuid is empty");
            return;
        }
        // The callback hears the rejection even when no grant was stored; only the removal below
        // is skipped in that case.
        AuthCallback callback = authCallback;
        if (callback != null) {
            callback.onRejected(accountInfo.vUserId);
        }
        if (!isAgreed(accountInfo.vUserId)) {
            KTLog.i("AccountBindAuthManager", "[VideoRemote]reject skip, because it is not agree");
            return;
        }
        synchronized (LOCK) {
            authDataMap.remove(accountInfo.vUserId);
            saveToStore();
        }
        cancelCheck();
    }

    public void setAuthDialog(IKTAccountInterceptor authDialog) {
        this.authDialog = authDialog;
    }

    /**
     * 展示授权弹窗
     */
    public boolean showAuthDialog(int scene, AccountInfo account, AuthCallback callback) {
        if (authDialog == null) {
            KTLog.e("AccountBindAuthManager", "[VideoRemote]showAuthDialog fail, because mAccountAuthDialog is null");
            return false;
        }
        // A scene that KTRangeChecker rejects fails before the callback is replaced.
        if (!KTRangeChecker.isInRange(scene)) {
            KTLog.e("AccountBindAuthManager", "[VideoRemote]showAuthDialog fail, showDialogScenes is invalid");
            return false;
        }
        // Replaces any earlier callback, so authorize and reject report to whichever callback the
        // latest showAuthDialog set.
        authCallback = callback;
        return authDialog.shouldHandleAccount(scene, DataObjectConverter.toKTAccountInfo(account));
    }

    public void checkAuth(AccountInfo account) {
        // Clearing first keeps at most one pending check, even when checkAuth is called while a
        // check is already posted.
        HandlerUtils.getWorkHandler().removeCallbacks(retryTask);
        // An expired grant with no dialog registered falls through to the else branch and keeps
        // polling.
        if (isAuthExpired(account.vUserId) && authDialog != null) {
            // Uses scene 4. No retry is posted on this path, so polling stops here until a later
            // checkAuth call, such as the one in authorize, restarts it.
            showAuthDialog(4, account, new AuthCallback() {
                @Override
                public void onRejected(String vuid) {
                    // A rejection of this dialog is reported through notifyRenewDelegate.
                    AccountManager.getInstance().notifyRenewDelegate(vuid);
                }

                @Override
                public void onAuthorized(String vuid) {
                    // Agreeing is reported through notifyAuthFailDelegate; by then authorize has
                    // already stored a new grant and rescheduled the check.
                    AccountManager.getInstance().notifyAuthFailDelegate(vuid);
                }
            });
        } else {
            // Overwrites the account of the shared task, so the next check runs for the most
            // recent caller's account.
            retryTask.account = account;
            HandlerUtils.getWorkHandler().postDelayed(retryTask, 60 * 1000);
        }
    }

    public void cancelCheck() {
        HandlerUtils.getWorkHandler().removeCallbacks(retryTask);
    }

    /**
     * Calls through the singleton rather than holding a manager reference; checkAuth sets the
     * account before each post.
     */
    private static class AuthCheckTask implements Runnable {
        AccountInfo account;

        @Override
        public void run() {
            AccountBindAuthManager.getInstance().checkAuth(account);
        }
    }

    /**
     * The instance, and with it the store load, is created on the first getInstance call, and
     * class initialization makes that happen once.
     */
    private static final class SingletonHolder {
        private static final AccountBindAuthManager instance = new AccountBindAuthManager();
    }
}
