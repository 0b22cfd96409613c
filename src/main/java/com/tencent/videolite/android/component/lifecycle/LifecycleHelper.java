/*
 * Stores the application context, registers an ActivityTracker for activity callbacks, and keeps
 * the startup listener that the tracker reads until the first activity resume.
 */
package com.tencent.videolite.android.component.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class LifecycleHelper {
    private static Context appContext;
    private static LifecycleCallback listener;

    public static LifecycleCallback getListener() {
        return listener;
    }

    public static Activity getTopActivity() {
        return ActivityTracker.getTopActivity();
    }

    public static void init(Application context, LifecycleCallback newListener) {
        appContext = context.getApplicationContext();
        context.registerActivityLifecycleCallbacks(new ActivityTracker());
        listener = newListener;
    }

    /**
     * onCreated runs for each activity created before the first resume; onResumed runs once, on
     * that first resume.
     */
    public interface LifecycleCallback {
        void onCreated();

        void onResumed();
    }
}
