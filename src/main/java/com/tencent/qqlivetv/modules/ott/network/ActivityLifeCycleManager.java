/*
 * Owns one ActivityLifeCycle, returns it as the LifeCycle, and adds or removes listeners for a
 * given ActivityEvent on it. listen and unListen return this, so calls can be chained.
 */
package com.tencent.qqlivetv.modules.ott.network;

class ActivityLifeCycleManager implements LifeCycleManager {
    private final ActivityLifeCycle activityLifeCycle;

    public ActivityLifeCycleManager() {
        activityLifeCycle = new ActivityLifeCycle();
    }

    @Override
    public LifeCycle getLifeCycle() {
        return activityLifeCycle;
    }

    public ActivityLifeCycleManager listen(ActivityEvent activityEvent, LifeCycleListener listener) {
        activityLifeCycle.addLifeCycleListener(activityEvent, listener);
        return this;
    }

    public ActivityLifeCycleManager unListen(ActivityEvent activityEvent, LifeCycleListener listener) {
        activityLifeCycle.removeLifeCycleListener(activityEvent, listener);
        return this;
    }
}
