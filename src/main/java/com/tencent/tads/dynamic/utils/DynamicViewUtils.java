/*
 * Calls a JavaScript function through the JSEngine stored as a tag on an ad view. It adapts the
 * engine's success and failure callbacks to this class's own callback interface, which may be
 * null.
 */
package com.tencent.tads.dynamic.utils;

import android.view.View;

import com.tencent.ams.mosaic.jsengine.JSEngine;
import com.tencent.tads.dynamic.DynamicAdManager;

public class DynamicViewUtils {

    public interface CallFunctionCallback {
        void onCompleted(String msg);

        void onFailed(Throwable e);
    }

    public static void callJsFunction(View view, String function, Object[] args, boolean sync,
                                      CallFunctionCallback callback) {
        // The sync flag is dropped, so both overloads behave the same.
        callJsFunction(view, function, args, callback);
    }

    public static void callJsFunction(View view, String function, Object[] args, CallFunctionCallback callback) {
        // A null view, or a tag that is not a JSEngine, ends in onFailed with an
        // IllegalStateException and never reaches an engine.
        Object tag = view == null ? null : view.getTag(DynamicAdManager.VIEW_JSENGINE_ID);
        if (!(tag instanceof JSEngine)) {
            if (callback != null) {
                callback.onFailed(new IllegalStateException("no js engine on view"));
            }
            return;
        }
        ((JSEngine) tag).callJsFunction(function, args, new JSEngine.CallFunctionCallback() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onCompleted(result);
                }
            }

            @Override
            public void onFail(Throwable error) {
                if (callback != null) {
                    callback.onFailed(error);
                }
            }
        });
    }
}
