/*
 * Supplies the auth layer with its two requests: a nonce fetch (cmd=21) and an auth call (cmd=22).
 * Both use the voicereco path on the voice domain and are parsed as DTOs through DtoRequest. Each
 * factory call builds a new request and returns an anonymous RequestBuilder whose setters
 * configure that request and whose setCallback sends it at once through
 * HttpRequests.sendWithListener. Errors are translated from RespErrorData into the base library's
 * RespError by copying the URL, error code, business code and message, while successes pass
 * through with the from-cache flag.
 */
package com.lanvenex.tvagent.http;

import com.tencent.qqlivetv.base.auth.AuthDTO;
import com.lanvenex.aiagent.base.auth.AuthRequests;
import com.tencent.qqlivetv.base.auth.NonceDTO;
import com.lanvenex.aiagent.base.http.RequestBuilder;
import com.lanvenex.aiagent.base.http.ResponseCallback;
import com.lanvenex.aiagent.base.http.ResponseCallback.RespError;
import com.lanvenex.tvagent.config.ServerEnvConfig;
import com.lanvenex.tvagent.datasource.DtoRequest;
import com.tencent.qqlive.core.RespErrorData;

public class VoiceAuthApi implements AuthRequests.RequestProvider {

    /**
     * The class holds no fields, so one shared instance serves every caller.
     */
    public static final VoiceAuthApi instance = new VoiceAuthApi();

    @Override
    public RequestBuilder<NonceDTO> createNonceRequest() {
        // The URL is fixed when the builder is created, so a domain change in ServerEnvConfig
        // after this call does not reach this request.
        String url = UrlHelper.concatUrl(ServerEnvConfig.getVoiceDomain(), "/cgi-bin/voicereco?cmd=21");
        final DtoRequest<NonceDTO> request = new DtoRequest<>(url, "request_voice_nonce", NonceDTO.class);
        return new RequestBuilder<NonceDTO>() {
            @Override
            public RequestBuilder<NonceDTO> setTimeout(int timeout) {
                request.setRetryCount(timeout);
                return this;
            }

            @Override
            public RequestBuilder<NonceDTO> addHeader(String name, String value) {
                request.addHeader(name, value);
                return this;
            }

            @Override
            public RequestBuilder<NonceDTO> setCacheEnabled(boolean enabled) {
                request.setCacheEnabled(enabled);
                return this;
            }

            @Override
            public RequestBuilder<NonceDTO> setCallback(ResponseCallback<NonceDTO> callback) {
                // setCallback is the step that sends, so the other setters must be called before
                // it. Calling it again passes the same request object to sendWithListener a second
                // time.
                HttpRequests.sendWithListener(request, new com.lanvenex.tvagent.http.ResponseCallback<NonceDTO>() {
                    @Override
                    public void onError(RespErrorData error) {
                        // The local ResponseCallback (fully qualified above) feeds the imported
                        // base-library one, copying each RespErrorData field into the matching
                        // RespError argument.
                        callback.onError(new RespError(error.reqUrl, error.errCode, error.bizCode, error.errMsg));
                    }

                    @Override
                    public void onResponse(NonceDTO response, boolean fromCache) {
                        callback.onSuccess(response, fromCache);
                    }
                });
                return this;
            }
        };
    }

    @Override
    public RequestBuilder<AuthDTO> createAuthRequest() {
        // Follows the same flow as the nonce request and differs only in cmd=22, the request name
        // and the AuthDTO result class.
        String url = UrlHelper.concatUrl(ServerEnvConfig.getVoiceDomain(), "/cgi-bin/voicereco?cmd=22");
        final DtoRequest<AuthDTO> request = new DtoRequest<>(url, "request_voice_auth", AuthDTO.class);
        return new RequestBuilder<AuthDTO>() {
            @Override
            public RequestBuilder<AuthDTO> setTimeout(int timeout) {
                request.setRetryCount(timeout);
                return this;
            }

            @Override
            public RequestBuilder<AuthDTO> addHeader(String name, String value) {
                request.addHeader(name, value);
                return this;
            }

            @Override
            public RequestBuilder<AuthDTO> setCacheEnabled(boolean enabled) {
                request.setCacheEnabled(enabled);
                return this;
            }

            @Override
            public RequestBuilder<AuthDTO> setCallback(ResponseCallback<AuthDTO> callback) {
                // As with the nonce request, this call sends the request immediately, so
                // configuration calls made afterwards come too late for it.
                HttpRequests.sendWithListener(request, new com.lanvenex.tvagent.http.ResponseCallback<AuthDTO>() {
                    @Override
                    public void onError(RespErrorData error) {
                        callback.onError(new RespError(error.reqUrl, error.errCode, error.bizCode, error.errMsg));
                    }

                    @Override
                    public void onResponse(AuthDTO response, boolean fromCache) {
                        callback.onSuccess(response, fromCache);
                    }
                });
                return this;
            }
        };
    }
}
