package com.tencent.qqlivetv.modules.ott.network;

/**
 * The default retry policy for requests.
 */
public class TVDefaultNetworkRetryPolicy implements NetworkRetryPolicy {

    /**
     * The current timeout in milliseconds.
     */
    private int mCurrentTimeoutMs;

    /**
     * The current retry count.
     */
    private int mCurrentRetryCount;

    /**
     * The maximum number of attempts.
     */
    private final int mMaxNumRetries;

    /**
     * The backoff multiplier for the policy.
     */
    private final float mBackoffMultiplier;

    /**
     * The default socket timeout in milliseconds
     */
    public static final int DEFAULT_TIMEOUT_MS = 2500;

    /**
     * 默认的最大超时时间为 30s, 防止设置过大倍数
     */
    public static final int DEFAULT_MAX_TIMEOUT = 30000;

    /**
     * The default number of retries
     * 默认重试 1次
     */
    public static final int DEFAULT_MAX_RETRIES = 1;

    /**
     * The default backoff multiplier
     */
    public static final float DEFAULT_BACKOFF_MULT = 1f;


    /**
     * Constructs a new retry policy using the default timeouts.
     */
    public TVDefaultNetworkRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    /**
     * 设置指定的参数
     *
     * @param initialTimeoutMs  设置的超时
     * @param maxNumRetries     最大重试数
     * @param backoffMultiplier 倍数 因子,表示超时时间的倍数
     */
    public TVDefaultNetworkRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        mCurrentTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
        mBackoffMultiplier = backoffMultiplier;
    }

    /**
     * IP 替换条件检测
     */
    @Override
    public boolean canIpReplace() {
        // With the default maxNumRetries of 1, this is already true at count 0. With 3, it becomes
        // true once the count reaches 2.
        return mCurrentRetryCount >= (mMaxNumRetries - 1);
    }

    /**
     * Returns the current timeout.
     */
    @Override
    public int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }

    /**
     * Returns the current retry count.
     */
    @Override
    public int getCurrentRetryCount() {
        return mCurrentRetryCount;
    }

    /**
     * Returns true if this policy has attempts remaining, false otherwise.
     */
    protected boolean hasAttemptRemaining() {
        return mCurrentRetryCount <= mMaxNumRetries;
    }

    /**
     * Prepares for the next retry by applying a backoff to the timeout.
     *
     * @param error The error code of the last attempt.
     */
    @Override
    public void retry(TVNetError error) throws TVNetError {
        // The count and timeout are updated before the check, so they change even when the error
        // is rethrown.
        mCurrentRetryCount++;
        //加大超时时间，最大为 30s
        mCurrentTimeoutMs += (mCurrentTimeoutMs * mBackoffMultiplier);
        //如果加大后的时间大于 最大时间，将其设置为最大 30s
        if (mCurrentTimeoutMs > DEFAULT_MAX_TIMEOUT) {
            mCurrentTimeoutMs = DEFAULT_MAX_TIMEOUT;
        }

        // With maxNumRetries 1, the first call returns normally, because the count becomes 1 and 1
        // <= 1 holds; the second call rethrows.
        if (!hasAttemptRemaining()) {
            throw error;
        }
    }
}
