/*
 * Runs registered ThrottleAction objects by key and decides whether a run is allowed from a
 * per-key time kept in a preferences store. Callers register an action first. Every run, mark and
 * result method then looks the action up in actionsByKey and does nothing, returning false where
 * it returns a value, for an empty or unregistered key. An action whose shouldSaveTime() is false
 * gets its time stored just before doAction(). Otherwise the time is stored only by onActionResult
 * with success, or by markActionTime.
 */
package com.lanvenex.aiagent.base.throttle;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.prefs.PrefsStore;
import com.lanvenex.aiagent.base.time.TimeUtils;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.ProcessUtils;

import java.util.concurrent.ConcurrentHashMap;

public class ThrottleActionManager {
    private static class SingletonHolder {
        /**
         * Created on the first getInstance() call through the holder idiom, which relies on class
         * initialization for thread safety; the constructor reads the application context from
         * AppContextHolder at that moment.
         */
        private static final ThrottleActionManager INSTANCE = new ThrottleActionManager();
    }

    public static ThrottleActionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Keeps the most recently registered action for each key. Entries are replaced and nothing
     * here removes them, so the last registered instance is the one that runs.
     */
    private ConcurrentHashMap<String, ThrottleAction> actionsByKey;
    private ActionPrefs prefs;

    /**
     * The process name is part of the key, so each process keeps its own times: key "sync" in a
     * process named "p" is stored as "action_time_of_p_sync".
     */
    private String buildTimeKey(String key) {
        return "action_time_of_" + ProcessUtils.getProcessName(AppContextHolder.getAppContext()) + "_" + key;
    }

    /**
     * Returns 0 when no time was stored, which doActionFirstly treats as never run.
     */
    private long getLastActionTime(String key) {
        if (!TextUtils.isEmpty(key)) {
            return prefs.getLongOrDefault(buildTimeKey(key), 0);
        }
        return 0;
    }

    private void saveActionTime(String key, long time) {
        if (!TextUtils.isEmpty(key)) {
            prefs.putLong(buildTimeKey(key), time);
        }
    }

    private ThrottleActionManager() {
        Context appContext = AppContextHolder.getAppContext();
        actionsByKey = new ConcurrentHashMap<>();
        prefs = new ActionPrefs(appContext);
    }

    public void register(ThrottleAction action) {
        if (action != null && !TextUtils.isEmpty(action.getKey())) {
            actionsByKey.put(action.getKey(), action);
        }
    }

    public boolean doActionDirectly(String key) {
        Logger2.info("ThrottleActionManager", "doActionDirectly: " + key);
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        ThrottleAction action = actionsByKey.get(key);
        if (action == null) {
            return false;
        }
        Logger2.info("ThrottleActionManager", "-> doAction: " + key);
        long timeStampNow = System.currentTimeMillis();
        // Saving before doAction() means the time is already recorded even if doAction() throws.
        if (!action.shouldSaveTime()) {
            saveActionTime(key, timeStampNow);
        }
        action.doAction();
        return true;
    }

    public boolean doActionFirstly(String key) {
        Logger2.info("ThrottleActionManager", "doActionFirstly: " + key);
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        ThrottleAction action = actionsByKey.get(key);
        if (action == null) {
            return false;
        }
        long lastAction = getLastActionTime(key);
        long timeStampNow = System.currentTimeMillis();
        // With shouldSaveTime() true, no time exists until a successful result is reported, so
        // calls made before that still run the action.
        if (lastAction == 0) {
            Logger2.info("ThrottleActionManager", "-> doAction: " + key);
            if (!action.shouldSaveTime()) {
                saveActionTime(key, timeStampNow);
            }
            action.doAction();
            return true;
        } else {
            Logger2.info("ThrottleActionManager", "isNotFirstly, skip Action: " + key);
            action.onSkipped();
            return false;
        }
    }

    public boolean doActionThrottled(String key, long intervalLimit) {
        Logger2.info("ThrottleActionManager", "doActionThrottle: " + key);
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        ThrottleAction action = actionsByKey.get(key);
        if (action == null) {
            return false;
        }
        long lastAction = getLastActionTime(key);
        long timeStampNow = System.currentTimeMillis();
        // When nothing was stored, lastAction is 0, so the logged interval is the full current
        // epoch time.
        Logger2.info("ThrottleActionManager", "current interval: " + (timeStampNow - lastAction) + ", interval limit: " + intervalLimit);
        if (TimeUtils.isIntervalElapsed(lastAction, timeStampNow, intervalLimit)) {
            Logger2.info("ThrottleActionManager", "-> isTimeUp, doAction: " + key);
            if (!action.shouldSaveTime()) {
                saveActionTime(key, timeStampNow);
            }
            action.doAction();
            return true;
        } else {
            Logger2.info("ThrottleActionManager", "isNotTimeUp, skip Action: " + key);
            action.onSkipped();
            return false;
        }
    }

    /**
     * 手动标记操作时间，仅对已注册的Action生效。
     */
    public void markActionTime(String key) {
        Logger2.info("ThrottleActionManager", "markActionTime: " + key);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ThrottleAction action = actionsByKey.get(key);
        if (action == null) {
            return;
        }
        // Stores the time whatever shouldSaveTime() returns.
        saveActionTime(key, System.currentTimeMillis());
    }

    /**
     * 上报操作结果。仅当{@link ThrottleAction#shouldSaveTime()}返回true且操作成功时，保存操作时间。
     *
     * @param key     操作唯一标识
     * @param success 操作是否成功
     */
    public void onActionResult(String key, boolean success) {
        Logger2.info("ThrottleActionManager", "onActionResult: " + key + " success=" + success);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ThrottleAction action = actionsByKey.get(key);
        if (action == null) {
            return;
        }
        // A failed result stores nothing, so the next throttled call may run again at once. For
        // actions that stored their time when run, the result changes nothing.
        if (action.shouldSaveTime() && success) {
            Logger2.info("ThrottleActionManager", "-> success, saveActionTime: " + key);
            saveActionTime(key, System.currentTimeMillis());
        }
    }

    private static class ActionPrefs extends PrefsStore {
        ActionPrefs(Context context) {
            // Times are kept in a store named throttle_action_prefs, opened in private mode.
            super(context, "throttle_action_prefs", Context.MODE_PRIVATE);
        }
    }
}
