/*
 * Passes a string to the static method getDecryptData(String) on security.module.a through
 * reflection and returns the result as a String.
 */
package com.tencent.qqlivetv.base.security;

import java.lang.reflect.Method;

public class SecurityDecryptBridge {
    private static Object invokeModuleMethod(String method, String param) {
        // Starts as the input, so if any reflective step throws, the caller gets its own string
        // back unchanged.
        Object data = param;
        try {
            Class<?> clazz = Class.forName("com.tencent.qqlivetv.base.security.module." + "a");
            Method m = clazz.getDeclaredMethod(method, String.class);
            m.setAccessible(true);
            data = m.invoke(null, param);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return data;
    }

    public static String decrypt(String data) {
        return (String) invokeModuleMethod("getDecryptData", data);
    }
}
