/*
 * Application base that publishes itself as a static volatile instance in attachBaseContext,
 * before the base context is attached; getApplicationContext returns that same field, so it is
 * null until attachBaseContext runs.
 */
package com.tencent.qqliveaudiobox.basicapi;

import android.app.Application;
import android.content.Context;

import com.tencent.qqliveaudiobox.basicapi.interfaces.AppInfoProvider;

/**
 * Application单例
 */
public abstract class BasicApplication extends Application implements AppInfoProvider {

    private static volatile BasicApplication instance;

    public static Application getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        instance = this;
        super.attachBaseContext(base);
    }

    @Override
    public Context getApplicationContext() {
        return instance;
    }
}
