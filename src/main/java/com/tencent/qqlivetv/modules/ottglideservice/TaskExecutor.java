/*
 * Interface for posting, delaying, running and cancelling Runnable tasks; GlideDispatcher
 * delegates to it.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

public interface TaskExecutor {
    void postDelayed(Runnable r, long delay);
    void cancel(Runnable r);
    void post(Runnable r);
    void execute(Runnable command);
}
