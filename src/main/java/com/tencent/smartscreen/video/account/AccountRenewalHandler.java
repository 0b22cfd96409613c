package com.tencent.smartscreen.video.account;

import com.tencent.qqlivetv.base.utils.HandlerUtils;

/**
 * Schedules account renewals on the work thread: startAuto runs the renewal every refresh
 * interval, start runs one retry after the failure interval (at most maxTimesWhenFail in a row).
 * Intervals are in seconds; zero or less takes the default.
 */
class AccountRenewalHandler {
    private static final int DEFAULT_REFRESH_INTERVAL = 2 * 60 * 60;
    private static final int DEFAULT_FAIL_INTERVAL = 30;
    private static final int DEFAULT_MAX_TIMES_WHEN_FAIL = 5;

    private final long refreshIntervalMs;
    private final long failIntervalMs;
    private final int maxTimesWhenFail;
    private final Runnable autoTask;
    private final Runnable retryTask;
    private volatile boolean running;
    private int retryTimes;

    AccountRenewalHandler(Runnable renewal) {
        this(0, 0, 0, renewal);
    }

    AccountRenewalHandler(int refreshInterval, int failInterval, int maxTimesWhenFail, Runnable renewal) {
        this.refreshIntervalMs = 1000L * (refreshInterval > 0 ? refreshInterval : DEFAULT_REFRESH_INTERVAL);
        this.failIntervalMs = 1000L * (failInterval > 0 ? failInterval : DEFAULT_FAIL_INTERVAL);
        this.maxTimesWhenFail = maxTimesWhenFail > 0 ? maxTimesWhenFail : DEFAULT_MAX_TIMES_WHEN_FAIL;
        this.autoTask = new Runnable() {
            @Override
            public void run() {
                retryTimes = 0;
                renewal.run();
                HandlerUtils.getWorkHandler().postDelayed(this, refreshIntervalMs);
            }
        };
        this.retryTask = () -> {
            running = false;
            renewal.run();
        };
    }

    /**
     * Schedules one retry; after maxTimesWhenFail retries in a row it waits for the next auto run.
     */
    void start() {
        if (retryTimes >= maxTimesWhenFail) {
            return;
        }
        retryTimes++;
        running = true;
        HandlerUtils.getWorkHandler().postDelayed(retryTask, failIntervalMs);
    }

    void cancel() {
        running = false;
        HandlerUtils.getWorkHandler().removeCallbacks(retryTask);
    }

    boolean isRunning() {
        return running;
    }

    void startAuto() {
        retryTimes = 0;
        HandlerUtils.getWorkHandler().postDelayed(autoTask, refreshIntervalMs);
    }

    void stop() {
        HandlerUtils.getWorkHandler().removeCallbacks(autoTask);
    }
}
