/*
 * Turns activity lifecycle callbacks into app-level foreground and background stat events. A set
 * of started-activity hash codes shows when the last visible activity stops, and the pageResumed
 * flag makes the first resume after that count as a return to the foreground. On foreground,
 * BackgroundTimeTracker reports an active user only for a new session, while AppSessionReporter
 * always reports a start. On background, the tracker records the time and AppSessionReporter
 * reports a stop carrying the time since the matching start. State lives in the singleton and in
 * the two nested classes' static fields.
 */
package com.tencent.smartscreen.video.report;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.smartscreen.video.utils.Defaults;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class SdkPageReporter implements Application.ActivityLifecycleCallbacks {
    private final static String TAG = "KTReporter[SDKPage]";
    private final static SdkPageReporter INSTANCE = new SdkPageReporter();
    /**
     * Set by the first register call regardless of what follows, so later calls do nothing even if
     * the first one skipped registration.
     */
    private final AtomicBoolean registered = new AtomicBoolean(false);
    /**
     * Holds the name of the activity that opened the current session. It changes only when
     * onAppForeground starts a new session, so quick returns keep the earlier name.
     */
    private String currentActivityName;
    private boolean pageResumed = false;
    /**
     * Holds the hash codes of activities between onActivityStarted and onActivityStopped. An empty
     * set means no activity is visible.
     */
    private final HashSet<Integer> startedActivityIds = new HashSet<>();

    private SdkPageReporter() {
    }

    public void register(Application application) {
        if (registered.getAndSet(true)) {
            // has been registered before.
            return;
        }

        // Callbacks are registered only when Defaults.getZero() returns 1. Otherwise no lifecycle
        // events reach this reporter.
        final boolean shouldInitForAllIps = Defaults.getZero() == 1;
        if (!shouldInitForAllIps) {
            return;
        }

        application.registerActivityLifecycleCallbacks(this);
        Log.i(TAG, "activity lifecycle registered");
    }

    public static SdkPageReporter getInstance() {
        return INSTANCE;
    }

    private static String getActivityName(Activity activity) {
        // Returns an empty string for null. getCanonicalName itself returns null for anonymous or
        // local classes.
        return activity == null ? "" : activity.getClass().getCanonicalName();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivityIds.add(activity.hashCode());
    }

    @Override
    public void onActivityResumed(Activity activity) {

        // Only the first resume since the last background transition counts. Resumes while moving
        // between activities are ignored.
        if (!pageResumed) {
            pageResumed = true;

            // The name is refreshed only for a new session, so a resume within the timeout reports
            // the start with the previous session's entry activity.
            if (BackgroundTimeTracker.onAppForeground(activity)) {
                currentActivityName = getActivityName(activity);
            }
            AppSessionReporter.reportAppStart(currentActivityName);

        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // An activity started before register ran was never added. Its stop is logged and ignored,
        // so it cannot trigger a background transition.
        if (!startedActivityIds.remove(activity.hashCode())) {
            KTLog.e(TAG, "activity not found, init too late! activity = " + activity.getComponentName());
            return;
        }

        // The app goes to background only when the last started activity stops and a foreground
        // was recorded. The background time is saved before the stop report.
        if (startedActivityIds.isEmpty() && pageResumed) {
            pageResumed = false;
            BackgroundTimeTracker.onAppBackground();
            AppSessionReporter.reportAppStop(currentActivityName);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public static class AppSessionReporter {
        /**
         * Holds the uptimeMillis of the last reportAppStart, from which reportAppStop measures the
         * session.
         */
        private static long lastStartTime;

        public static void reportAppStart(final String activityName) {
            long now = SystemClock.uptimeMillis();
            lastStartTime = now;


            Map<String, String> startParams = new HashMap<>();
            startParams.put("dt_app_starttime", String.valueOf(System.currentTimeMillis()));
            startParams.put("dt_sys_elapsed_realtime", String.valueOf(SystemClock.elapsedRealtime()));
            startParams.put("dt_activity_name", activityName);
            KTReportHelper.reportUserEvent(startParams);
        }

        public static void reportAppStop(String activityName) {
            long now = SystemClock.uptimeMillis();
            // uptimeMillis does not advance during deep sleep, so sleep time is left out. For
            // example, a start at 10000 and a stop at 70000 give an lvtm of 60000 ms.
            final long lvTm = now - lastStartTime;

            final Map<String, String> stopParams = new HashMap<>();
            stopParams.put("dt_lvtm", String.valueOf(lvTm));
            stopParams.put("dt_sys_elapsed_realtime", String.valueOf(SystemClock.elapsedRealtime()));
            stopParams.put("dt_app_stoptime", String.valueOf(System.currentTimeMillis()));
            stopParams.put("dt_activity_name", activityName);

            Map<String, String> firstEvent = new HashMap<>();
            firstEvent.put("lvtm", String.valueOf(lvTm));
            // The first map carries only lvtm, and the full stop details go as the second event.
            KTReportHelper.reportEventPair(firstEvent, stopParams);
        }
    }

    public static class BackgroundTimeTracker {

        /**
         * 距离后台多久，算有效上报.
         * The interval doesn't contain the time in activity, only in backend.
         */
        private static final long SESSION_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(15);
        /**
         * -1 means no background transition has happened yet, which onAppForeground treats as a
         * new session.
         */
        private static long lastBackgroundTime = -1;

        private static long now() {
            return SystemClock.uptimeMillis();
        }

        public static void onAppBackground() {
            lastBackgroundTime = now();
            KTLog.i(TAG, "onAppBackground lastBackgroundTime = " + lastBackgroundTime);
        }

        /**
         * When app is brought to front, report act.
         *
         * @return true if report is done, otherwise false.
         */
        public static boolean onAppForeground(Activity activity) {
            final long now = now();
            // A new session starts when the app was never backgrounded or when strictly more than
            // 15 minutes (900000 ms) have passed. If backgrounded at 1000000 ms, a return at
            // 1900001 reports, but one at 1900000 does not.
            if (lastBackgroundTime == -1 || (now > lastBackgroundTime + SESSION_TIMEOUT_MS)) {
                KTLog.i(TAG, "onAppForeground,report act lastBackgroundTime = " + lastBackgroundTime
                        + " ; now = " + now);
                String activityName = getActivityName(activity);
                Map<String, String> reportParams = new HashMap<>();
                reportParams.put("dt_activity_name", activityName);
                KTReportHelper.reportActiveUser(reportParams);
                return true;
            }
            KTLog.i(TAG, "onAppForeground, report limit :  lastBackgroundTime = " + lastBackgroundTime
                    + " ; now = " + now);
            return false;
        }
    }
}
