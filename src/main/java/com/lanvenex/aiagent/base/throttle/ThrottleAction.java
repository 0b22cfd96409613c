package com.lanvenex.aiagent.base.throttle;

/**
 * 可限制频率的操作。实现了此接口的操作，不可以直接执行，
 * 只能通过{@link ThrottleActionManager#register(ThrottleAction)}
 * 和{@link ThrottleActionManager#doActionDirectly(String)}等方法间接执行。
 * 其中doAction()是同步方法，请实现异步操作。
 */
public interface ThrottleAction {
    /**
     * 操作唯一标识
     */
    String getKey();

    /**
     * 是否等到操作结果成功后再记录时间
     * 
     * @return true 在操作结果成功时记录；false 执行操作时立即记录
     */
    boolean shouldSaveTime();

    /**
     * 执行动作
     */
    void doAction();

    /**
     * 如果因为频率限制而被跳过，则会被调用该方法
     */
    void onSkipped();
}
