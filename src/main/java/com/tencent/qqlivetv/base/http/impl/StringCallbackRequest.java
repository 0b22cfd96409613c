package com.tencent.qqlivetv.base.http.impl;

import com.tencent.qqlive.core.RequestCallback;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlivetv.base.http.ResponseCallback;

/**
 * Forwards the results of a core {@link Callback} to this {@link ResponseCallback}.
 */
public abstract class StringCallbackRequest extends HttpCallbackBase<String> {

    private final CallbackAdapter callbackAdapter = new CallbackAdapter(this);

    @Override
    public RequestCallback<String> getCallback() {
        return callbackAdapter;
    }

    /**
     * Holds a reference to the owner and forwards success as onSuccess and failure as onFailure.
     */
    private static class CallbackAdapter extends RequestCallback<String> {

        private final StringCallbackRequest owner;

        CallbackAdapter(StringCallbackRequest owner) {
            this.owner = owner;
        }

        @Override
        public void onSuccess(String result, boolean isCache) {
            if (owner != null) {
                owner.onSuccess(result, isCache);
            }
        }

        @Override
        public void onFailure(RespErrorData error) {
            if (owner != null) {
                // Copies the URL, code, ret code and message from the core error into the RespError
                // handed to the owner.
                ResponseCallback.RespError respErr = new ResponseCallback.RespError(error.reqUrl, error.errCode, error.bizCode, error.errMsg);
                owner.onFailure(respErr);
            }
        }

    }
}
