/*
 * Keeps a static registry of open CommonActivity instances, keyed by the index each activity
 * reports, and tracks the highest registered key as the current activity. register adds an
 * activity and records a path entry in PathRecorder, and unregister removes both. The static block
 * makes getCurrentActivity the provider behind ActivityHolder, so code holding only ActivityHolder
 * still gets the current activity. The other helpers walk the registry to push a night-mode value
 * to every activity, test whether the app is in the background, finish everything, or move an
 * activity's task to the front.
 */
package com.tencent.qqliveaudiobox.uicomponent.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.util.SparseArray;

import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.activity.ActivityHolder;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.path.PathRecorder;
import com.tencent.qqliveaudiobox.path.PathType;
import com.tencent.qqliveaudiobox.uicomponent.fragment.FragmentLifecycleManager;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ActivityListManager {

    static {
        // Runs once when the class loads; from then on ActivityHolder answers with whatever
        // getCurrentActivity returns at call time, which may be null.
        ActivityHolder.setProvider(new ActivityHolder.ActivityProvider() {
            @Override
            public Activity getActivity() {
                return ActivityListManager.getCurrentActivity();
            }
        });
    }

    /**
     * SparseArray keeps its keys in ascending order, so walking by position goes from the lowest
     * index to the highest.
     */
    private final static SparseArray<CommonActivity> activities = new SparseArray<CommonActivity>();
    /**
     * Starts at 1 so that 0 stays free to mean "no current activity" in currentIndex.
     */
    private final static AtomicInteger nextId = new AtomicInteger(1);
    /**
     * Key of the current activity, or 0 when there is none; register only ever raises it, and
     * updateTopIndex recomputes it after removals.
     */
    private static int currentIndex;
    private static boolean released = false;

    /**
     * 将布局模式应用到所有已打开的Activity，并触发它们的配置变更
     */
    public static void applyLayoutMode(final int theme) {
        // Theme 3 maps to 2 and theme 2 to 1; any other theme gives -1, which falls back to the
        // night-mode flag. For example, theme 5 with night mode off ends as 1. AppCompat's
        // setLocalNightMode reads 2 as night and 1 as day.
        int layoutMode;
        if (theme == 3) {
            layoutMode = 2;
        } else if (theme == 2) {
            layoutMode = 1;
        } else {
            layoutMode = -1;
        }
        if (layoutMode == -1) {
            layoutMode = AppConfig.getInstance().isNightMode()
                    ? 2
                    : 1;
        }
        for (int i = 0, len = activities.size(); i < len; i++) {
            CommonActivity activity = activities.valueAt(i);
            // The mode is set even on finishing activities; the check below only skips the manual
            // configuration dispatch.
            activity.getDelegate().setLocalNightMode(layoutMode);
            if (activity.isFinishing() || activity.getWindow() == null || activity.getWindow().getDecorView() == null) {
                continue;
            }
            // A copy of the current configuration is sent to both the activity and its view tree
            // so their configuration-change code runs again under the new night mode.
            Configuration newConfig = new Configuration(activity.getResources().getConfiguration());
            activity.onConfigurationChanged(newConfig);
            activity.getWindow().getDecorView().dispatchConfigurationChanged(newConfig);
        }
    }

    public static int nextId() {
        // Each call returns one more than the previous call, starting at 1, even when called from
        // several threads.
        return nextId.getAndIncrement();
    }

    public static SparseArray<CommonActivity> getActivities() {
        return activities;
    }

    public static CommonActivity getCurrentActivity() {
        // A positive index is looked up; the lookup still yields null if nothing is stored under
        // that key.
        return currentIndex > 0
                ? activities.get(currentIndex)
                : null;
    }

    /** The current (newest registered) activity, under the name most callers use. */
    public static CommonActivity getTopActivity() {
        return getCurrentActivity();
    }

    public static CommonActivity getInstance() {
        return getCurrentActivity();
    }

    /** The open activities, oldest first. */
    public static List<CommonActivity> getActivityList() {
        List<CommonActivity> list = new ArrayList<>(activities.size());
        for (int i = 0; i < activities.size(); i++) {
            list.add(activities.valueAt(i));
        }
        return list;
    }

    /** True when none of the app's activities is started (visible). */
    public static boolean isBackground() {
        for (int i = 0; i < activities.size(); i++) {
            // STARTED or RESUMED counts as visible, and one such activity is enough to return
            // false; an empty registry counts as background.
            if (activities.valueAt(i).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                return false;
            }
        }
        return true;
    }

    public static void applyUiMode(int theme) {
        applyLayoutMode(theme);
    }

    public static void finishActivity(Activity activity) {
        // A CommonActivity goes through finishSafely, any other activity uses the plain finish,
        // and null is ignored.
        if (activity instanceof CommonActivity) {
            ((CommonActivity) activity).finishSafely();
        } else if (activity != null) {
            activity.finish();
        }
    }

    /** Brings the app's current activity back to the front, e.g. when the car leaves scene mode. */
    public static void restoreSceneActivity() {
        bringToFront(getCurrentActivity());
    }

    /** Finishes every open activity. */
    public static void finishAll() {
        releaseAll();
    }

    public static void exitApp() {
        releaseAll();
    }

    public static CommonActivity getTopNonPresentationActivity() {
        // Walks from the highest index down and returns the first activity whose class simple name
        // is not VideoPresentationActivity; returns null if every one matches or the registry is
        // empty.
        for (int i = activities.size() - 1; i >= 0; i--) {
            CommonActivity activity = activities.valueAt(i);
            if (!activity.getClass().getSimpleName().equals("VideoPresentationActivity")) {
                return activity;
            }
        }
        return null;
    }

    public static boolean isEmpty() {
        return CommonUtils.isEmptySparse(activities);
    }

    /**
     * 将Activity对应的窗口切换到前台
     *
     * @param activity 目标Activity
     */
    public static void bringToFront(final Activity activity) {
        if (activity == null) {
            TvLog.error("ActivityListManager", "moveTaskToFront but input activity null");
            return;
        }
        // moveTaskToFront can throw, for example a SecurityException without the task-reorder
        // permission; the error is logged and not rethrown.
        try {
            final ActivityManager am = (ActivityManager) activity.getSystemService(
                    Context.ACTIVITY_SERVICE);
            TvLog.info("ActivityListManager", "begin to moveTaskToFront");
            am.moveTaskToFront(activity.getTaskId(), 0);
        } catch (Exception e) {
            TvLog.error("ActivityListManager", "moveTaskToFront with exception:" + e);
        }
    }

    public static void register(CommonActivity activity) {
        int index = activity.getActivityIndex();
        // Only an index above the current one is accepted, so a repeated or lower index changes
        // neither the registry nor the path record. Example: with currentIndex 4, index 5 is
        // stored and becomes current, while index 3 is dropped.
        if (index > currentIndex) {
            currentIndex = index;
            activities.put(index, activity);
            PathRecorder.getInstance().addPath(
                    String.valueOf(index),
                    activity.getActivityName(), PathType.ACTIVITY, null);
        }
    }

    public static void releaseAll() {
        TvLog.info("ActivityListManager", "releaseActivity");
        // The size is read once before the loop. After the activities are finished, the map and
        // fragment tracking are cleared and updateTopIndex resets currentIndex to 0.
        for (int i = 0, size = activities.size(); i < size; i++) {
            activities.valueAt(i).finishSafely();
        }
        activities.clear();
        FragmentLifecycleManager.getInstance().clear();
        updateTopIndex();
    }

    public static void unregister(CommonActivity activity) {
        int index = activity.getActivityIndex();
        // Removing an unknown key does nothing. The current index is recomputed only when the
        // removed key was the current one, but the path entry is removed in every case.
        activities.remove(index);
        if (index == currentIndex) {
            updateTopIndex();
        }
        PathRecorder.getInstance().removePath(String.valueOf(index));
    }

    private static void updateTopIndex() {
        final SparseArray<CommonActivity> activities = ActivityListManager.activities;
        if (activities.size() > 0) {
            // Because keys ascend, the last value holds the largest remaining index.
            Object object = activities.valueAt(activities.size() - 1);
            if (object instanceof CommonActivity) {
                currentIndex = ((CommonActivity) object).getActivityIndex();
                return;
            }
        }
        // Reached when the registry is empty, which leaves no current activity.
        currentIndex = 0;
    }
}
