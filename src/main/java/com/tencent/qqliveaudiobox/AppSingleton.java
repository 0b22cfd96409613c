/*
 * Gives the app one shared AppSingleton: a SingletonHolder whose create hook calls the private
 * constructor, so callers reach it only through getInstance and use the context-holding behaviour
 * inherited from ContextHolder.
 */
package com.tencent.qqliveaudiobox;

import com.tencent.qqlive.modules.baseinjector.struct.SingletonHolder;
import com.tencent.qqliveaudiobox.basicapi.interfaces.AppInfoProvider;
import com.tencent.qqliveaudiobox.proxy.ContextHolder;

public class AppSingleton extends ContextHolder<AppInfoProvider> {
    private static SingletonHolder<AppSingleton> instanceHolder = new SingletonHolder<AppSingleton>() {
        @Override
        protected AppSingleton create(Object... objects) {
            return new AppSingleton();
        }
    };

    public static AppSingleton getInstance() {
        return  instanceHolder.get();
    }

    private AppSingleton() {
    }
}
