/*
 * Supplies the auth manager with two HTTP requests, one for a nonce and one for the auth token.
 * Each factory method builds the URL from the current base URL and a CGI path, wraps a DTORequest
 * in an anonymous HttpRequestBuilder, and maps the builder calls onto that request. setCallback
 * both registers the result handler and starts the load. It also converts library error data into
 * the callback's RespError type.
 */
package com.tencent.smartscreen.video.auth;

import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlivetv.base.auth.AuthDTO;
import com.tencent.qqlivetv.base.auth.AuthRequests;
import com.tencent.qqlivetv.base.auth.NonceDTO;
import com.tencent.qqlivetv.base.http.HttpHelper;
import com.tencent.qqlivetv.base.http.HttpRequestBuilder;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.http.LoadCallback;
import com.tencent.qqlivetv.base.http.ResponseCallback;
import com.tencent.qqlivetv.base.http.dto.DTORequest;
import com.tencent.smartscreen.video.utils.VSConst;

class AuthRequestFactory implements AuthRequests.RequestProvider {
    @Override
    public HttpRequestBuilder<NonceDTO> createNonceRequest() {
        // The base URL is read when the request is created, so a later change to the base URL only
        // affects requests created afterwards.
        String url = HttpUrlHelper.getBaseUrl() + VSConst.CGI_REQUEST_AUTH_NONCE;
        // The builder below captures this request, and each createNonceRequest call gets its own
        // request object.
        DTORequest<NonceDTO> request = new DTORequest<>(url, "request_voice_nonce", NonceDTO.class);
        return new HttpRequestBuilder<NonceDTO>() {
            @Override
            public HttpRequestBuilder<NonceDTO> setRetryCount(int count) {
                request.setRetryCount(count);
                return this;
            }

            // Values are added as request headers, not as URL query parameters.
            public HttpRequestBuilder<NonceDTO> addParam(String key, String value) {
                request.addHeader(key, value);
                return this;
            }

            public HttpRequestBuilder<NonceDTO> setCacheEnabled(boolean enabled) {
                request.setCachingMode(enabled);
                return this;
            }

            // Calls HttpHelper.load right away, so retry count, params and cache mode are meant to
            // be set before this call in the chain.
            public HttpRequestBuilder<NonceDTO> setCallback(final ResponseCallback<NonceDTO> callback) {
                HttpHelper.load(request, new LoadCallback<NonceDTO>() {
                    public void onFailure(RespErrorData error) {
                        // Copies the request URL, error code, business code and message from the
                        // library error into the callback's error type.
                        callback.onFailure(new ResponseCallback.RespError(error.reqUrl, error.errCode, error.bizCode, error.errMsg));
                    }

                    public void onSuccess(NonceDTO dto, boolean handled) {
                        // handled is passed through unchanged from the loader.
                        callback.onSuccess(dto, handled);
                    }
                });
                return this;
            }
        };
    }

    @Override
    public HttpRequestBuilder<AuthDTO> createAuthRequest() {
        // Same pattern as the nonce request, with the token CGI path and AuthDTO as the response
        // type.
        String url = HttpUrlHelper.getBaseUrl() + VSConst.CGI_REQUEST_AUTH_TOKEN;
        DTORequest<AuthDTO> request = new DTORequest<>(url, "request_voice_auth", AuthDTO.class);
        return new HttpRequestBuilder<AuthDTO>() {
            @Override
            public HttpRequestBuilder<AuthDTO> setRetryCount(int count) {
                request.setRetryCount(count);
                return this;
            }

            public HttpRequestBuilder<AuthDTO> addParam(String key, String value) {
                request.addHeader(key, value);
                return this;
            }

            public HttpRequestBuilder<AuthDTO> setCacheEnabled(boolean enabled) {
                request.setCachingMode(enabled);
                return this;
            }

            public HttpRequestBuilder<AuthDTO> setCallback(final ResponseCallback<AuthDTO> callback) {
                HttpHelper.load(request, new LoadCallback<AuthDTO>() {
                    public void onFailure(RespErrorData error) {
                        callback.onFailure(new ResponseCallback.RespError(error.reqUrl, error.errCode, error.bizCode, error.errMsg));
                    }

                    public void onSuccess(AuthDTO dto, boolean handled) {
                        callback.onSuccess(dto, handled);
                    }
                });
                return this;
            }
        };
    }
}
