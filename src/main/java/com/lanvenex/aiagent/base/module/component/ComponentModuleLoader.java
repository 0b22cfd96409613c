/*
 * Works the same way as the AppModule singleton cache, but for ComponentModule types, with its own
 * map and its own lock on this class.
 */
package com.lanvenex.aiagent.base.module.component;

import com.lanvenex.aiagent.base.utils.Checker;

import java.lang.reflect.Constructor;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 方便子类继承，封装了Module对象的创建及缓存
 */
public abstract class ComponentModuleLoader implements ComponentModule {

    /**
     * Entries are never removed, and the key is the exact class asked for, so a subclass and its
     * parent get distinct instances.
     */
    private static final ConcurrentHashMap<Class<? extends ComponentModule>, ComponentModule> instanceCache = new ConcurrentHashMap<>();

    /**
     * The second lookup inside the lock keeps concurrent first calls from building two instances.
     * The cast holds because only an instance created from moduleClass is stored under that key.
     */
    protected static <T extends ComponentModule> T getInstance(Class<T> moduleClass) {
        Checker.checkNotNull(moduleClass, "moduleClass");
        ComponentModule instance = instanceCache.get(moduleClass);
        if (instance == null) {
            synchronized (ComponentModuleLoader.class) {
                instance = instanceCache.get(moduleClass);
                if (instance == null) {
                    try {
                        Constructor<T> constructor = moduleClass.getDeclaredConstructor();
                        constructor.setAccessible(true);
                        instance = constructor.newInstance();
                        instanceCache.put(moduleClass, instance);
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new IllegalStateException("Cannot instance " + moduleClass.getSimpleName(), e);
                    }
                }
            }
        }
        //noinspection unchecked
        return (T) instance;
    }

}
