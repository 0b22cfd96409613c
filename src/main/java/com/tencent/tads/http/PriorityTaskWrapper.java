/*
 * Gives a plain Runnable a priority for the executor; running the wrapper runs the wrapped task on
 * the same thread.
 */
package com.tencent.tads.http;

import com.tencent.adcore.utility.WorkThreadManager;

class PriorityTaskWrapper extends WorkThreadManager.PriorityRunnable {

    final PriorityHttpService service;
    final Runnable task;

    PriorityTaskWrapper(PriorityHttpService service, int priority,
                        Runnable task) {
        super(priority);
        this.service = service;
        this.task = task;
    }

    @Override
    public void run() {
        this.task.run();
    }
}
