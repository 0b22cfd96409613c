/*
 * Obtains and keeps an access token in two steps: a nonce request, then a token request whose
 * header is signed with the configured app id, guid and secret key. initAuth validates and stores
 * the configuration, passes a persisted call-frequency check and calls startAuth. startRenewal is
 * reached from the renewal timer, from renewAuth, or from getToken and isAuthValid when the held
 * token is near expiry. Failures go either to one of two retry handlers with doubling delays or to
 * a passive flag that the next getter call consumes, and a network listener resumes whichever
 * handler is retrying. Every outcome reaches the registered callbacks on the main thread, in the
 * order they were added.
 */
package com.lanvenex.aiagent.base.auth;

import com.tencent.qqlivetv.base.auth.AuthDTO;
import com.tencent.qqlivetv.base.auth.NonceDTO;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.http.RequestBuilder;
import com.lanvenex.aiagent.base.http.ResponseCallback;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.net.NetworkManager;
import com.lanvenex.aiagent.base.prefs.PrefsStore;
import com.lanvenex.aiagent.base.security.SignUtils;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.HandlerUtils;
import com.lanvenex.aiagent.base.utils.ThreadUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 鉴权管理器：先请求 Nonce，再携带签名头部申请 Token，并负责初始重试与定时续期。
 */
public abstract class AuthManager {

    /**
     * Posts itself on the shared handler with a delay that starts at 1000 ms and doubles after
     * each scheduleRetry, so successive waits are 1000, 2000, 4000, 8000 ms. retryCount also
     * serves as the in-progress marker that startAuth, startRenewal and the network listener read.
     */
    private abstract static class RetryHandler implements Runnable {

        private final String logTag;
        private final String retryName;

        private int retryCount;
        private long retryInterval;

        RetryHandler(String logTag, String retryName) {
            this.logTag = logTag;
            this.retryName = retryName;
            reset();
        }

        /**
         * 正在重试中。
         * @return
         */
        public boolean isRetrying() {
            // retryCount stays nonzero while the posted task runs and after it, so this reads true
            // from the first scheduled retry until reset, which happens on success or on a new
            // init or renewal path.
            return retryCount != 0;
        }

        /**
         * 重置重试器。
         */
        public void reset() {
            // Cancelling the posted task before clearing the count keeps a stale retry from firing
            // after the handler reports idle.
            HandlerUtils.cancel(this);
            retryCount = 0;
            retryInterval = 1000L; // 初始重试间隔为 1000 毫秒。
        }

        /**
         * 启动一次重试，每次重试后间隔翻倍。
         * @return
         */
        public boolean scheduleRetry() {
            boolean isRetrying = true;
            if (isRetrying) {
                // 重试次数不做限制，可能会持续进行。
                retryCount++;
                // The interval posted is the current one, and it doubles only afterwards with no
                // cap, so the tenth retry since reset waits 1000 × 2^9 = 512000 ms.
                Logger2.info(logTag, "retry " + retryName
                        + " times=" + retryCount + " interval=" + retryInterval);
                // 启动重试任务。
                HandlerUtils.postDelayedTask(this, retryInterval);
                // 下次重试间隔增长 2 倍。
                retryInterval *= 2;
            }
            return isRetrying;
        }

        /**
         * 按指定延迟启动一次重试。
         * @return
         */
        public boolean scheduleRetryAfter(long delayMillis) {
            // Raises retryCount like scheduleRetry, so isRetrying turns true, but leaves
            // retryInterval alone; a later scheduleRetry continues from whatever interval the
            // doubling had reached.
            boolean isRetrying = true;
            if (isRetrying) {
                // 重试次数不做限制，可能会持续进行。
                retryCount++;
                Logger2.info(logTag, "retry " + retryName
                        + " times=" + retryCount + " interval=" + delayMillis);
                // 启动重试任务。
                HandlerUtils.postDelayedTask(this, delayMillis);
            }
            return isRetrying;
        }

        @Override
        public final void run() {
            // The count is raised when the task is scheduled, so the first firing after a reset
            // passes 1.
            onRetry(retryCount);
        }

        protected abstract void onRetry(int retryCount);
    }

    /**
     * One-shot timer on the elapsed-realtime clock that fires leadTime before the given expiry;
     * renewalCount only grows and is passed to onRenewal for logging.
     */
    private static abstract class RenewalTimer implements Runnable {

        private final String logTag;

        private long expireTime;
        private long leadTime;
        private int renewalCount;

        public RenewalTimer(String logTag) {
            this.logTag = logTag;
        }

        public void cancel() {
            HandlerUtils.cancel(this);
        }

        /**
         * 启动定时任务。
         * @param endTimeMillis 设定的结束时间。
         * @param advanceTimeMillis 提前的时间。
         */
        public void schedule(long endTimeMillis, long advanceTimeMillis) {
            this.expireTime = endTimeMillis;
            this.leadTime = advanceTimeMillis;
            this.renewalCount++;

            // Example: with expireTime at now + 3600000 ms, the task fires TOKEN_TTL_MS before
            // that moment. If the lead time is already larger than the time left, the delay clamps
            // to 0 and renewal runs at once.
            long startTimeMillis = expireTime - leadTime;
            long delayMillis = startTimeMillis - SystemClock.elapsedRealtime();
            delayMillis = Math.max(delayMillis, 0L); // 如果当期时间超过指定的时间，也运行定时任务。
            Logger2.info(logTag, "start AutoRenewalTimer delay=" + delayMillis);
            // schedule does not cancel an earlier post itself; startAuth and startRenewal cancel
            // the timer before each request.
            HandlerUtils.postDelayedTask(this, delayMillis);
        }

        @Override
        public final void run() {
            onRenewal(renewalCount);
        }

        protected abstract void onRenewal(int renewalCount);
    }

    /**
     * 记录初始鉴权的调用次数与起始时间。
     */
    private static class CallStats extends PrefsStore {

        /**
         * Stored under the subclass-supplied prefs name, so the call count and window start
         * survive process restarts and isInitTooFrequent counts calls from earlier launches too.
         */
        protected CallStats(Context context, String prefsName) {
            super(context, prefsName, 0);
        }

        public int getCallInitCount() {
            return getIntOrDefault("call_init_count", 0);
        }

        public long getCallInitTime() {
            // A stored 0 means no window was opened yet; isInitTooFrequent then sees a delta equal
            // to the current epoch time, far over five minutes, and opens a window.
            return getLongOrDefault("call_init_time", 0L);
        }

        public void setCallInitCount(int callCount) {
            putInt("call_init_count", callCount);
        }

        public void setCallInitTime(long startTime) {
            putLong("call_init_time", startTime);
        }
    }

    /** 为 true 时允许短时间内多次初始鉴权。 */
    private static final boolean allowTooFrequent = false;

    /** 多值监听机制。 */
    private final List<AuthCallback> listeners = new CopyOnWriteArrayList<>();

    // 初始鉴权配置部分。
    private Context context;
    private NetworkManager networkMonitor;
    private CallStats callStats;
    private String appId;
    private String secretKey;
    private String guid;
    /** 重试策略标志：1 为主动重试，2 为被动重试，0 为不重试。 */
    private int flags;

    // 环境管理部分。
    /** 鉴权数据结构。 */
    private AccessToken authData;
    /** 定时鉴权计时器。 */
    private final RenewalTimer renewalTimer = new RenewalTimer(getLogTag()) {
        @Override
        public void onRenewal(int renewalCount) {
            // Renewal started here cancels this same timer before requesting; a success books the
            // next firing.
            Logger2.info(getLogTag(), "AutoRenewalTimer doRenewal, times=" + renewalCount);
            // 定时拉起续期鉴权。
            startRenewal();
        }
    };
    /** 主动初始鉴权重试机制。 */
    private final RetryHandler initRetryHandler = new RetryHandler(getLogTag(), "InitActiveRetryHandler") {
        @Override
        public void onRetry(int retryCount) {
            Logger2.info(getLogTag(), "InitActiveRetryHandler doRetry, times=" + retryCount);
            // Reruns the whole init path, including the network check that startAuth makes when
            // active retry is on.
            startAuth();
        }
    };
    /** 被动重试待执行，下次调用 getter 方法时重试。 */
    private boolean passiveRetryPending;
    /** 续期鉴权重试机制。 */
    private final RetryHandler renewalRetryHandler = new RetryHandler(getLogTag(), "RenewalRetryHandler") {
        @Override
        public void onRetry(int retryCount) {
            Logger2.info(getLogTag(), "InitRetryHandler doRetry, times=" + retryCount);
            // Goes through startRenewal, which also drops any pending init retry.
            startRenewal();
        }
    };

    /**
     * 创建管理器。
     */
    public AuthManager() {
        // getPrefsName here, and getLogTag in the field initialisers above, are called before a
        // subclass's own fields are set, so overrides must not depend on them. AppContextHolder
        // must already hold a context.
        context = AppContextHolder.getAppContext();
        networkMonitor = NetworkManager.getInstance(context);
        callStats = new CallStats(context, getPrefsName());
    }

    /**
     * 是否允许主动重试。
     * @return
     */
    private boolean isActiveRetry() {
        // Bits are independent: flags 3 enables both the active doubling handler and the passive
        // getter-triggered retry, and 0 disables both.
        return (flags & 1) != 0;
    }

    /**
     * 是否允许被动重试。
     * @return
     */
    private boolean isPassiveRetry() {
        return (flags & 2) != 0;
    }

    /**
     * 当前不需要进行重试。
     * @return
     */
    private boolean isNoRetry() {
        return flags == 0;
    }

    /**
     * 调用鉴权失败回调，带上错误码和错误信息。
     *
     * @param isJustRenewal 是否仅是续期鉴权｜仅是续期鉴权不修改对外状态。
     * @param errorCode 错误码。
     * @param errorMsg 错误信息。
     */
    private void notifyFailure(final boolean isJustRenewal, final int errorCode, final String errorMsg) {
        // Final failures reach listeners through onTokenResult, while notifyRetrying uses
        // onAuthResult and notifySuccess uses onTokenData, so a listener can tell a retryable
        // error from a final one by which method is called. Posting to the main thread lets the
        // caller return before any callback runs.
        Logger2.info(getLogTag(), "notifyAuthFailure isRenewal=" + isJustRenewal
                + " code=" + errorCode + " msg=" + errorMsg);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 按添加顺序回调应用层接口。
                synchronized (listeners) {
                    for (AuthCallback listener : listeners) {
                        listener.onTokenResult(isJustRenewal, errorCode, errorMsg);
                    }
                }
            }
        });
    }

    /**
     * 调用鉴权重试回调，带上错误码和错误信息。
     *
     * @param isJustRenewal 是否仅是续期鉴权｜仅是续期鉴权不修改对外状态。
     * @param errorCode 错误码。
     * @param errorMsg 错误信息。
     */
    private void notifyRetrying(final boolean isJustRenewal, final int errorCode, final String errorMsg) {
        Logger2.info(getLogTag(), "notifyAuthRetrying isRenewal=" + isJustRenewal
                + " code=" + errorCode + " msg=" + errorMsg);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 按添加顺序回调应用层接口。
                synchronized (listeners) {
                    for (AuthCallback listener : listeners) {
                        listener.onAuthResult(isJustRenewal, errorCode, errorMsg);
                    }
                }
            }
        });
    }

    /**
     * 调用鉴权成功回调，并带上 Token 数据结构。
     *
     * @param isJustRenewal 是否仅是续期鉴权｜仅是续期鉴权不修改对外状态。
     * @param successData Token 数据结构。
     */
    private void notifySuccess(final boolean isJustRenewal, final AccessToken successData) {
        // successData is the same AccessToken object just stored in authData.
        Logger2.info(getLogTag(), "notifyAuthSuccess isRenewal=" + isJustRenewal + " data=" + successData);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 按添加顺序回调应用层接口。
                synchronized (listeners) {
                    for (AuthCallback listener : listeners) {
                        listener.onTokenData(isJustRenewal, successData);
                    }
                }
            }
        });
    }

    /**
     * 检查鉴权是否即将过期，每次读取 Token 时检查。
     */
    private void checkAlmostExpired() {
        // Runs on each getter call, so every call while the token is near expiry starts another
        // renewal request until a success replaces authData.
        if (hasAuthData() && authData.isNearExpiry()) {
            Logger2.info(getLogTag(), "isAlmostExpired");
            // 启动续期鉴权请求。
            startRenewal();
        }
    }

    /**
     * 请求鉴权数据。
     */
    private void requestAuthData(String nonce, final boolean isRenewal) {
        Logger2.info(getLogTag(), "requestAuthData, isRenewal=" + isRenewal);

        // Requires setRequestProvider to have been called; a new builder is obtained for every
        // attempt, carrying the nonce from the preceding step in its signed header.
        RequestBuilder<AuthDTO> requestBuilder = AuthRequests.getAuthRequest();
        // 针对不同的内容，生成鉴权头部。
        requestBuilder.addHeader("Authorization", buildAuthHeader(nonce));
        // 鉴权请求不使用缓存。
        requestBuilder.setCacheEnabled(false).setTimeout(0);
        requestBuilder.setCallback(new ResponseCallback<AuthDTO>() {

            @Override
            public void onError(RespError respError) {
                Logger2.info(getLogTag(), "requestAuthData onFailure: "
                        + respError + " isRenewal=" + isRenewal);
                int errorCode = 10102;
                final String errorMsg;
                if (respError == null) {
                    errorMsg = AuthErrors.describeError(10102);
                } else {
                    errorCode = respError.errCode;
                    // With no error object the code stays 10102. errCode 11 with a nonzero bizCode
                    // is replaced by that bizCode, and its message is looked up with the request
                    // text as fallback; otherwise errCode is kept, so errCode 11 with bizCode 0
                    // reports 11.
                    if (errorCode == 11 && respError.bizCode != 0) {
                        errorCode = respError.bizCode;
                        errorMsg = AuthErrors.getErrorMessage(errorCode, "Request Auth: " + respError.errMsg);
                    } else {
                        errorMsg = "Request Auth: " + respError.errMsg;
                    }
                }
                // 先重试，后通知。
                final boolean isRetrying = isRenewal ? scheduleRenewalRetry() : scheduleActiveRetry();
                // Scheduling first tells whether another attempt is coming. Initial failures go
                // through scheduleActiveRetry, which may only set the passive flag, and renewals
                // go through the renewal handler.
                if (isRetrying) {
                    notifyRetrying(isRenewal, errorCode, errorMsg);
                } else {
                    notifyFailure(isRenewal, errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(AuthDTO authDTO, boolean isCache) {
                Logger2.info(getLogTag(), "requestAuthData onSuccess, isRenewal=" + isRenewal);
                // Assigned only after the null check, so an unusable response keeps a token held
                // from an earlier success.
                final AccessToken parsed = parseAuthData(authDTO);
                if (parsed != null) {
                    authData = parsed;
                    // The next renewal is then booked TOKEN_TTL_MS before expireTime;
                    // parseAuthData rejects any ttl not above TOKEN_TTL_MS, so that delay is
                    // positive when parsed.
                    Logger2.info(getLogTag(), "onAuthSuccess authData=" + authData);
                    // 成功时，清除初始鉴权试探逻辑。
                    initRetryHandler.reset();
                    // With both handlers reset and the passive flag cleared, isRetrying reads
                    // false on both, and a later reconnect restarts nothing.
                    passiveRetryPending = false;
                    // 成功时，清除续期鉴权试探逻辑。
                    renewalRetryHandler.reset();
                    // 续期鉴权，用于提前预约续期鉴权。
                    renewalTimer.schedule(authData.expireTime, AccessToken.TOKEN_TTL_MS);
                    notifySuccess(isRenewal, authData);
                } else {
                    // A response without a usable token is handled like a transport failure with
                    // code 10102.
                    final boolean isRetrying = isRenewal ? scheduleRenewalRetry() : scheduleActiveRetry();
                    if (isRetrying) {
                        notifyRetrying(isRenewal, 10102, AuthErrors.describeError(10102));
                    } else {
                        notifyFailure(isRenewal, 10102, AuthErrors.describeError(10102));
                    }
                }
            }
        });
    }

    /**
     * 请求 Nonce 数据。
     */
    private void requestNonceData(final boolean isRenewal) {
        Logger2.info(getLogTag(), "requestNonceData, isRenewal=" + isRenewal);

        // First of the two steps; isRenewal travels unchanged into requestAuthData and decides
        // which retry path a failure takes and what listeners are told.
        RequestBuilder<NonceDTO> requestBuilder = AuthRequests.getNonceRequest();
        // 鉴权请求不使用缓存。
        requestBuilder.setCacheEnabled(false).setTimeout(0);
        requestBuilder.setCallback(new ResponseCallback<NonceDTO>() {

            @Override
            public void onError(RespError error) {
                Logger2.info(getLogTag(), "requestNonceData onFailure: "
                        + error + " isRenewal=" + isRenewal);
                // Same error mapping as the token step, with 10101 as the code when no error
                // object arrives.
                int errorCode = 10101;
                final String errorMsg;
                if (error == null) {
                    errorMsg = AuthErrors.describeError(errorCode);
                } else {
                    errorCode = error.errCode;
                    if (errorCode == 11 && error.bizCode != 0) {
                        errorCode = error.bizCode;
                        errorMsg = AuthErrors.getErrorMessage(errorCode, "Request Nonce: " + error.errMsg);
                    } else {
                        errorMsg = "Request Nonce: " + error.errMsg;
                    }
                }
                // 先重试，后通知。
                dispatchFailure(isRenewal, errorCode, errorMsg);
            }

            @Override
            public void onSuccess(NonceDTO nonceDTO, boolean fromCache) {
                Logger2.info(getLogTag(), "requestNonceData onSuccess, isRenewal=" + isRenewal);
                // A nonce counts only when the response, its data and a non-empty nonce string are
                // all present; anything else is reported as 10101.
                if (nonceDTO != null && nonceDTO.data != null && !TextUtils.isEmpty(nonceDTO.data.nonce)) {
                    // 带上 Nonce 值，继续请求 Auth 数据。
                    requestAuthData(nonceDTO.data.nonce, isRenewal);
                } else {
                    final boolean isRetrying = isRenewal ? scheduleRenewalRetry() : scheduleActiveRetry();
                    if (isRetrying) {
                        notifyRetrying(isRenewal, 10101, AuthErrors.describeError(10101));
                    } else {
                        notifyFailure(isRenewal, 10101, AuthErrors.describeError(10101));
                    }
                }
            }
        });
    }

    /**
     * 配合重试机制，回调应用层。
     * @param isRenewal
     * @param errorCode
     * @param errorMsg
     */
    private void dispatchFailure(final boolean isRenewal, final int errorCode, final String errorMsg) {
        // Same retry-then-notify decision that the other failure paths write inline.
        final boolean isRetrying = isRenewal ? scheduleRenewalRetry() : scheduleActiveRetry();
        if (isRetrying) {
            notifyRetrying(isRenewal, errorCode, errorMsg);
        } else {
            notifyFailure(isRenewal, errorCode, errorMsg);
        }
    }

    /**
     * 执行主动重试。
     * @return
     */
    private boolean scheduleActiveRetry() {
        // 1. 传统重试策略，如果允许该调用重试属性，则启动重试调度器。
        boolean isRetrying = isActiveRetry() && initRetryHandler.scheduleRetry();
        // 2. 被动重试策略，标记待重试，下次调用 getter 方法时重试。
        if (isPassiveRetry()) {
            // Passive mode reports retrying even when the active handler is off; with flags 3 both
            // a posted retry and the flag are set, and either one can start the next init.
            passiveRetryPending = true;
            isRetrying = true;
        }
        // With flags 0 this is false and the caller sends a final failure.
        return isRetrying;
    }

    /**
     * 执行被动延迟的初始鉴权重试。
     */
    private void retryPassiveInit() {
        // The flag is cleared before the attempt, so only one init attempt starts per pending
        // retry. A failed attempt raises it again.
        if (passiveRetryPending) {
            passiveRetryPending = false;
            Logger2.info(getLogTag(), "retryInitPassive");
            startAuth();
        }
    }

    /**
     * 执行续期重试。
     * @return
     */
    private boolean scheduleRenewalRetry() {
        // Renewal retries do not consult flags, and scheduleRetry always returns true, so a
        // renewal failure is always reported as retrying.
        return renewalRetryHandler.scheduleRetry();
    }

    /**
     * 初始鉴权。
     */
    private void startAuth() {
        // Cancelling the renewal timer and renewal retries first leaves only the init path
        // running.
        Logger2.info(getLogTag(), "startAuth");
        // 关闭后续可能的定时续期任务。
        renewalTimer.cancel();
        // 重置掉续期重试试探的逻辑。
        renewalRetryHandler.reset();
        // 未设置主动重试时，不检查网络，直接发送。
        if (isActiveRetry()) {
            // Offline with an idle handler, the doubling sequence starts. If the handler is
            // already retrying, only a 10003 notice is sent, and the existing post or onConnected
            // resumes the attempt.
            if (networkMonitor.isNetworkAvailable()) {
                requestNonceData(false);
            } else {
                // 网络不可用：重试调度器未启动时启动它，并等待网络连接。
                if (!initRetryHandler.isRetrying()) {
                    Logger2.info(getLogTag(), "Network is disconnected, retry and wait for connecting");
                    initRetryHandler.scheduleRetry();
                    notifyRetrying(false, 10003, AuthErrors.describeError(10003));
                } else {
                    Logger2.info(getLogTag(), "Network is disconnected, waiting for connecting");
                    notifyRetrying(false, 10003, AuthErrors.describeError(10003));
                }
            }
        } else {
            // 不判断网络是否可用，直接发送 Nonce 请求。
            requestNonceData(false);
        }
    }

    /**
     * 续期鉴权。
     */
    private void startRenewal() {
        // Unlike startAuth, the network is checked regardless of flags, and any pending init retry
        // is abandoned.
        Logger2.info(getLogTag(), "startRenewal");
        // 摒弃初始逻辑。
        initRetryHandler.reset();
        // 关闭后续可能的定时续期任务。
        renewalTimer.cancel();
        // 启动续期鉴权。如果网络异常，则启动重试机制。
        if (networkMonitor.isNetworkAvailable()) {
            requestNonceData(true);
        } else {
            // 网络不可用：重试调度器未启动时启动它，并等待网络连接。
            if (!renewalRetryHandler.isRetrying()) {
                Logger2.info(getLogTag(), "Network is disconnected, retry and wait for connecting");
                renewalRetryHandler.scheduleRetry();
                notifyRetrying(true, 10003, AuthErrors.describeError(10003));
            } else {
                Logger2.info(getLogTag(), "Network is disconnected, waiting for connecting");
                notifyRetrying(true, 10003, AuthErrors.describeError(10003));
            }
        }
    }

    /**
     * 检查是否 Auth Manager 初始鉴权请求，是太过频繁。
     * @return true 不可以通过, false 允许通过。
     */
    private boolean isInitTooFrequent() {
        // Example: the sixth call within five minutes of the stored window start gives callCount 6
        // and a delta under 300000, so it is too frequent. The count is saved before the check, so
        // blocked calls still raise it. Once 300000 ms have passed, the count returns to 0 and the
        // window restarts now. A delta of 0 or less, as when the wall clock moves back, passes
        // with no reset.
        int callCount = callStats.getCallInitCount() + 1;
        long recentTime = callStats.getCallInitTime();
        long currentTime = System.currentTimeMillis();
        final long deltaTimeMillis = currentTime - recentTime;
        Logger2.info(getLogTag(), "checkCallInitTooFrequent: "
                + callCount + " times in " + deltaTimeMillis + "ms");
        // 保存调用次数。
        callStats.setCallInitCount(callCount);
        if (callCount > 5 && deltaTimeMillis > 0L && deltaTimeMillis < 300000L) {
            Logger2.warn(getLogTag(), "call initAuth too many and too frequently! "
                    + callCount + " times in " + deltaTimeMillis + "ms");
            // allowTooFrequent 为 true 时，无论频率多高，都允许通过。
            return !allowTooFrequent;
        }
        // 超过五分钟以后，重新计数并更新开始时间。
        if (deltaTimeMillis >= 300000L) {
            callStats.setCallInitCount(0);
            callStats.setCallInitTime(System.currentTimeMillis());
        }
        return false;
    }

    /**
     * 解析鉴权信息。
     * @param authDTO
     * @return 不是有效鉴权就返回空。
     */
    private AccessToken parseAuthData(AuthDTO authDTO) {
        if (authDTO == null || authDTO.data == null) {
            Logger2.warn(getLogTag(), "authDTO or authDTO.data is null");
            return null;
        }
        // 转换为内部使用的鉴权数据结构。
        AccessToken authData = new AccessToken();
        // With AccessToken.MOCK_ENABLED the server token is replaced by a fixed string, and
        // DEBUG_ENABLED fixes ttl at 10000 ms; both still go through the checks below, so that ttl
        // is rejected unless it exceeds TOKEN_TTL_MS.
        authData.token = AccessToken.MOCK_ENABLED
                ? "w9dIITp75PNVfQc/J4kBpsQZOxSy6aS7S9JHxStseUL9mWGaJ1zoG3ZiKQChX552Qneg1DPrf+EOZBFex06hi3UYucrKx3yQpLuOOAipfvo="
                : authDTO.data.accessToken;
        authData.ttl = AccessToken.DEBUG_ENABLED ? 10000L : authDTO.data.ttl;
        // expireTime uses elapsedRealtime, the same clock RenewalTimer computes its delay from, so
        // wall-clock changes do not move it.
        authData.expireTime = SystemClock.elapsedRealtime() + authData.ttl;
        // 判断有效性。
        if (TextUtils.isEmpty(authData.token)) {
            Logger2.warn(getLogTag(), "token is empty");
            return null;
        }
        // A ttl at or below the renewal lead time would make renewal due at once, so such a token
        // is discarded; for example, a ttl equal to TOKEN_TTL_MS returns null.
        if (authData.ttl <= AccessToken.TOKEN_TTL_MS) {
            Logger2.warn(getLogTag(), "ttl is too short: " + authData.ttl);
            return null;
        }
        return authData;
    }

    /**
     * 创建鉴权请求的标头。附带在 HTTP 请求头上。
     * @param nonce
     * @return
     */
    private String buildAuthHeader(String nonce) {
        // Produces appId;package;guid;time;nonce;signature, where the signature covers the same
        // five fields joined with '+' and uses the secret key bytes. The fourth field is the
        // current epoch milliseconds, so headers differ even for one nonce. initAuth must have set
        // secretKey before this runs.
        final String appId = this.appId;
        final String appKey = this.secretKey;
        final String packageName = this.context.getPackageName();
        final String channel = this.guid;
        final String appVersion = String.valueOf(System.currentTimeMillis());
        final String authPlain = String.format("%s+%s+%s+%s+%s",
                appId, packageName, channel, appVersion, nonce);
        final String authText = String.format("%s;%s;%s;%s;%s;%s",
                appId, packageName, channel, appVersion, nonce,
                SignUtils.sign(authPlain.getBytes(), appKey.getBytes()));
        return authText;
    }
    /**
     * 处理过快的初始鉴权请求，采用重试分散处理。直接通过 notify 方法，通知客户端界面。
     *
     * @return 是否处理了过快的初始鉴权请求。
     */
    private boolean handleTooFrequentInit() {
        // Returns true when initAuth must skip startAuth. With flags 0, listeners get a final
        // 10002. Otherwise a delayed active retry, the passive flag, or both are set, followed by
        // one retry notice.
        if (isInitTooFrequent()) {
            if (isNoRetry()) {
                Logger2.info(getLogTag(), "initAuth tooFrequent, but no need retry init");
                // 配置了不重试，直接通知失败。
                notifyFailure(false, 10002, AuthErrors.describeError(10002));
                return true;
            }
            boolean isRetrying = false;
            // 1. 传统重试策略，如果允许该调用重试属性，则延迟启动重试调度器。
            if (isActiveRetry()) {
                // The retry that fires later calls startAuth directly, so it does not pass through
                // the frequency check again.
                final long delayMillis = 300000L;
                Logger2.info(getLogTag(), "initAuth tooFrequent, but need active retry init"
                        + ", so delay " + delayMillis + " then retry");
                isRetrying = initRetryHandler.scheduleRetryAfter(delayMillis);
            }
            // 2. 被动重试策略，标记待重试，下次调用 getter 方法时重试。
            if (isPassiveRetry()) {
                Logger2.info(getLogTag(), "initAuth tooFrequent, but need passive retry init"
                        + ", so later calling getter method will toggle retry");
                passiveRetryPending = true;
                isRetrying = true;
            }
            // 启动了主动/被动重试，均需要发送一个重试通知。
            if (isRetrying) {
                notifyRetrying(false, 10002, AuthErrors.describeError(10002));
            }
            return isRetrying;
        }
        return false;
    }

    /**
     * 获取日志标签。
     * @return
     */
    public abstract String getLogTag();

    /**
     * 获取 Auth Manager 存储名称。
     * @return
     */
    public abstract String getPrefsName();

    /**
     * 初始化鉴权管理器。
     * @param appId
     * @param secretKey
     * @param guid
     */
    public void initAuth(final String appId, final String secretKey, final String guid, int flags) {
        // Only a masked marker of the secret key is logged. Validation failures send 10001 and
        // return before any field changes, so an earlier configuration stays in effect.
        Logger2.info(getLogTag(), "initAuth appId=" + appId
                + " secretKey=" + (TextUtils.isEmpty(secretKey) ? "" : "***") + " guid=" + guid);

        // 配置参数校验，用不空做门槛。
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

        // 最近一次的初始化参数等。
        this.appId = appId;
        this.secretKey = secretKey;
        this.guid = guid;
        this.flags = flags;

        // 重置初始试探频率。
        initRetryHandler.reset();

        // 如果可以通过频繁的验证，那么继续调用底下的鉴权。否则，走重试流程。
        boolean isTooFrequent = handleTooFrequentInit();
        // initRetryHandler was reset above, so a deferred init starts a fresh delay. The network
        // listener is registered even when init was deferred, so a reconnect can resume an active
        // retry.
        if (!isTooFrequent) {
            // 直接启动初始鉴权。
            startAuth();
        }
        // 网络状态的变化，会触发鉴权过程。
        networkMonitor.registerNetworkListener(networkListener);
    }

    /**
     * 获取 Token 值。
     * @return 为空时表示未进行初始鉴权，或者初始鉴权尚未成功。
     */
    public String getToken() {
        // 执行待处理的被动重试。
        retryPassiveInit();
        // 检查是否即将过期，必要时启动续期。
        checkAlmostExpired();
        // Reading the field once keeps the null check and the token read on the same object if a
        // callback replaces authData in between. An empty string means no token yet, even right
        // after a passive retry was started.
        final AccessToken authData = this.authData;
        return authData == null ? "" : authData.token;
    }

    /**
     * 获取身份值给应用层调起接口时带上。同样构成这个结构的有：Auth 的鉴权头部。
     * @return
     */
    public String getIdentity() {
        // 身份值构成为 AppID;PackageName;GUID。
        return String.format("%s;%s;%s", appId, context.getPackageName(), guid);
    }

    /**
     * 是否已有鉴权数据。
     * @return
     */
    public boolean hasAuthData() {
        // An expired token still counts; authData is cleared only by handleAuthError.
        return authData != null;
    }

    /**
     * 检查鉴权有否过期。
     * @return
     */
    public boolean isAuthValid() {
        // 执行待处理的被动重试。
        retryPassiveInit();
        // 检查是否即将过期，必要时启动续期。
        checkAlmostExpired();
        final AccessToken authData = this.authData;
        // A near-expiry token still counts as valid here while the renewal started above runs.
        return authData == null ? false : !authData.isExpired();
    }

    /**
     * 主动刷新鉴权。
     */
    public void renewAuth() {
        Logger2.info(getLogTag(), "renewalAuth");
        // With no token held this does nothing. After handleAuthError clears authData, onConnected
        // cannot resume a renewal.
        if (hasAuthData()) {
            startRenewal();
        }
    }

    /**
     * The server refused the token held: it is dropped and a fresh auth starts.
     */
    public void handleAuthError() {
        Logger2.info(getLogTag(), "handleAuthError");
        if (hasAuthData()) {
            authData = null;
            // startAuth cancels the renewal timer and renewal retries, so the dropped token's
            // schedule cannot fire later.
            startAuth();
        }
    }

    /**
     * 设置鉴权请求的提供者。
     * @param provider
     */
    public void setRequestProvider(AuthRequests.RequestProvider provider) {
        // The provider is static, so this replaces it for every AuthManager; it must be set before
        // any auth starts.
        AuthRequests.setProvider(provider);
    }

    /**
     * 添加监听。
     * @param listener
     */
    public void addListener(AuthCallback listener) {
        if (listener == null) {
            return;
        }
        // 顺序添加到监听列表中。
        synchronized (listeners) {
            // The lock makes the contains-then-add pair atomic, so a listener equal to one already
            // present is not added twice.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 移除监听。
     * @param listener
     */
    public void removeListener(AuthCallback listener) {
        if (listener == null) {
            return;
        }
        // 从监听列表中移除。
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    //// ---- 网络监听事件 -----------------------------------------------------------------------

    private final NetworkManager.NetworkListener networkListener = new NetworkManager.NetworkListener() {

        @Override
        public void onConnected(int networkType) {
            Logger2.info(getLogTag(), "onNetworkConnected: " + NetworkManager.typeName(networkType));
            // 网络恢复时，按正在进行的重试继续初始鉴权或续期鉴权。
            if (initRetryHandler.isRetrying()) {
                // A pending init retry takes precedence over a renewal retry; with neither handler
                // retrying, a reconnect starts nothing, and disconnects and network switches are
                // ignored.
                startAuth();
            } else if (renewalRetryHandler.isRetrying()) {
                renewAuth();
            }
        }

        @Override
        public void onDisconnected(int networkType) {
        }

        @Override
        public void onSwitched(int fromNetworkType, int toNetworkType) {
        }
    };
}
