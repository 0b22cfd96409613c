/*
 * Keeps one FragmentLifeCycle for its whole life. listen and unListen add or remove a listener for
 * a single FragmentEvent on it, and getLifeCycle hands out that same instance, so callbacks made
 * on it reach those listeners.
 */
package com.tencent.qqlivetv.modules.ott.network;

/** Owns a single FragmentLifeCycle; listen and unListen return this for chaining. */
class FragmentLifeCycleManager implements LifeCycleManager {
    private final FragmentLifeCycle fragmentLifeCycle = new FragmentLifeCycle();

    @Override
    public LifeCycle getLifeCycle() {
        return fragmentLifeCycle;
    }

    public FragmentLifeCycleManager listen(FragmentEvent event, LifeCycleListener listener) {
        fragmentLifeCycle.addLifeCycleListener(event, listener);
        return this;
    }

    public FragmentLifeCycleManager unListen(FragmentEvent event, LifeCycleListener listener) {
        fragmentLifeCycle.removeLifeCycleListener(event, listener);
        return this;
    }
}
