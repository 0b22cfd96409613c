package com.tencent.qqliveaudiobox.proxy;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the implementations that modules hand each other by interface; getInstance gives
 * null for an interface nobody registered.
 */
public class ProxyLocator {
    private static final ConcurrentHashMap<Class<?>, Object> instances = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> type, T instance) {
        instances.put(type, instance);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getInstance(Class<T> type) {
        return (T) instances.get(type);
    }
}
