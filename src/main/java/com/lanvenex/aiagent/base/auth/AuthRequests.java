/*
 * Holds one static RequestProvider that AuthManager asks for a fresh request builder for each
 * nonce or token request, so the HTTP layer is supplied from outside. Both getters pass the
 * provider and the builder it returns through Checker.checkNotNull.
 */
package com.lanvenex.aiagent.base.auth;

import com.tencent.qqlivetv.base.auth.AuthDTO;
import com.tencent.qqlivetv.base.auth.NonceDTO;
import com.lanvenex.aiagent.base.http.RequestBuilder;
import com.lanvenex.aiagent.base.utils.Checker;

/**
 * 提供者工程注册自己的请求方法，获取鉴权信息不需要知道底层请求如何实现。
 */
public class AuthRequests {

    public interface RequestProvider {
        /**
         * 提供请求生成器。
         * @return
         */
        RequestBuilder<AuthDTO> createAuthRequest();

        /**
         * 提供请求生成器。
         * @return
         */
        RequestBuilder<NonceDTO> createNonceRequest();
    }

    /**
     * Shared by all callers and null until setProvider runs; setting it again replaces it for
     * every later request.
     */
    private static RequestProvider sProvider;

    /**
     * 请求鉴权数据。
     * @return
     */
    public static RequestBuilder<AuthDTO> getAuthRequest() {
        Checker.checkNotNull(sProvider, "sProvider");
        RequestBuilder<AuthDTO> builder = sProvider.createAuthRequest();
        Checker.checkNotNull(builder, "provideAuthDTORequest");
        return builder;
    }

    /**
     * 请求 NONCE 鉴权。
     * @return
     */
    public static RequestBuilder<NonceDTO> getNonceRequest() {
        Checker.checkNotNull(sProvider, "sProvider");
        RequestBuilder<NonceDTO> builder = sProvider.createNonceRequest();
        Checker.checkNotNull(builder, "provideNonceDTORequest");
        return builder;
    }

    /**
     * 注册提供者。
     * @param provider
     */
    public static void setProvider(RequestProvider provider) {
        sProvider = provider;
    }
}
