/*
 * Runs ad HTTP requests and other tasks on a shared executor. enqueue wraps an AdRequest2 in an
 * HttpRequestTask with a priority, and that task calls back into getTimeout and getMaxRetryTimes,
 * which choose values by request type (2, 3 or other) from splash config. The executor is created
 * lazily and replaced once terminated; subclasses may supply their own through createExecutor.
 */
package com.tencent.tads.http;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.service.RemoteConfigManager;
import com.tencent.tads.service.SplashConfig;
import com.tencent.tads.splash.SplashManager;
import com.tencent.tads.utility.TadUtil;

import java.util.concurrent.ExecutorService;

public class HttpService {

    private static final HttpService INSTANCE = new HttpService();

    private static final String TAG = "AdHttpService";

    private static final int DEFAULT_PRIORITY = 100;

    private ExecutorService executor;

    /**
     * Called before each submission so a terminated executor is replaced instead of being handed
     * new work.
     */
    private void ensureExecutor() {
        if (executor == null || executor.isTerminated()) {
            executor = createExecutor();
        }
    }

    public static synchronized HttpService getInstance() {
        return INSTANCE;
    }

    protected HttpService() {
    }

    protected ExecutorService createExecutor() {
        return WorkThreadManager.getInstance().getLowPriorityExecutor();
    }

    /**
     * Types 2 and 3 read their retry counts from splash config; every other type, including the
     * default -1, gets 3.
     */
    final int getMaxRetryTimes(int adType) {
        int maxRetryTimes = 3;

        if (adType == 2) {
            maxRetryTimes = SplashConfig.getInstance().getSplashPreloadMaxRetryTimes();
        } else if (adType == 3) {
            maxRetryTimes = SplashConfig.getInstance().getSplashCpmMaxRetryTimes();
        }

        return maxRetryTimes;
    }

    public void enqueue(AdRequest2 request) {
        enqueue(request, DEFAULT_PRIORITY);
    }

    void enqueue(AdRequest2 request, int priority) {
        if (request == null)
            return;

        ensureExecutor();
        HttpRequestTask task = new HttpRequestTask(this, priority, request);
        try {
            executor.execute(task);
        } catch (Throwable t) {
            AdCoreLog.i(TAG, "addRequestTask error:" + t);
        }
    }

    /**
     * Returns milliseconds: the chosen seconds value is multiplied by 1000 and truncated, e.g. the
     * default 30 gives 30000 and 2.5 gives 2500.
     */
    int getTimeout(int adType) {
        double timeout = 30;
        if (adType == 2) {
            timeout = SplashConfig.getInstance().getSplashPreloadTimeout();
        } else if (adType == 3) {
            if (SplashManager.isHotStart()) {
                timeout = SplashConfig.getInstance().getSplashCpmTimeoutDefault();
            } else {
                if (TadUtil.isSupportSplashGlobalOptimal()) {
                    // Cold start with global optimal support: the remote total minus
                    // SplashManager.getSelectOrderTimeCost(), divided by 1000 before the final
                    // scaling.
                    timeout = (RemoteConfigManager.getInstance().getTotalSplashGlobalOptimalTimeout() - SplashManager.getSelectOrderTimeCost()) / 1000;
                } else {
                    timeout = SplashConfig.getInstance().getSplashCpmTimeout();
                }
            }
        }

        return (int) (timeout * 1000);
    }

    /**
     * Unlike enqueue, exceptions from the executor are not caught here.
     */
    public void execute(Runnable command) {
        ensureExecutor();
        executor.execute(command);
    }


}
