// Stand-in for the Mosaic QuickJS engine (outside code): no JS runs here, so a call fails to its callback.
package com.tencent.ams.mosaic.jsengine;

public class JSEngine {

    public interface CallFunctionCallback {
        void onSuccess(String result);

        void onFail(Throwable error);
    }

    public void callJsFunction(String name, Object[] args, CallFunctionCallback callback) {
        if (callback != null) {
            callback.onFail(new UnsupportedOperationException("no JS engine"));
        }
    }

    public void callGlobalJsFunctionInCurrentThread(String name, Object[] args, CallFunctionCallback callback) {
        callJsFunction(name, args, callback);
    }
}
