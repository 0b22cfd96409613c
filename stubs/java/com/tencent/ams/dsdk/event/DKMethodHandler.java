// Stand-in for the DSDK JS-to-native method handler contract (outside code).
package com.tencent.ams.dsdk.event;

import com.tencent.ams.dsdk.core.DKEngine;

import org.json.JSONObject;

public interface DKMethodHandler {

    interface Callback {
        void onResult(Object result);

        void onFailure(int code, String message);
    }

    String getModuleId();

    boolean invoke(DKEngine dkEngine, String methodName, JSONObject data, Callback callback);
}
