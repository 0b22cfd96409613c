/*
 * Keeps one object per Class key in a static map. Register replaces any earlier entry for that
 * key, and a key that was never registered returns null.
 */
package com.tencent.qqliveaudiobox.uicomponent.layoutconfig;

import java.util.HashMap;

public class ServiceRegistry {

    private static volatile HashMap<Class, Object> instances = new HashMap<>();

    public static synchronized <T> T getInstance(Class clazz) {
        return (T) instances.get(clazz);
    }

    public static synchronized void register(Class clazz, Object instance) {
        instances.put(clazz, instance);
    }
}
