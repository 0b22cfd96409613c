/*
 * Method handler registered for the DK engine's "common" module.
 */
package com.tencent.tads.dynamic.utils;

import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.event.DKMethodHandler;

import org.json.JSONObject;

public class DynamicAdCommonMethodHandler implements DKMethodHandler {

    @Override
    public String getModuleId() {
        return "common";
    }

    @Override
    public boolean invoke(DKEngine dkEngine, String methodName, JSONObject data, Callback callback) {
        // Returning false reports every method call as not handled.
        return false;
    }
}
