/*
 * Process-wide background poster for graph jobs: at most three jobs run at once, queued jobs are
 * taken in task priority order, and a job with a timeout gets a timer that force-finishes its
 * node.
 */
package com.lanvenex.common.corporate.dispatcher;

import com.lanvenex.common.corporate.poster.BackgroundPoster;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundDispatcher extends BackgroundPoster<CoCallJob> {
    private static volatile BackgroundDispatcher INSTANCE;

    /**
     * Runs the delayed forceFinish callbacks set up in dispatch.
     */
    private ScheduledExecutorService executor2 = new ScheduledThreadPoolExecutor(0);

    private BackgroundDispatcher() {
        super(3, (o1, o2) -> {
            if (o1 == null) {
                return -1;
            }

            return o1.getPayload().taskNode.compareTo(o2.getPayload().taskNode);
        });
    }

    public static BackgroundDispatcher getInstance() {
        if (INSTANCE == null) {
            synchronized (BackgroundDispatcher.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BackgroundDispatcher();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The timer is armed before execute, so it can fire while the body still runs; if it fires
     * after execute has finished, it only logs, because the node is already marked finished.
     */
    @Override
    public void dispatch(CoCallJob job) {
        long timeout = job.taskNode.getConfig().timeout;
        if (timeout > 0) {
            executor2.schedule(() -> {
                job.taskNode.forceFinish(job.args);
            }, timeout, TimeUnit.MILLISECONDS);
        }
        job.taskNode.execute(job.args);
    }
}
