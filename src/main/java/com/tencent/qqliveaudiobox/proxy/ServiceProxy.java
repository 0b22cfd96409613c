package com.tencent.qqliveaudiobox.proxy;

/** Looks a service up in ProxyLocator. */
public class ServiceProxy {
    public static <T> T get(Class<T> type) {
        return ProxyLocator.getInstance(type);
    }
}
