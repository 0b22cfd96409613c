/*
 * Tracks activities through the platform lifecycle callbacks and turns them into app-wide
 * foreground and background events on AppLifecycleMonitor. It also forwards each activity event to
 * ProxyState. All state is static, so every tracker instance shares the same counts and flags. A
 * resume after the started count has reached zero raises foreground. A stop that brings the count
 * to zero raises background, and so does a screen-off while the app is not on top. Until the first
 * resume, the LifecycleHelper listener and the first-start hook also run.
 */
package com.tencent.videolite.android.component.lifecycle;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;

import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlive.modules.baseinjector.tracer.TraceDispatcher;

import java.util.LinkedList;
import java.util.List;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Holds the last callback stage of each activity, keyed by its hash code: 0 created, 1
     * started, 2 resumed, 3 paused, 4 stopped. The entry is removed on destroy.
     */
    private static SparseArray<Integer> activityStates = new SparseArray();
    private static int createdCount;
    /**
     * Each flag is set by its own dispatch method and cleared by the other, so foreground and
     * background events alternate and a repeated event is dropped.
     */
    private static boolean foregroundActive, backgroundActive;
    /**
     * Set by the first resume and cleared only when the started count reaches zero, so only the
     * first resume after everything has stopped can raise foreground.
     */
    private static boolean foregroundDispatched;
    private static int startedCount;
    /**
     * Stays true until the first activity resume; while it is true, creates and starts also call
     * the startup hooks.
     */
    private static boolean firstResume = true;
    /**
     * Holds activities in creation order, added on create and removed on destroy; every access
     * locks on the list itself.
     */
    private static final LinkedList<Activity> activityStack = new LinkedList<>();

    public ActivityTracker() {
        registerScreenReceiver();
    }

    static void onScreenOff() {
        dispatchBackground();
    }

    public static Activity getTopActivity() {
        // Walks back from the most recently created activity and returns the first one that is not
        // finishing. From API 17 a destroyed activity is also skipped, because isDestroyed does
        // not exist below that level. Returns null if no activity qualifies or the stack is empty.
        synchronized (activityStack) {
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                Activity activity = activityStack.get(i);
                boolean active;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    active = !activity.isFinishing() && !activity.isDestroyed();
                } else {
                    active = !activity.isFinishing();
                }
                if (active) return activity;
            }
            return null;
        }
    }

    public static boolean isAppForeground() {
        try {
            ActivityManager activityManager = (ActivityManager) AppContext.getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (null != activityManager) {
                String packageName = AppContext.getContext().getPackageName();
                // Asks for up to 10 tasks but looks only at the first. The app counts as
                // foreground when that task's top activity has a package name starting with this
                // app's package name.
                List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(10);
                if (tasks != null && tasks.size() > 0) {
                    ComponentName cn = tasks.get(0).topActivity;
                    return cn.getPackageName().startsWith(packageName);
                } else {
                    // With no task list it falls back to whether any activity is started; a
                    // missing service or any exception gives false.
                    return startedCount > 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean hasStartedActivity() {
        return startedCount > 0;
    }

    private static void dispatchBackground() {
        if (backgroundActive) return;
        backgroundActive = true;
        foregroundActive = false;
        AppLifecycleMonitor.getInstance().onAppBackground();
    }

    private static void dispatchForeground() {
        if (foregroundActive) return;
        foregroundActive = true;
        backgroundActive = false;
        AppLifecycleMonitor.getInstance().onAppForeground();
    }

    private static void registerScreenReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    AppLifecycleMonitor.getInstance().onScreenOff();
                    // The monitor always hears about screen-off, but background is raised only
                    // when isAppForeground reports false.
                    if (isAppForeground()) return;
                    ActivityTracker.onScreenOff();
                }
            }
        };
        try {
            // A failed registration is traced and swallowed, which leaves the tracker without
            // screen-off handling.
            AppContext.getContext().registerReceiver(broadcastReceiver, intentFilter);
        } catch (Exception e) {
            TraceDispatcher.trace("CommonLifeCycle", "", "registerLockReceiver error : " + e.getMessage());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        TraceDispatcher.trace("CommonLifeCycle", "", "onActivityCreated " + activity.getClass());
        createdCount++;
        synchronized (activityStack) {
            activityStack.add(activity);
        }
        if (firstResume) {
            // Fires for every activity created before the first resume, not only the first
            // activity.
            LifecycleHelper.LifecycleCallback listener = LifecycleHelper.getListener();
            if (listener != null) listener.onCreated();
        }
        ProxyState.getInstance().dispatchCreated(activity);
        activityStates.put(activity.hashCode(), 0);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        TraceDispatcher.trace("CommonLifeCycle", "", "onActivityStarted " + activity.getClass());
        startedCount++;
        ProxyState.getInstance().dispatchStarted(activity);
        if (firstResume) AppLifecycleMonitor.getInstance().onFirstActivityStarted();
        activityStates.put(activity.hashCode(), 1);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        TraceDispatcher.trace("CommonLifeCycle", "", "onActivityResumed " + activity.getClass());
        ProxyState.getInstance().dispatchResumed(activity);
        if (firstResume) {
            LifecycleHelper.LifecycleCallback listener = LifecycleHelper.getListener();
            if (listener != null) listener.onResumed();
        }
        // Example: two activities resumed in turn call dispatchForeground once. After both stop,
        // the started count is 0 and the flag clears, so the next resume raises foreground again.
        if (!foregroundDispatched) {
            dispatchForeground();
        }
        foregroundDispatched = true;
        firstResume = false;
        activityStates.put(activity.hashCode(), 2);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        TraceDispatcher.trace("CommonLifeCycle", "", "onActivityPaused " + activity.getClass());
        ProxyState.getInstance().dispatchPaused(activity);
        activityStates.put(activity.hashCode(), 3);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        TraceDispatcher.trace("CommonLifeCycle", "", "onActivityStopped " + activity.getClass());
        startedCount--;
        // Clamped so that an unmatched stop cannot push the count below zero and hold back the
        // next background event.
        if (startedCount < 0) startedCount = 0;
        ProxyState.getInstance().dispatchStopped(activity);
        if (startedCount == 0) {
            foregroundDispatched = false;
            dispatchBackground();
        }
        activityStates.put(activity.hashCode(), 4);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        TraceDispatcher.trace("CommonLifeCycle", "", "onActivityDestroyed " + activity.getClass());
        createdCount--;
        ProxyState.getInstance().dispatchDestroyed(activity);
        // Destroys that happen while no activity is started are reported to the monitor
        // separately.
        if (startedCount == 0) AppLifecycleMonitor.getInstance().onDestroyedInBackground();
        synchronized (activityStack) {
            activityStack.remove(activity);
        }
        activityStates.remove(activity.hashCode());
    }
}
