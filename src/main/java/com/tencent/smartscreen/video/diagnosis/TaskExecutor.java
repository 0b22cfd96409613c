package com.tencent.smartscreen.video.diagnosis;

/**
 * 诊断任务执行器
 */
public interface TaskExecutor {
    /**
     * 执行任务
     */
    void execute(Runnable runnable);
}
