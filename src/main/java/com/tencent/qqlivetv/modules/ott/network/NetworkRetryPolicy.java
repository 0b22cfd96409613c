package com.tencent.qqlivetv.modules.ott.network;

/**
 * 网络请求重试策略接口.
 */
interface NetworkRetryPolicy {

    /**
     * Returns the current timeout.
     */
    int getCurrentTimeout();

    /**
     * Returns the current retry count.
     */
    int getCurrentRetryCount();

    /**
     * Prepares for the next retry by applying a backoff to the timeout.
     *
     * @param error The error code of the last attempt.
     * @throws TVNetError In the event that the retry could not be performed
     *                    (for example if we run out of attempts), the passed in error is
     *                    thrown.
     */
    void retry(TVNetError error) throws TVNetError;

    /**
     * 当前重试计数是否已到达可以替换 IP 的次数
     */
    boolean canIpReplace();
}
