/*
 * Lazily builds and caches one instance for each AppModule subclass, shared across the process, so
 * subclasses can expose singletons through getInstance.
 */
package com.lanvenex.aiagent.base.module;

import com.lanvenex.aiagent.base.utils.Checker;

import java.lang.reflect.Constructor;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 方便子类继承，封装了Module对象的创建及缓存
 */
public abstract class ModuleManager implements AppModule {

    /**
     * Keyed by the exact class requested; entries are never removed, so each instance lives as
     * long as the process.
     */
    private static final ConcurrentHashMap<Class<? extends AppModule>, AppModule> instanceCache = new ConcurrentHashMap<>();

    /**
     * Double-checked: the lock-free lookup serves cached hits, and the recheck under the class
     * lock stops two threads from creating the same module. setAccessible lets private no-arg
     * constructors work.
     */
    protected static <T extends AppModule> T getInstance(Class<T> moduleClass) {
        Checker.checkNotNull(moduleClass, "moduleClass");
        AppModule instance = instanceCache.get(moduleClass);
        if (instance == null) {
            synchronized (ModuleManager.class) {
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
