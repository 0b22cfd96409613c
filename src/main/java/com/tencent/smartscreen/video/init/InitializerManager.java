/*
 * Drives startup through the graphs in InitGraphRegistry. init installs a logger for the task
 * framework and starts the "InitStage" graph; when that graph finishes it starts "InitFinalStage",
 * and when that one finishes init is marked done. Progress goes to an optional SdkCallback on the
 * main thread: one onSuccess per finished main-stage task, carrying the body's simple class name,
 * then one final result. awaitInit lets another thread block on the done flag. The listener is
 * read only as tasks finish, so setListener must come before init for every callback to be
 * delivered.
 */
package com.tencent.smartscreen.video.init;

import android.app.Application;

import com.lanvenex.common.corporate.CoLogger;
import com.lanvenex.common.corporate.CoTask;
import com.lanvenex.common.corporate.CoTaskLog;
import com.lanvenex.common.corporate.graph.TaskGraph;
import com.lanvenex.common.corporate.graph.TaskGraphListener;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.HandlerUtils;
import com.tencent.smartscreen.video.api.KTErrorCodes;
import com.tencent.smartscreen.video.api.SdkCallback;
import com.tencent.smartscreen.video.utils.BlockingValue;

import java.util.concurrent.TimeoutException;

/**
 * Initializer manager.
 */
public class InitializerManager {
    /**
     * Set once, to TRUE, when the final stage finishes; awaitInit waits on it.
     */
    private BlockingValue<Boolean> initDone = new BlockingValue<>();
    private SdkCallback listener;

    private void runFinalStage(Application app) {
        TaskGraph graph = InitGraphRegistry.getGraph("InitFinalStage");
        if (graph != null) {
            graph.start(new TaskGraphListener() {
                @Override
                public void onTaskFinished(CoTask task) {
                    KTLog.i("InitializerManager", "final initial task finish");
                }

                @Override
                public void onGraphFinished() {
                    KTLog.i("InitializerManager", "final initial dag finish");
                    // This is the only place where init is marked done; if the "InitFinalStage"
                    // graph is not registered, awaitInit can only time out.
                    onInitComplete();
                }
            }, app);
        }
    }

    private void onInitComplete() {
        initDone.setValue(Boolean.TRUE);
        if (listener != null) {
            // The listener is checked here, on the thread that finished the graph, but invoked
            // only after the call is posted to the main thread.
            HandlerUtils.postToMain(() -> reportInitResult());
        }
    }

    public static InitializerManager getInstance() {
        return InitializerManager.InstanceHolder.INSTANCE;
    }

    private void runStage(final Application app, String name, boolean isMainStageInternal) {
        final long startTime = System.currentTimeMillis();
        TaskGraph graph = InitGraphRegistry.getGraph(name);
        if (graph != null) {
            graph.start(new TaskGraphListener() {
                // Called only from the posted runnable below, after onTaskFinished has found
                // listener non-null.
                private void notifySuccess(CoTask task) {
                    listener.onSuccess(task.bodyClass.getSimpleName());
                }

                @Override
                public void onTaskFinished(CoTask task) {
                    KTLog.i("InitializerManager",
                            "onTaskFinished: " + task.bodyClass.getSimpleName()
                            + ", " + graph.pendingCount() + " task left");
                    if (listener != null) {
                        HandlerUtils.postToMain(() -> notifySuccess(task));
                    }
                }

                @Override
                public void onGraphFinished() {
                    KTLog.w("InitializerManager",
                            "onDagFinished, time cost:" + (System.currentTimeMillis() - startTime));
                    // Only the main stage chains into the final stage, so the final graph starts
                    // after every main-stage task has finished.
                    if (isMainStageInternal) {
                        runFinalStage(app);
                    }
                }
            }, app);
        }
    }

    private void reportInitResult() {
        // Passes code 0, the message KTErrorCodes returns for 0, and an empty string.
        listener.onError(0, KTErrorCodes.getErrorMessage(0), "");
    }

    public void init(Application app) {
        CoTaskLog.setLogger(new CoLogger() {
            @Override
            public void info(String tag, String log) {
                KTLog.i(tag, log);
            }

            @Override
            public void debug(String tag, String log) {
                KTLog.d(tag, log);
            }

            @Override
            public void error(String tag, String log) {
                KTLog.e(tag, log);
            }
        });
        // The logger is set before the graph starts, so framework logs from the first task already
        // go through KTLog.
        runStage(app, "InitStage", true);
    }

    public void setListener(SdkCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns true once initDone holds a value within timeoutMs; returns false on timeout or
     * interruption.
     */
    public boolean awaitInit(int timeoutMs) {
        try {
            initDone.awaitValue(timeoutMs);
            return true;
        } catch (InterruptedException | TimeoutException e) {
            return false;
        }
    }

    private InitializerManager() {
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, through JVM
     * class initialization.
     */
    private static final class InstanceHolder {
        private static final InitializerManager INSTANCE = new InitializerManager();
    }
}
