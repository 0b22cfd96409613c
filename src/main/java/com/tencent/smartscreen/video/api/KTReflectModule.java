package com.tencent.smartscreen.video.api;

import com.tencent.qqlivetv.base.log.KTLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public abstract class KTReflectModule {
    private final HashMap<String, Method> methodCache = new HashMap<>();

    /**
     * Returns null when the name is not cached or the call throws. A cached method must take one
     * String and return a String.
     */
    public final String invokeByName(String methodName, String params) {
        Method method = methodCache.get(methodName);
        if (method == null) {
            KTLog.e("KTGeneralModule", "can not find method=" + methodName);
            return null;
        }
        try {
            // A non-String return throws ClassCastException, and wrong parameter types throw
            // IllegalArgumentException. Neither is caught here.
            return (String) method.invoke(this, (Object) params);
        } catch (IllegalAccessException | InvocationTargetException e) {
            KTLog.printStackTrace(e);
        }
        return null;
    }
}
