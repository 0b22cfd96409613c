/*
 * Base for the startup delegates. Only init is abstract; the other hooks default to doing nothing,
 * so a subclass overrides just the stages it needs, and getApplication returns the
 * BasicApplication singleton.
 */
package com.tencent.qqliveaudiobox.application.delegate;

import android.app.Application;
import android.content.res.Configuration;

import com.tencent.qqliveaudiobox.basicapi.BasicApplication;

/**
 * app初始化抽象
 */
public abstract class ApplicationDelegate {

    public static Application getApplication() {
        return BasicApplication.getInstance();
    }

    public abstract void init(BasicApplication app);

    public void initAfterPrivacy(Application application) {}

    public void onConfigChanged(Configuration configuration) {}

    public void initLater() {}

    public void trimMemory(int level) {}
}
