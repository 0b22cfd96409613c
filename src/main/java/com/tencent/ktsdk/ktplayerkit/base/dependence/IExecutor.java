/*
 * Host-supplied threading: runs Runnables as IO or computation work, or posts them after a delay
 * to UI or worker threads, where they can be removed.
 */
package com.tencent.ktsdk.ktplayerkit.base.dependence;

/**
 * 用于封装能力线程处理类
 */
public interface IExecutor extends IBaseDependence {

    void doIO(Runnable runnable);

    void doComputation(Runnable runnable);

    void postTaskOnUI(Runnable res, long delayMillis);

    void removeTaskOnUI(Runnable runnable);

    void postTaskOnWorker(Runnable res, long delayMillis);

    void removeTaskOnWorker(Runnable res);
}
