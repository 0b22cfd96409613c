/*
 * HttpService variant whose enqueued requests and wrapped tasks carry priority -100 instead of the
 * base default 100; it has its own lazily created singleton, separate from
 * HttpService.getInstance.
 */
package com.tencent.tads.http;

import com.tencent.adcore.utility.WorkThreadManager;

import java.util.concurrent.ExecutorService;

public class PriorityHttpService extends HttpService {

    private static class Holder {
        private static final PriorityHttpService INSTANCE = new PriorityHttpService();
    }
    private static final int PRIORITY_NEGATIVE = -100;
    
    public static PriorityHttpService getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void enqueue(AdRequest2 request) {
        enqueue(request, PRIORITY_NEGATIVE);
    }

    @Override
    protected ExecutorService createExecutor() {
        return WorkThreadManager.getInstance().getLowPriorityExecutor();
    }

    private PriorityHttpService() {}

    @Override
    public void execute(Runnable command) {
        if (command == null) {
            return;
        }

        // Plain runnables are wrapped so every task reaching the executor carries a priority; a
        // null command is ignored.
        if (!(command instanceof WorkThreadManager.PriorityRunnable)) {
            command = new PriorityTaskWrapper(this, PRIORITY_NEGATIVE, command);
        }

        super.execute((WorkThreadManager.PriorityRunnable) command);
    }
}
