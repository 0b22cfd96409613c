package com.lanvenex.aiagent.base.auth;

/**
 * Reports the token object, the token fetch result with its error code and text, and the interface
 * auth result.
 */
public interface AuthCallback {
    /**
     * 表示获得AccessToken的结果
     *
     * @param ok token是否获取成功
     */
    void onTokenData(boolean ok, AccessToken data);

    /**
     * 表示获得AccessToken的结果
     *
     * @param err  错误码
     * @param text 错误文案
     */
    void onTokenResult(boolean ok, int err, String text);

    /**
     * 回传接口鉴权的结果
     *
     * @param text 错误文案
     */
    void onAuthResult(boolean ok, int err, String text);
}
