package com.tencent.tads.dynamic.videoad;

import com.tencent.tads.dynamic.utils.DynamicViewUtils;

/**
 * The answer of a JS function the video ad calls: its result, then the call that returned it, or
 * the call's error.
 */
public class JSRetCallback implements DynamicViewUtils.CallFunctionCallback {

    public void onResult(String name, String paramsJsonString, String extParam, Object[] jsRet) {
    }

    public void onCall(String name, String paramsJsonString, String extParam, Object result) {
    }

    public void onCallError(String name, String paramsJsonString, String extParam, int errorCode, String errorMsg) {
    }

    @Override
    public void onCompleted(String msg) {
        onResult(null, null, null, new Object[]{msg});
        onCall(null, null, null, msg);
    }

    @Override
    public void onFailed(Throwable e) {
        onCallError(null, null, null, -1, String.valueOf(e));
    }
}
