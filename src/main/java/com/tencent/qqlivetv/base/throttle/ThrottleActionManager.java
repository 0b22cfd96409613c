/*
 * Keeps an in-memory registry of throttle actions by key and stores each action's last run time in
 * shared preferences. The stored key includes the process name, so each process throttles on its
 * own. doActionThrottle compares the stored time with an interval to decide whether to run or
 * skip; doActionDirectly runs without checking. Running means only calling markDone on the action.
 * For actions that are not self-timed, the time is saved when they run; for self-timed ones, it is
 * saved only by markActionTime or by a successful result. Every entry point ignores empty keys and
 * keys not registered in this process.
 */
package com.tencent.qqlivetv.base.throttle;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.prefs.SharedPrefsBase;
import com.tencent.qqlivetv.base.time.TimeUtils;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.base.utils.ProcessUtils;

import java.util.concurrent.ConcurrentHashMap;

public class ThrottleActionManager {

    /**
     * The registry lives only in memory, so after a restart a key must be registered again before
     * any method acts on it. A later registration replaces an earlier one.
     */
    private ConcurrentHashMap<String, ThrottleAction> actions;
    private ThrottlePrefs prefs;

    private String buildKey(String actionKey) {
        // For key "refresh" in a process named "main", the stored key is
        // action_time_of_main_refresh.
        return "action_time_of_" + ProcessUtils.getProcessName(AppContext.getContext()) + "_" + actionKey;
    }

    public static ThrottleActionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ThrottleActionManager INSTANCE = new ThrottleActionManager();
    }

    private long getLastTime(String actionKey) {
        if (TextUtils.isEmpty(actionKey)) {
            // 0 is returned both for an empty key and for a key with no stored time.
            return 0;
        }
        return this.prefs.getLong(buildKey(actionKey), 0);
    }

    private void saveTime(String actionKey, long time) {
        if (TextUtils.isEmpty(actionKey)) {
            return;
        }
        this.prefs.putLong(buildKey(actionKey), time);
    }

    public void register(ThrottleAction action) {
        if (action == null) {
            return;
        }
        if (TextUtils.isEmpty(action.getActionKey())) {
            return;
        }
        this.actions.put(action.getActionKey(), action);
    }

    public boolean doActionDirectly(String actionKey) {
        KTLog.i("ThrottleActionManager", "doActionDirectly: " + actionKey);
        if (TextUtils.isEmpty(actionKey)) {
            return false;
        }
        ThrottleAction action = actions.get(actionKey);
        if (action == null) {
            return false;
        }

        KTLog.i("ThrottleActionManager", "-> doAction: " + actionKey);
        long current = System.currentTimeMillis();
        // Self-timed actions skip this save and record their time later through markActionTime or
        // onActionResult.
        if (!action.isSelfTimed()) {
            saveTime(actionKey, current);
        }
        action.markDone();
        return true;
    }

    public boolean doActionThrottle(String actionKey, long interval) {
        KTLog.i("ThrottleActionManager", "doActionThrottle: " + actionKey);
        if (TextUtils.isEmpty(actionKey)) {
            return false;
        }
        ThrottleAction action = actions.get(actionKey);
        if (action == null) {
            return false;
        }

        long lastTime = getLastTime(actionKey);
        long currentTime = System.currentTimeMillis();
        KTLog.i("ThrottleActionManager", "current interval: " + (currentTime - lastTime) + ", interval limit: " + interval);
        // TimeUtils.isExpired decides from the stored time, the current time and the interval
        // whether to run now.
        if (TimeUtils.isExpired(lastTime, currentTime, interval)) {
            KTLog.i("ThrottleActionManager", "-> isTimeUp, doAction: " + actionKey);
            // Skipping the save for self-timed actions means that running the action does not
            // start a new window by itself.
            if (!action.isSelfTimed()) {
                saveTime(actionKey, currentTime);
            }
            action.markDone();
            return true;
        } else {
            KTLog.i("ThrottleActionManager", "isNotTimeUp, skip Action: " + actionKey);
            // A skip leaves the stored time unchanged, so the window is still measured from the
            // last recorded run, not from this attempt.
            action.onSkipped();
            return false;
        }

    }

    public void markActionTime(String actionKey) {
        KTLog.i("ThrottleActionManager", "markActionTime: " + actionKey);
        if (TextUtils.isEmpty(actionKey)) {
            return;
        }
        ThrottleAction action = actions.get(actionKey);
        if (action == null) {
            return;
        }
        // The current time is saved whether or not the action is self-timed.
        saveTime(actionKey, System.currentTimeMillis());
    }

    public void onActionResult(String actionKey, boolean success) {
        KTLog.i("ThrottleActionManager", "onActionResult: " + actionKey + " success=" + success);
        if (TextUtils.isEmpty(actionKey)) {
            return;
        }
        ThrottleAction action = actions.get(actionKey);
        if (action == null) {
            return;
        }
        // Actions that are not self-timed already saved their time when they ran, so their results
        // are ignored here. A failure never saves a time.
        if (action.isSelfTimed() && success) {
            KTLog.i("ThrottleActionManager", "-> success, saveActionTime: " + actionKey);
            saveTime(actionKey, System.currentTimeMillis());
        }
    }

    private ThrottleActionManager() {
        Context context = AppContext.getContext();
        actions = new ConcurrentHashMap<>();
        prefs = new ThrottlePrefs(context);
    }

    private static class ThrottlePrefs extends SharedPrefsBase {

        ThrottlePrefs(Context context) {
            super(context, "throttle_action_prefs", 0);
        }

    }


}
