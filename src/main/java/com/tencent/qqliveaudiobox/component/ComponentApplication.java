/*
 * Application base that sets up multidex, logging and the component framework in
 * attachBaseContext, before onCreate runs, and installs debug tools only in test builds.
 */
package com.tencent.qqliveaudiobox.component;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.tencent.qqliveaudiobox.basicapi.BasicApplication;

import lib.common.base.init.BaseInitializer;
import lib.common.base.log.LogConfig;
import lib.common.framework.component.core.ComponentFactory;
import lib.common.framework.component.core.manager.ComponentManager;
import lib.debug.tools.DebugToolkit;

public abstract class ComponentApplication extends BasicApplication {
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex.install has to follow super.attachBaseContext and come before the other init
        // calls, so classes in secondary dex files can load when those calls touch them.
        MultiDex.install(this);
        LogConfig.init(getAppContext(), this.isDebug());
        ComponentManager.init(new ComponentAppAdapter(this), ComponentFactory.getInstance());
        BaseInitializer.init();
        if (isTestBuild()) {
            DebugToolkit.install(getAppContext());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
