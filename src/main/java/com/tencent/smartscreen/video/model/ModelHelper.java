/*
 * Creates a model from its class by reflection and starts its request. Failure to construct it and
 * an exception from starting it both end in the callback's onFailure.
 */
package com.tencent.smartscreen.video.model;

import com.tencent.qqlivetv.base.log.KTLog;

public class ModelHelper {
    /**
     * Returns null when the class cannot be instantiated or has no accessible no-arg constructor.
     */
    private static <T> T newInstanceOrNull(Class<T> clazz) {
        T instance = null;
        try {
            instance = clazz.newInstance();
        } catch (IllegalAccessException e) {
            KTLog.e("ModelHelper", "error=" + e.getMessage());
        } catch (InstantiationException e) {
            KTLog.e("ModelHelper", "error=" + e.getMessage());
        }
        return instance;
    }

    public static <T extends BaseModel> void request(Class<T> clazz, ModelCallback<T> callback, Object... params) {
        T model = newInstanceOrNull(clazz);
        if (model == null) {
            KTLog.e("ModelHelper", "model request fail, new instance fail");
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        // Only exceptions thrown while starting the request are caught here; results that arrive
        // later go through the model's own callback handling.
        try {
            //noinspection unchecked
            model.requestWithParams(callback, params);
        } catch (Exception e) {
            KTLog.printStackTrace(e);
            KTLog.e("ModelHelper", "model request fail, " + e.getMessage());
            if (callback != null) {
                callback.onFailure();
            }
        }
    }
}
