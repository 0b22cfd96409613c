/*
 * Base for models that fetch raw data of type D over HTTP and turn it into a result of type T for
 * a ModelCallback. ResultListener receives the core HTTP callbacks and turns a core error into a
 * RespError. It then passes both outcomes to its ModelRequestCallback. On success the raw data
 * goes to the subclass's request(data, callback), which builds T and reports to the callback. On
 * failure only onFailure is called, with no error detail. ModelHelper starts a fetch through
 * requestWithParams.
 */
package com.tencent.smartscreen.video.model;

import com.tencent.qqlivetv.base.http.ResponseCallback.RespError;
import com.tencent.qqlivetv.base.http.impl.HttpCallbackBase;

public abstract class BaseModel<T, D> {

    /**
     * Inner rather than static, so onSuccess can call the enclosing model's request method.
     */
    public class ModelRequestCallback extends HttpCallbackBase<D> {
        final ModelCallback<T> callback;
        /**
         * Built once with this callback as owner; getCallback returns this same listener on every
         * call.
         */
        private final ResultListener listener = new ResultListener(this);

        public ModelRequestCallback(ModelCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(RespError error) {
            // With a null callback failures are dropped, while onSuccess still passes the null
            // callback on to request unchanged.
            if ( callback != null) {
                callback.onFailure();
            }
        }

        @Override
        public void onSuccess(D data, boolean fromCache) {
            request(data, callback);
        }

        @Override
        public com.tencent.qqlive.core.RequestCallback<D> getCallback() {
            return listener;
        }

        private class ResultListener extends com.tencent.qqlive.core.RequestCallback<D> {
            private final ModelRequestCallback owner;

            ResultListener(ModelRequestCallback owner) {
                this.owner = owner;
            }

            /* -------------------------Http 回调------------------------------- */
            @Override
            public void onFailure(com.tencent.qqlive.core.RespErrorData error) {
                if (owner != null) {
                    // Copies each field of the core error into a RespError so the failure goes
                    // through onFailure.
                    RespError respError = new RespError(error.reqUrl, error.errCode, error.bizCode, error.errMsg);
                    owner.onFailure(respError);
                }
            }

            @Override
            public void onSuccess(D response, boolean fromCache) {
                if (owner != null) {
                    owner.onSuccess(response, fromCache);
                }
            }
        }
    }


    public abstract void request(D data, ModelCallback<T> callback);
    public abstract void requestWithParams(ModelCallback<T> callback, Object ... params);

}
