/*
 * Reaches two static no-argument methods on security.module.b through reflection and casts their
 * results. If the class or method cannot be found or the call throws, the error is logged and null
 * is returned.
 */
package com.tencent.qqlivetv.base.security;

import com.tencent.qqlivetv.base.log.KTLog;

import java.lang.reflect.Method;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class SdkSslBridge {
    private static Object invokeModuleMethod(String method) {
        Object data = null;
        try {
            Class<?> clazz = Class.forName("com.tencent.qqlivetv.base.security.module." + "b");
            Method m = clazz.getDeclaredMethod(method);
            // Lets the call succeed even when the target method is not public.
            m.setAccessible(true);
            // A null receiver means the target must be a static method.
            data = m.invoke(null);
        } catch (Throwable e) {
            KTLog.printStackTrace(e);
        }
        return data;
    }

    public static SSLSocketFactory getSslSocketFactory() {
        return (SSLSocketFactory) invokeModuleMethod("getSdkSslSocketFactory");
    }

    public static TrustManager[] getTrustManagers() {
        return (TrustManager[]) invokeModuleMethod("getSdkTrustManager");
    }
}
