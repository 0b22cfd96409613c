/*
 * Main-thread poster for graph jobs whose config asks for the UI thread, draining queued jobs in
 * task priority order in 10 ms slices.
 */
package com.lanvenex.common.corporate.dispatcher;

import android.os.Looper;

import com.lanvenex.common.corporate.poster.HandlerPoster;

public class UiDispatcher extends HandlerPoster<CoCallJob> {
    private static volatile UiDispatcher INSTANCE;

    public UiDispatcher() {
        super(Looper.getMainLooper(), 10, (o1, o2) -> {
            if (o1 == null) {
                return -1;
            }

            return o1.getPayload().taskNode.compareTo(o2.getPayload().taskNode);
        });
    }

    public static UiDispatcher getInstance() {
        if (INSTANCE == null) {
            synchronized (UiDispatcher.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UiDispatcher();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Runs the node directly on the main thread; the config's timeout is not applied on this path.
     */
    @Override
    public void dispatch(CoCallJob job) {
        job.taskNode.execute(job.args);
    }
}
