package com.tencent.qqlivetv.base.http.impl;

import com.tencent.qqlive.core.Callback;
import com.tencent.qqlive.core.RequestError;
import com.tencent.qqlivetv.base.http.ResponseCallback;

/**
 * Forwards the results of a core {@link Callback} to this {@link ResponseCallback}.
 */
public abstract class StringCallbackRequest extends HttpCallbackBase<String> {

    private final CallbackAdapter callbackAdapter = new CallbackAdapter(this);

    @Override
    public Callback<String> getCallback() {
        return callbackAdapter;
    }

    /**
     * Holds a reference to the owner and forwards success as onSuccess4 and failure as onFailure4.
     */
    private static class CallbackAdapter extends Callback<String> {

        private final StringCallbackRequest owner;

        CallbackAdapter(StringCallbackRequest owner) {
            this.owner = owner;
        }

        @Override
        public void onSuccess(String result, boolean isCache) {
            if (owner != null) {
                owner.onSuccess4(result, isCache);
            }
        }

        @Override
        public void onFailure(RequestError error) {
            if (owner != null) {
                // Copies type, code, subCode and message from the core error into the RespError
                // handed to the owner.
                ResponseCallback.RespError respErr = new ResponseCallback.RespError(error.type, error.code, error.subCode, error.message);
                owner.onFailure4(respErr);
            }
        }

    }
}
