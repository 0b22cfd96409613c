/*
 * Base for an action whose runs are rate-limited per key through the shared ThrottleActionManager.
 * Each entry method that goes ahead first registers this instance under getKey(), replacing any
 * earlier instance with that key. It then asks the manager to run, throttle, mark or report by
 * that same key. Because shouldSaveTime() returns true, the manager stores the action time only
 * when onActionResult(true) is reported, not when doAction() runs.
 */
package com.lanvenex.aiagent.base.throttle;

import com.lanvenex.aiagent.base.log.Logger2;

/**
 * 带频率限制（节流）的操作请求。子类需实现 {@link #getKey()}、{@link #onSkipped()} 和 {@link #getIntervalLimit()}。
 *
 * 执行{@link #doAction()}时自动保存操作时间，
 * 除非{@link ThrottleAction#shouldSaveTime()}返回true（此时在{@link #onActionResult(boolean)}成功时保存）。
 */
public abstract class RequestThrottleAction implements ThrottleAction {
    /**
     * Set by doAction(). Only the IfNotDone entry points read it, so tryAction() and
     * doActionIfFirstly() still go to the manager after a run.
     */
    private volatile boolean actionDone;

    /**
     * 限制频率：这里返回频率限制时长
     */
    protected abstract long getIntervalLimit();

    @Override
    public boolean shouldSaveTime() {
        return true;
    }

    /**
     * A subclass that overrides this must call super; otherwise actionDone stays false and the
     * IfNotDone methods keep running.
     */
    @Override
    public void doAction() {
        actionDone = true;
    }

    public void tryAction() {
        Logger2.info("RequestThrottleAction", "tryAction: " + getKey());
        ThrottleActionManager manager = ThrottleActionManager.getInstance();
        // Registration must come first, because the manager looks the action up by key and does
        // nothing for an unregistered key.
        manager.register(this);
        manager.doActionThrottled(getKey(), getIntervalLimit());
    }

    public void tryActionIfNotDone() {
        if (actionDone) {
            return;
        }
        Logger2.info("RequestThrottleAction", "tryActionIfNotDone: " + getKey());
        ThrottleActionManager manager = ThrottleActionManager.getInstance();
        manager.register(this);
        manager.doActionThrottled(getKey(), getIntervalLimit());
    }

    /**
     * 执行操作，无频率限制。一般情况下不建议使用，除非你明确知道你在做什么。
     */
    public void doActionIfNotDone() {
        if (actionDone) {
            return;
        }
        Logger2.info("RequestThrottleAction", "doActionIfNotDone: " + getKey());
        ThrottleActionManager manager = ThrottleActionManager.getInstance();
        manager.register(this);
        manager.doActionDirectly(getKey());
    }

    /**
     * 只执行一次的操作：尚未保存过操作时间时才执行。
     */
    public void doActionIfFirstly() {
        Logger2.info("RequestThrottleAction", "doActionIfFirstly: " + getKey());
        ThrottleActionManager manager = ThrottleActionManager.getInstance();
        manager.register(this);
        manager.doActionFirstly(getKey());
    }

    /**
     * 标记时间。一般情况下不建议使用，除非你明确知道你在做什么。
     */
    public void markActionTime() {
        Logger2.info("RequestThrottleAction", "markActionTime: " + getKey());
        ThrottleActionManager manager = ThrottleActionManager.getInstance();
        manager.register(this);
        manager.markActionTime(getKey());
    }

    /**
     * 上报操作结果；当{@link #shouldSaveTime()}返回true且操作成功时，保存操作时间。
     */
    public void onActionResult(boolean success) {
        Logger2.info("RequestThrottleAction", "onActionResult: " + getKey() + " success=" + success);
        ThrottleActionManager manager = ThrottleActionManager.getInstance();
        manager.register(this);
        manager.onActionResult(getKey(), success);
    }
}
