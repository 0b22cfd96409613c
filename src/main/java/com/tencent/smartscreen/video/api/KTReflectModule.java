package com.tencent.smartscreen.video.api;

import com.tencent.qqlivetv.base.log.KTLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public abstract class KTReflectModule {
    private final HashMap<String, Method> methodCache = new HashMap<>();

    protected KTReflectModule() {
        for (Method method : getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (types.length == 1 && types[0] == String.class
                    && method.getReturnType() == String.class) {
                methodCache.put(method.getName(), method);
            }
        }
    }

    /**
     * Returns null when the name is not cached or the call throws. Only public methods that take
     * one String and return a String are cached.
     */
    public final String invokeByName(String methodName, String params) {
        Method method = methodCache.get(methodName);
        if (method == null) {
            KTLog.e("KTGeneralModule", "can not find method=" + methodName);
            return null;
        }
        try {
            return (String) method.invoke(this, (Object) params);
        } catch (IllegalAccessException | InvocationTargetException e) {
            KTLog.printStackTrace(e);
        }
        return null;
    }
}
