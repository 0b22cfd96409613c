/*
 * A static holder for the RequestProvider that builds the nonce and token request builders;
 * AuthManager asks it for a fresh builder on every request. setProvider must be called before any
 * auth request. Otherwise, or when the provider returns null, Preconditions.requireNonNull rejects
 * the call.
 */
package com.tencent.qqlivetv.base.auth;

import com.tencent.qqlivetv.base.http.HttpRequestBuilder;
import com.tencent.qqlivetv.base.utils.Preconditions;

public class AuthRequests {
    public interface RequestProvider {
        HttpRequestBuilder<AuthDTO> createAuthRequest();
        HttpRequestBuilder<NonceDTO> createNonceRequest();
    }

    private static RequestProvider sProvider;

    public static HttpRequestBuilder<AuthDTO> getAuthDTORequest() {
        Preconditions.requireNonNull(sProvider, "sProvider");
        HttpRequestBuilder<AuthDTO> request = sProvider.createAuthRequest();
        Preconditions.requireNonNull(request, "provideAuthDTORequest");
        return request;
    }

    public static HttpRequestBuilder<NonceDTO> getNonceDTORequest() {
        Preconditions.requireNonNull(sProvider, "sProvider");
        HttpRequestBuilder<NonceDTO> request = sProvider.createNonceRequest();
        Preconditions.requireNonNull(request, "provideNonceDTORequest");
        return request;
    }

    /**
     * A static field, so a provider set through any AuthManager replaces the one used by all of
     * them.
     */
    public static void setProvider(RequestProvider provider) {
        sProvider = provider;
    }
}
