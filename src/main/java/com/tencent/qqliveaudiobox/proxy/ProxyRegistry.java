/*
 * Fills ProxyLocator at process start: the Application as AppInfoProvider if it implements that
 * interface, and one shared ProxyInfo.
 */
package com.tencent.qqliveaudiobox.proxy;

import android.app.Application;

import com.tencent.qqliveaudiobox.basicapi.interfaces.AppInfoProvider;

/** Registers the app's own implementations in ProxyLocator when a process starts. */
public class ProxyRegistry {
    public static void init(Application app) {
        if (app instanceof AppInfoProvider) {
            ProxyLocator.register(AppInfoProvider.class, (AppInfoProvider) app);
        }
        registerComponents();
    }

    public static void registerComponents() {
        // Keeps a ProxyInfo that is already registered, so repeat calls don't replace it with an
        // empty map.
        if (ProxyLocator.getInstance(ProxyInfo.class) == null) {
            ProxyLocator.register(ProxyInfo.class, new ProxyInfo());
        }
    }
}
