// Stand-in for the AdCore SDK's task manager (outside code, not served): runs ad tasks on the
// main thread (now or after a delay) or on a given executor.
package com.tencent.adcore.utility;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class AdTaskMgr {
    private static final AdTaskMgr INSTANCE = new AdTaskMgr();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static AdTaskMgr getInstance() {
        return INSTANCE;
    }

    public static void runOnUIThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static void runOnUIThread(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    public static void runOnWorkThread(Runnable task, Executor executor) {
        executor.execute(task);
    }

    /** A short task for the low-priority work thread. */
    public void addLightTask(Runnable task) {
        WorkThreadManager.getInstance().getLowPriorityExecutor().execute(task);
    }

    /** A network request task for the immediate work thread. */
    public void addRequestTask(Runnable task) {
        WorkThreadManager.getInstance().getImmediateExecutor().execute(task);
    }
}
