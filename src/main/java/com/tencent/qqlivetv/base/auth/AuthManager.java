/*
 * Obtains and keeps an access token in two HTTP steps: a nonce request, then a token request. The
 * token request's Authorization parameter signs the credentials, package name, timestamp and nonce
 * with the secret key. initAuth stores the credentials, restores an unexpired cached token,
 * throttles repeated inits and starts the flow. Each success stores the token under sAuthDataLock,
 * caches it, resets retries and arms a timer that renews it MIN_TTL before expiry. Failures go to
 * backoff RetryHandlers or, in passive mode, to a flag that the next getAuthData consumes. Network
 * reconnects resume a pending init or start a renewal.
 */
package com.tencent.qqlivetv.base.auth;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qqlivetv.base.http.HttpRequestBuilder;
import com.tencent.qqlivetv.base.http.ResponseCallback;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.net.NetworkManager;
import com.tencent.qqlivetv.base.security.CryptoUtils;
import com.tencent.qqlivetv.base.storage.LiteSharedPreferences;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.qqlivetv.base.throttle.ThrottleHandler;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.base.utils.DebugConfig;
import com.tencent.qqlivetv.base.utils.HandlerUtils;
import com.tencent.qqlivetv.base.utils.JsonUtils;

import java.util.LinkedList;
import java.util.List;

public abstract class AuthManager {

    /**
     * While this is false, going over the init limit makes checkInitTooFrequent report true, and
     * handleTooFrequentInit then decides how to proceed.
     */
    private static final boolean sAllowFrequentInit = false;
    /**
     * Static, so one lock guards mAuthData across every instance. The field is written from IO
     * callbacks and read by callers on other threads.
     */
    private static final Object sAuthDataLock = new Object();
    /**
     * Guarded by its own monitor. Dispatch holds that monitor while it calls each listener.
     */
    private final List<AuthListener> mListeners = new LinkedList<>();

    /**
     * Each fired retry reruns the whole init, including the credential and network checks in
     * startAuth.
     */
    private final RetryHandler mInitRetryHandler = new RetryHandler(getLogTag(), "InitActiveRetryHandler") {
        @Override
        protected void onRetry(int retryTimes) {
            KTLog.i(getLogTag(), "InitActiveRetryHandler doRetry, times=" + retryTimes);
            startAuth();
        }
    };

    /**
     * Armed after each successful token response so that it fires MIN_TTL before the token
     * expires.
     */
    private final RenewalTimer mRenewalTimer = new RenewalTimer(getLogTag()) {
        @Override
        protected void onRenewal(int times) {
            KTLog.i(getLogTag(), "AutoRenewalTimer doRenewal, times=" + times);
            startRenewal();
        }
    };

    /**
     * Each fired retry reruns startRenewal, which rechecks the credentials and the network.
     */
    private final RetryHandler mRenewalRetryHandler = new RetryHandler(getLogTag(), "RenewalRetryHandler") {
        @Override
        protected void onRetry(int retryTimes) {
            KTLog.i(getLogTag(), "InitRetryHandler doRetry, times=" + retryTimes);
            startRenewal();
        }
    };

    private final NetworkManager.NetworkListener mNetworkListener = new NetworkManager.NetworkListener() {
        @Override
        public void onNetworkConnected(int type) {
            KTLog.i(getLogTag(), "onNetworkConnected: " + NetworkManager.getNetworkTypeName(type));
            // A pending init retry wins over renewal. renewalAuth does nothing unless a token is
            // already held.
            boolean pendingInitRetry = mInitRetryHandler.hasPendingRetry();
            if (pendingInitRetry) {
                startAuth();
            } else {
                renewalAuth();
            }
        }

        @Override
        public void onNetworkDisconnected(int type) {
            // ignore
        }

        @Override
        public void onNetworkSwitched(int fromNetwork, int toNetwork) {
            // ignore
        }
    };

    private final Context mContext;
    private final AuthCache mAuthCache;
    private final NetworkManager mNetworkMonitor;
    /**
     * Null until a token is loaded from cache or a response is parsed. Always accessed under
     * sAuthDataLock.
     */
    private AuthData mAuthData;

    private String mAppId;
    private String mSecretKey;
    private String mGuid;
    /**
     * Storage key for the cached token: a hash of appId, secretKey and guid, set by
     * updateLastAuthKey.
     */
    private String mLastAuthKey;
    /**
     * Bit 1 means active retry and bit 2 means passive retry. Both may be set at once.
     */
    private int mRetryMode;
    /**
     * Set when a passive retry is wanted. getAuthData clears it and restarts auth.
     */
    private boolean mPendingPassiveRetry;
    /**
     * Set at the top of initAuth, before the parameter checks.
     */
    private boolean mInited;

    /**
     * getCacheName is called here, before any subclass constructor body has run.
     */
    public AuthManager() {
        mContext = AppContext.getContext();
        mAuthCache = new AuthCache(getCacheName());
        mNetworkMonitor = NetworkManager.getInstance(mContext);
        mNetworkMonitor.registerNetworkListener(mNetworkListener);
    }

    /**
     * Runs on the thread that HandlerUtils.postToMain targets, not on the network callback thread.
     */
    private void dispatchRetrying(boolean isRenewal, int code, String msg) {
        synchronized (mListeners) {
            for (AuthListener listener : mListeners) {
                listener.onRetrying(isRenewal, code, msg);
            }
        }
    }

    private void dispatchFailure(boolean isRenewal, int code, String msg) {
        synchronized (mListeners) {
            for (AuthListener listener : mListeners) {
                listener.onFailure(isRenewal, code, msg);
            }
        }
    }

    private void dispatchSuccess(boolean isRenewal, AuthData authData) {
        synchronized (mListeners) {
            for (AuthListener listener : mListeners) {
                listener.onSuccess(isRenewal, authData);
            }
        }
    }

    /**
     * Wrappers with no arguments, so that startAuth and startRenewal can pass a method reference
     * to ThreadPools.executeIo.
     */
    private void requestInitNonce() {
        requestNonceData(false);
    }

    private void requestInitNonceDelayed() {
        requestNonceData(false);
    }

    private void requestRenewalNonce() {
        requestNonceData(true);
    }

    // 重试模式位: 1 主动重试, 2 被动重试, 0 不重试
    private boolean isActiveRetryMode() {
        // With mode 3, this and isPassiveRetryMode are both true, and canRetryInit applies both
        // kinds of retry.
        return (mRetryMode & 1) != 0;
    }

    private boolean isPassiveRetryMode() {
        return (mRetryMode & 2) != 0;
    }

    private boolean isNoRetryMode() {
        return mRetryMode == 0;
    }

    /**
     * Logs on the calling thread and posts the listener dispatch through HandlerUtils.postToMain.
     */
    private void notifyFailure(boolean isRenewal, int code, String msg) {
        KTLog.i(getLogTag(), "notifyAuthFailure isRenewal=" + isRenewal + " code=" + code + " msg=" + msg);
        HandlerUtils.postToMain(() -> dispatchFailure(isRenewal, code, msg));
    }

    private void notifyRetrying(boolean isRenewal, int code, String msg) {
        KTLog.i(getLogTag(), "notifyAuthRetrying isRenewal=" + isRenewal + " code=" + code + " msg=" + msg);
        HandlerUtils.postToMain(() -> dispatchRetrying(isRenewal, code, msg));
    }

    private void notifySuccess(boolean isRenewal, AuthData authData) {
        KTLog.i(getLogTag(), "notifyAuthSuccess isRenewal=" + isRenewal + " data=" + authData);
        HandlerUtils.postToMain(() -> dispatchSuccess(isRenewal, authData));
    }

    /**
     * With appId a1, package com.x, guid g, timestamp t and nonce n, the signed data is
     * "a1+com.x+g+t+n" and the result is "a1;com.x;g;t;n;<sign>". If signing throws, the result
     * ends with an empty sign.
     */
    private String buildAuthorization(String nonce) {
        String appId = mAppId;
        String secretKey = mSecretKey;
        String appName = mContext.getPackageName();
        String guid = mGuid;
        // Wall-clock milliseconds at signing time. The secret key itself goes into the signature
        // only, not into the output.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String data = String.format("%s+%s+%s+%s+%s", appId, appName, guid, timestamp, nonce);
        String sign;
        try {
            sign = CryptoUtils.sign(data.getBytes(), secretKey.getBytes());
        } catch (Exception e) {
            KTLog.printStackTrace(e);
            sign = "";
        }
        String auth = String.format("%s;%s;%s;%s;%s;%s", appId, appName, guid, timestamp, nonce, sign);
        if (DebugConfig.debugEnabled) {
            KTLog.i(getLogTag(), "getAuthorization data=" + data + " auth=" + auth);
        }
        return auth;
    }

    /**
     * Returns null when the body is missing, the token is empty, or ttl ≤ MIN_TTL; a ttl of
     * exactly 300000 is rejected. With ttl 7200000 at elapsedRealtime 1000, expiredTime becomes
     * 7201000.
     */
    private AuthData parseAuthDTO(AuthDTO authDTO) {
        if (authDTO == null || authDTO.data == null) {
            KTLog.w(getLogTag(), "authDTO or authDTO.data is null");
            return null;
        }

        AuthData oldAuthData = new AuthData();
        // DEBUG_FIXED_TOKEN and DEBUG_FIXED_TTL are false, so both values come from the response.
        oldAuthData.token = AuthData.DEBUG_FIXED_TOKEN ? "w9dIIKq54HKGgFq/H8sHjmZRIdPh4eC4N2DHwKxkxLN0fREiM3frZ6PhMVNrP296Yqsx8DNyf+BGCVEqy56jb1VHkvpAw1gAwVzOOQxgqku=" : authDTO.data.accessToken;
        oldAuthData.ttl = AuthData.DEBUG_FIXED_TTL ? 10 * 1000 : authDTO.data.ttl;
        // The boot-relative expiry drives RenewalTimer and is unaffected by wall-clock changes.
        // The system-time expiry is what loadAuthDataFromCache checks after a restart.
        oldAuthData.expiredTime = SystemClock.elapsedRealtime() + oldAuthData.ttl;
        oldAuthData.expiredSysTime = System.currentTimeMillis() + oldAuthData.ttl;

        if (TextUtils.isEmpty(oldAuthData.token)) {
            KTLog.w(getLogTag(), "token is empty");
            return null;
        }
        if (oldAuthData.ttl <= AuthData.MIN_TTL) {
            KTLog.w(getLogTag(), "ttl is too short: " + oldAuthData.ttl);
            return null;
        }
        return oldAuthData;
    }

    /**
     * Retry count 0 and no cache, because retries are handled here by RetryHandler rather than by
     * the HTTP layer. isRenewal routes every outcome to the init or renewal retry path.
     */
    private void requestNonceData(boolean isRenewal) {
        KTLog.i(getLogTag(), "requestNonceData, isRenewal=" + isRenewal);
        HttpRequestBuilder<NonceDTO> authRequest = AuthRequests.getNonceDTORequest();
        authRequest.setCacheEnabled(false);
        authRequest.setRetryCount(0);
        authRequest.setCallback(new ResponseCallback<NonceDTO>() {
            @Override
            public void onFailure(RespError error) {
                KTLog.i(getLogTag(), "requestNonceData onFailure: " + error + " isRenewal=" + isRenewal);
                // The code stays 10101 only when error is null. Otherwise errCode is used, or
                // bizCode when errCode is 11 and bizCode is non-zero. For example, bizCode 12003
                // gives "Params Nonce Invalid", and an unknown bizCode gives "Request Nonce: "
                // plus errMsg.
                int code = 10101;
                String msg;
                if (error == null) {
                    msg = AuthErrors.getMessage(code);
                } else {
                    code = error.errCode;
                    if (code == 11 && error.bizCode != 0) {
                        // 返回biz对应的错误码
                        code = error.bizCode;
                        msg = AuthErrors.getMessageOrDefault(code, "Request Nonce: " + error.errMsg);
                    } else {
                        msg = "Request Nonce: " + error.errMsg;
                    }
                }
                // The can-retry check also schedules the retry or sets the passive flag. Listeners
                // see "retrying" only when one was queued; otherwise they see failure.
                if (isRenewal ? canRetryRenewal() : canRetryInit()) {
                    notifyRetrying(isRenewal, code, msg);
                } else {
                    notifyFailure(isRenewal, code, msg);
                }
            }

            @Override
            public void onSuccess(NonceDTO data, boolean fromCache) {
                KTLog.i(getLogTag(), "requestNonceData onSuccess, isRenewal=" + isRenewal);
                // A response with no nonce is handled like a parse failure, code 10101.
                if (data == null || data.data == null || TextUtils.isEmpty(data.data.nonce)) {
                    if (isRenewal ? canRetryRenewal() : canRetryInit()) {
                        notifyRetrying(isRenewal, 10101, AuthErrors.getMessage(10101));
                    } else {
                        notifyFailure(isRenewal, 10101, AuthErrors.getMessage(10101));
                    }
                    return;
                }
                // The token request is sent on the IO pool with the fresh nonce and the same
                // isRenewal flag.
                ThreadPools.executeIo(() -> requestAuthData(data.data.nonce, isRenewal));
            }
        });
    }

    /**
     * In active mode this schedules a backoff retry, which returns false after 7 attempts. Passive
     * mode always returns true and leaves the restart to getAuthData. Mode 0 returns false.
     */
    private boolean canRetryInit() {
        boolean retry = false;
        if (isActiveRetryMode()) {
            retry = mInitRetryHandler.scheduleNextRetry();
        }
        if (isPassiveRetryMode()) {
            mPendingPassiveRetry = true;
            retry = true;
        }
        return retry;
    }

    /**
     * Renewal ignores mRetryMode and always allows up to 7 timed attempts.
     */
    private boolean canRetryRenewal() {
        return mRenewalRetryHandler.scheduleNextRetry();
    }

    private void requestAuthData(String nonce, boolean isRenewal) {
        KTLog.i(getLogTag(), "requestAuthData, isRenewal=" + isRenewal);
        HttpRequestBuilder<AuthDTO> authRequest = AuthRequests.getAuthDTORequest();
        // The signed nonce is sent as a request parameter named Authorization.
        authRequest.addParam("Authorization", buildAuthorization(nonce));
        authRequest.setCacheEnabled(false).setRetryCount(0);
        authRequest.setCallback(new ResponseCallback<AuthDTO>() {

            @Override
            public void onFailure(RespError error) {
                KTLog.i(getLogTag(), "requestAuthData onFailure: " + error + " isRenewal=" + isRenewal);
                // Error mapping is the same as for the nonce request, but the default code is
                // 10102 and the prefix is "Request Auth: ".
                int code = 10102;
                String msg;
                if (error == null) {
                    msg = AuthErrors.getMessage(code);
                } else {
                    code = error.errCode;
                    if (code == 11 && error.bizCode != 0) {
                        // 返回biz对应的错误码
                        code = error.bizCode;
                        msg = AuthErrors.getMessageOrDefault(code, "Request Auth: " + error.errMsg);
                    } else {
                        msg = "Request Auth: " + error.errMsg;
                    }
                }
                if (isRenewal ? canRetryRenewal() : canRetryInit()) {
                    notifyRetrying(isRenewal, code, msg);
                } else {
                    notifyFailure(isRenewal, code, msg);
                }
            }

            @Override
            public void onSuccess(AuthDTO data, boolean fromcache) {
                KTLog.i(getLogTag(), "requestAuthData onSuccess, isRenewal=" + isRenewal);
                AuthData authData = parseAuthDTO(data);
                boolean successful = false;
                // Assigned before the null check, so an unusable response leaves mAuthData null
                // and hasAuthData false.
                synchronized (sAuthDataLock) {
                    mAuthData = authData;
                }
                if (authData != null) {
                    KTLog.i(getLogTag(), "onAuthSuccess authData=" + authData);
                    // Persisted under the credential hash. saveAuthData writes nothing if
                    // mLastAuthKey is empty.
                    mAuthCache.saveAuthData(mLastAuthKey, authData);
                    // Success clears every retry path before it arms the next renewal, so no stale
                    // retry fires afterwards.
                    mInitRetryHandler.reset();
                    mPendingPassiveRetry = false;
                    mRenewalRetryHandler.reset();
                    mRenewalTimer.schedule(authData.expiredTime, AuthData.MIN_TTL);
                    notifySuccess(isRenewal, authData);
                    successful = true;
                }

                if (!successful) {
                    if (isRenewal ? canRetryRenewal() : canRetryInit()) {
                        notifyRetrying(isRenewal, 10102, AuthErrors.getMessage(10102));
                    } else {
                        notifyFailure(isRenewal, 10102, AuthErrors.getMessage(10102));
                    }
                }
            }
        });
    }

    // 初始化相关
    private void startAuth() {
        KTLog.i(getLogTag(), "startAuth");
        // A pending renewal or renewal retry is cancelled before init restarts.
        mRenewalTimer.cancel();
        mRenewalRetryHandler.reset();
        // Returns without notifying listeners. This covers retries that fire before initAuth has
        // stored valid credentials.
        if (TextUtils.isEmpty(mAppId)
                || TextUtils.isEmpty(mSecretKey)
                || TextUtils.isEmpty(mGuid)) {
            KTLog.e(getLogTag(), "appid、secretKey、guid is empty, please init first");
            return;
        }

        // Only active mode checks the network here. Offline with no retry pending, it schedules
        // one backoff retry. Offline with a retry already pending, it only reports 10003 and waits
        // for that retry or the reconnect callback. Other modes send the request at once and leave
        // errors to the failure path.
        if (isActiveRetryMode()) {
            if (mNetworkMonitor.isNetworkConnected()) {
                ThreadPools.executeIo(this::requestInitNonce);
            } else if (!mInitRetryHandler.hasPendingRetry()) {
                KTLog.i(getLogTag(), "Network is disconnected, retry and wait for connecting");
                mInitRetryHandler.scheduleNextRetry();
                notifyRetrying(false, 10003, AuthErrors.getMessage(10003));
            } else {
                KTLog.i(getLogTag(), "Network is disconnected, waiting for connecting");
                notifyRetrying(false, 10003, AuthErrors.getMessage(10003));
            }
        } else {
            ThreadPools.executeIo(this::requestInitNonceDelayed);
        }
    }

    // 更新相关
    private void startRenewal() {
        // Renewal checks the network in every retry mode.
        KTLog.i(getLogTag(), "startRenewal");
        mInitRetryHandler.reset();
        mRenewalTimer.cancel();
        if (TextUtils.isEmpty(mAppId)
                || TextUtils.isEmpty(mSecretKey)
                || TextUtils.isEmpty(mGuid)) {
            KTLog.e(getLogTag(), "appid、secretKey、guid is empty, please init first");
            return;
        }

        if (mNetworkMonitor.isNetworkConnected()) {
            ThreadPools.executeIo(this::requestRenewalNonce);
        } else if (!mRenewalRetryHandler.hasPendingRetry()) {
            KTLog.i(getLogTag(), "Network is disconnected, retry and wait for connecting");
            mRenewalRetryHandler.scheduleNextRetry();
            notifyRetrying(true, 10003, AuthErrors.getMessage(10003));
        } else {
            KTLog.i(getLogTag(), "Network is disconnected, waiting for connecting");
            notifyRetrying(true, 10003, AuthErrors.getMessage(10003));
        }
    }

    /**
     * The count is saved before the check, so blocked calls keep raising it. For example, stored
     * count 5 with the window started 120000 ms ago gives 6 > 5 within 300000, so the call is too
     * frequent. At 360000 ms the count and the window start are reset instead. A duration ≤ 0,
     * from a clock set back, never blocks.
     */
    private boolean checkInitTooFrequent() {
        // 5分钟内最多连续调用5次
        int lastInIt = mAuthCache.getInitCallCount();
        int callCount = lastInIt + 1;
        long lastInItTime = mAuthCache.getInitCallTime();
        long callDuration = System.currentTimeMillis() - lastInItTime;

        KTLog.i(getLogTag(), "checkCallInitTooFrequent: " + callCount + " times in " + callDuration + "ms");

        mAuthCache.saveInitCallCount(callCount);

        if (callCount > 5 && callDuration > 0 && callDuration < (5 * 60 * 1000)) {
            KTLog.w(getLogTag(), "call initAuth too many and too frequently! " + callCount + " times in " + callDuration + "ms");
            return !sAllowFrequentInit;
        }

        if (callDuration >= (5 * 60 * 1000)) {
            mAuthCache.saveInitCallCount(0);
            mAuthCache.saveInitCallTime(System.currentTimeMillis());
        }

        return false;
    }

    /**
     * When the credential hash matches the stored key, the key is reused. When it differs, the old
     * cached token is dropped and the new key is saved. Without full credentials, both the cached
     * token and the key are removed. So changing any credential invalidates the cached token.
     */
    private void updateLastAuthKey() {
        String lastKey = mAuthCache.getSavedAuthKey();
        if (!TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mSecretKey) && !TextUtils.isEmpty(mGuid)) {
            String key = CryptoUtils.hash((mAppId + mSecretKey + mGuid).getBytes());
            KTLog.i(getLogTag(), "generalKey key=" + key + ", lastKey=" + lastKey);
            if (TextUtils.equals(key, lastKey)) {
                mLastAuthKey = lastKey;
                return;
            }
            if (!TextUtils.isEmpty(lastKey)) {
                mAuthCache.removeAuthData(lastKey);
            }
            mAuthCache.saveAuthDataKey(key);
            mLastAuthKey = key;
        } else if (!TextUtils.isEmpty(lastKey)) {
            mAuthCache.removeAuthData(lastKey);
            mAuthCache.clearAuthDataKey();
        }
    }

    /**
     * Only sets mAuthData. It neither arms the renewal timer nor notifies listeners, so startAuth
     * still runs afterwards in initAuth.
     */
    public void loadAuthDataFromCache() {
        if (!mInited) {
            KTLog.e(getLogTag(), "loadAuthDataFromCache fail, not init");
            return;
        }
        updateLastAuthKey();

        if (TextUtils.isEmpty(mLastAuthKey)) {
            KTLog.e(getLogTag(), "loadAuthDataFromCache fail, mLastAuthKey is null");
            return;
        }

        AuthData authData = mAuthCache.loadAuthData(mLastAuthKey);
        if (authData == null) {
            KTLog.e(getLogTag(), "loadAuthDataFromCache fail, authData is null");
            return;
        }

        long now = System.currentTimeMillis();
        KTLog.i(getLogTag(), "currentTime=" + now + ", expiredSysTime=" + authData.expiredSysTime);
        // Valid only within (expiredSysTime − ttl, expiredSysTime). For example, with ttl 7200000
        // and expiry E, a clock reading at or before E − 7200000 is treated as tampered or stale
        // and the token is rejected.
        if (now >= authData.expiredSysTime || now <= authData.expiredSysTime - authData.ttl) {
            KTLog.e(getLogTag(), "access token is expired");
            return;
        }

        synchronized (sAuthDataLock) {
            mAuthData = authData;
        }
    }

    /**
     * Returns true when init must stop here. Mode 0 reports failure 10002. Active mode retries
     * once after 300000 ms through scheduleRetry, outside the backoff cap. Passive mode leaves the
     * restart to the next getAuthData.
     */
    private boolean handleTooFrequentInit() {
        if (checkInitTooFrequent()) {
            if (isNoRetryMode()) {
                KTLog.i(getLogTag(), "initAuth tooFrequent, but no need retry init");
                notifyFailure(false, 10002, AuthErrors.getMessage(10002));
                return true;
            }

            boolean retry = false;
            if (isActiveRetryMode()) {
                KTLog.i(getLogTag(), "initAuth tooFrequent, but need active retry init, so delay 300000 then retry");
                mInitRetryHandler.scheduleRetry(300 * 1000);
                retry = true;
            }
            if (isPassiveRetryMode()) {
                KTLog.i(getLogTag(), "initAuth tooFrequent, but need passive retry init, so later calling getter method will toggle retry");
                mPendingPassiveRetry = true;
                retry = true;
            }
            if (retry) {
                notifyRetrying(false, 10002, AuthErrors.getMessage(10002));
            }
            return retry;
        }

        return false;
    }

    /**
     * 添加回调接口
     */
    public void addListener(AuthListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    /**
     * 手动触发更新accessToken
     */
    public void renewalAuth() {
        KTLog.i(getLogTag(), "renewalAuth");
        if (hasAuthData()) {
            startRenewal();
        }
    }

    /**
     * 设置请求代理
     *
     * @param provider 请求代理
     */
    public void setRequestProvider(AuthRequests.RequestProvider provider) {
        AuthRequests.setProvider(provider);
    }

    /**
     * A pending passive retry is consumed here, and startAuth runs on the caller's thread before
     * the held token is returned. The result may therefore be the old or cached token while the
     * new request is in flight.
     */
    public AuthData getAuthData() {
        if (mPendingPassiveRetry) {
            mPendingPassiveRetry = false;
            startAuth();
        }
        synchronized (sAuthDataLock) {
            return mAuthData != null ? mAuthData.copy() : null;
        }
    }

    /**
     * Reads under the same static lock that the writers use.
     */
    public boolean hasAuthData() {
        synchronized (sAuthDataLock) {
            return mAuthData != null;
        }
    }

    /**
     * 初始化
     *
     * @param appId      appId
     * @param secretKey  secretKey
     * @param guid       设备guid
     * @param retryMode  重试模式
     */
    public void initAuth(String appId, String secretKey, String guid, int retryMode) {
        KTLog.i(getLogTag(), "initAuth appId=" + appId + " secretKey=***" + " guid=" + guid);
        mInited = true;
        if (TextUtils.isEmpty(appId)) {
            notifyFailure(false, 10001, "AppId is Empty");
            return;
        }
        if (TextUtils.isEmpty(secretKey)) {
            notifyFailure(false, 10001, "SecretKey is Empty");
            return;
        }
        if (TextUtils.isEmpty(guid)) {
            notifyFailure(false, 10001, "Guid is Empty");
            return;
        }

        // 记录appid、secretKey、guid
        mAppId = appId;
        mSecretKey = secretKey;
        mGuid = guid;
        mRetryMode = retryMode;
        // 加载本地缓存认证数据
        loadAuthDataFromCache();

        // 过滤频繁调用
        mInitRetryHandler.reset();
        if (handleTooFrequentInit()) {
            return;
        }

        // 发起认证请求
        startAuth();
    }

    /**
     * Called from the base constructor. It names the LiteSharedPreferences file that AuthCache
     * opens.
     */
    public abstract String getCacheName();
    /**
     * Called while the base class's fields are initialised, before subclass fields are set, so it
     * must not depend on subclass instance state.
     */
    public abstract String getLogTag();

    /**
     * A Runnable posted through ThrottleHandler. mRetryCount counts attempts scheduled since the
     * last reset and is passed to onRetry.
     */
    private static abstract class RetryHandler implements Runnable {
        private final String mTag;
        private String mRetryName;
        private int mRetryCount;
        private long mIntervalMs;

        RetryHandler(String tag, String retryName) {
            mTag = tag;
            mRetryName = retryName;
            reset();
        }

        /**
         * Stays true after a posted retry has run, until reset or a success clears it.
         */
        public boolean hasPendingRetry() {
            return mRetryCount != 0;
        }

        /**
         * 重置重试次数，重置重试间隔
         */
        public void reset() {
            // The posted run is cancelled before the counters clear, so a queued retry cannot fire
            // after a reset.
            ThrottleHandler.cancel(this);
            mRetryCount = 0;
            mIntervalMs = 1000L;
        }

        /**
         * 主动重试，根据时间阶梯自动重试
         * @return 重试次数过多后返回false
         */
        public boolean scheduleNextRetry() {
            // Attempt 7 is posted with a 64000 ms delay. The interval then doubles to 128000,
            // which wraps to 1000. Attempt 8 resets the handler and returns false.
            mRetryCount++;
            if (mRetryCount > 7) { // 间隔依次为 1, 2, 4, 8, 16, 32, 64 秒, 超过7次后放弃重试
                reset();
                return false;
            }
            KTLog.i(mTag, "retry " + mRetryName + " times=" + mRetryCount + " interval=" + mIntervalMs);
            ThrottleHandler.post(this, mIntervalMs);
            mIntervalMs *= 2;
            if (mIntervalMs > 64000) {
                mIntervalMs = 1000L;
            }
            return true;
        }

        /**
         * 按指定间隔安排一次重试
         */
        public boolean scheduleRetry(long interval) {
            // Uses a fixed delay with no attempt cap and leaves mIntervalMs unchanged. A later
            // scheduleNextRetry continues from the current count and interval.
            mRetryCount++;
            KTLog.i(mTag, "retry " + mRetryName + " times=" + mRetryCount + " interval=" + interval);
            ThrottleHandler.post(this, interval);
            return true;
        }

        /**
         * 重试回调接口
         */
        @Override
        public final void run() {
            onRetry(mRetryCount);
        }

        protected abstract void onRetry(int retryTimes);
    }

    /**
     * A Runnable posted through ThrottleHandler. mRenewCount counts schedules over the manager's
     * lifetime and is passed to onRenewal.
     */
    private static abstract class RenewalTimer implements Runnable {
        private final String mTag;
        private long mExpiredTime;
        private long mRenewalMargin;
        private int mRenewCount;

        public RenewalTimer(String tag) {
            mTag = tag;
        }

        /**
         * 取消定时器
         */
        public void cancel() {
            ThrottleHandler.cancel(this);
        }

        /**
         * 根据过期时间安排定时器
         * @param expiredTime 过期时间(开机时间戳)，毫秒
         * @param renewalMargin 提前多少毫秒更新，毫秒
         */
        public void schedule(long expiredTime, long renewalMargin) {
            mExpiredTime = expiredTime;
            mRenewalMargin = renewalMargin;
            mRenewCount++;
            // With expiredTime 7201000, margin 300000 and now 1000, the delay is 6900000 ms. A
            // past-due time clamps to 0, so renewal runs at once.
            long delayMs = Math.max(expiredTime - renewalMargin - SystemClock.elapsedRealtime(), 0);
            KTLog.i(mTag, "start AutoRenewalTimer delay=" + delayMs);
            ThrottleHandler.post(this, delayMs);
        }

        /**
         * 定时器到期回调
         */
        @Override
        public final void run() {
            onRenewal(mRenewCount);
        }

        protected abstract void onRenewal(int renewCount);
    }

    /**
     * One store per cache name. "auth_data_key" holds the credential hash, the token JSON is
     * stored under that hash, and the two call_init entries feed the init throttle.
     */
    public static class AuthCache {
        private final LiteSharedPreferences mStorage;

        public AuthCache(String cacheName) {
            mStorage = LiteSharedPreferences.open(cacheName);
        }

        public AuthData loadAuthData(String key) {
            if (TextUtils.isEmpty(key)) {
                return null;
            }

            String json = mStorage.readString(key);
            if (TextUtils.isEmpty(json)) {
                return null;
            }

            // Parses the same Gson JSON that saveAuthData writes through AuthData.toString.
            return JsonUtils.getGson().fromJson(json, AuthData.class);
        }

        public String getSavedAuthKey() {
            return mStorage.readString("auth_data_key");
        }

        public int getInitCallCount() {
            return mStorage.readInt("call_init_count");
        }

        public long getInitCallTime() {
            return mStorage.readLong("call_init_time");
        }

        public void removeAuthData(String oldKey) {
            if (!TextUtils.isEmpty(oldKey)) {
                mStorage.remove(oldKey);
            }
        }

        public void clearAuthDataKey() {
            mStorage.remove("auth_data_key");
        }

        public void saveAuthData(String key, AuthData authData) {
            if (TextUtils.isEmpty(key) || authData == null) {
                return;
            }

            mStorage.writeString(key, authData.toString());
        }

        public void saveAuthDataKey(String key) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            mStorage.writeString("auth_data_key", key);
        }

        public void saveInitCallCount(int count) {
            mStorage.writeInt("call_init_count", count);
        }

        public void saveInitCallTime(long callTime) {
            mStorage.writeLong("call_init_time", callTime);
        }
    }
}
