package com.tencent.qqlive.modules.baseinjector.proxy;

/**
 * The executor an app hands to the injector at start; execute goes through its post.
 */
public abstract class ProxyContext implements TaskExecutor {
    public abstract void post(Runnable runnable);

    @Override
    public void execute(Runnable runnable) {
        post(runnable);
    }
}
