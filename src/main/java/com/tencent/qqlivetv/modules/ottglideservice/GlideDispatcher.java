package com.tencent.qqlivetv.modules.ottglideservice;

import com.lanvenex.utils.log.AppLog;

import java.util.concurrent.Executor;

/**
 * Static routing of tasks to the installed TaskExecutor. With none installed, post, postDelayed
 * and execute run the task at once on the caller's thread, and cancel does nothing.
 */
public class GlideDispatcher {
    private static TaskExecutor executor;
    private static UrlConverter urlConverter;
    public static DispatchExecutor defaultExecutor = new DispatchExecutor();

    public static void postDelayed(Runnable r, long delay) {
        if (executor != null) {
            executor.postDelayed(r, delay);
        } else {
            r.run();
        }
    }

    public static void cancel(Runnable r) {
        if (executor != null) {
            executor.cancel(r);
        }
    }

    public static void post(Runnable r) {
        if (executor != null) {
            executor.post(r);
        } else {
            r.run();
        }
    }

    public static void execute(Runnable r) {
        if (executor != null) {
            executor.execute(r);
        } else {
            r.run();
        }
    }

    public static void setExecutor(TaskExecutor executor) {
        GlideDispatcher.executor = executor;
    }

    public static void setUrlConverter(UrlConverter urlConverter) {
        GlideDispatcher.urlConverter = urlConverter;
        if (AppLog.isDebugBuild()) {
            AppLog.debug("DomainHelper", "### setGlideUrlConverter");
        }
    }

    /**
     * Executor adapter over execute, so it follows the same fallback.
     */
    public static class DispatchExecutor implements Executor {
        private DispatchExecutor(){
        }

        @Override
        public void execute(Runnable command) {
            GlideDispatcher.execute(command);
        }
    }
}
