/*
 * Base for throttled actions that record their own run time. Each public method registers this
 * instance with the shared ThrottleActionManager under its key and then forwards the matching
 * request. Because isSelfTimed returns true, the manager saves a time only through markActionTime
 * or a successful onActionResult, never when it runs the action. Subclasses supply the key, the
 * interval and the skip callback.
 */
package com.tencent.qqlivetv.base.throttle;

import com.tencent.qqlivetv.base.log.KTLog;

public abstract class RequestThrottleAction implements ThrottleAction {
    private static final String TAG = "RequestThrottleAction";

    /**
     * 本次需要动作的时间间隔
     *
     * @return 单位，毫秒
     */
    protected abstract long getInterval();


    /**
     * The manager sets this through markDone when it runs the action. Nothing here clears it, so
     * after one run doActionIfNotDone returns at once.
     */
    private volatile boolean done;

    @Override
    public boolean isSelfTimed() {
        return true;
    }

    @Override
    public void markDone() {
        done = true;
    }

    /**
     * 不节流直接执行动作
     */
    public void doActionIfNotDone() {
        if (done) {
            return;
        }
        KTLog.i(TAG, "doActionIfNotDone: " + getActionKey());
        ThrottleActionManager am = ThrottleActionManager.getInstance();
        // Registering on every call replaces any action stored under the same key, so the
        // manager's callbacks reach this instance.
        am.register(this);
        am.doActionDirectly(getActionKey());
    }

    /**
     * 标记执行的时间，供节流
     */
    public void markActionTime() {
        KTLog.i(TAG, "markActionTime: " + getActionKey());
        ThrottleActionManager am = ThrottleActionManager.getInstance();
        am.register(this);
        am.markActionTime(getActionKey());
    }

    /**
     * 通知维护者执行动作结果，决定是否自动更新最新执行时间
     *
     * @param success 是否成功
     */
    public void onActionResult(boolean success) {
        KTLog.i(TAG, "onActionResult: " + getActionKey() + " success=" + success);
        ThrottleActionManager am = ThrottleActionManager.getInstance();
        am.register(this);
        am.onActionResult(getActionKey(), success);
    }

    /**
     * 尝试执行节流的动作
     */
    public void tryAction() {
        KTLog.i(TAG, "tryAction: " + getActionKey());
        ThrottleActionManager am = ThrottleActionManager.getInstance();
        am.register(this);
        am.doActionThrottle(getActionKey(), getInterval());
    }
}
