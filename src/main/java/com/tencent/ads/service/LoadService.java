/*
 * Runs image loads on an executor and tracks each pending ImageLoad in a queue so that stop() can
 * cancel them. The executor is created on first use. It is either the shared high-priority pool or
 * a private pool of 1 to 3 threads with a 10-slot queue, which drops the oldest waiting task when
 * full. Each task removes its load from its queue when it ends.
 */
package com.tencent.ads.service;

import com.tencent.qqlivetv.base.thread.NamedThreadFactory;
import com.tencent.adcore.utility.WorkThreadManager;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LoadService {

    private static final LoadService mAdService = new LoadService();
    private ExecutorService executor;

    private Queue<ImageLoad> queue;

    public synchronized static LoadService getInstance() {
        return mAdService;
    }

    public synchronized void loadImage(ImageLoad imageLoad) {
        if (queue == null) {
            queue = new ConcurrentLinkedQueue<ImageLoad>();
        }

        queue.offer(imageLoad);//直接添加至队尾，队列没有长度限制

        if (executor == null) {
            if (RemoteConfigManager.getInstance().isEnableMergeThreadPool()) {
                executor = WorkThreadManager.getInstance().getHighPriorityExecutor();
            } else {
                executor = new ThreadPoolExecutor(1, 3, 2, TimeUnit.SECONDS,
                        new ArrayBlockingQueue<Runnable>(10),
                        new NamedThreadFactory("Ad_LoadService"),
                        new ThreadPoolExecutor.DiscardOldestPolicy());
            }
        }

        final ImageLoadTask task = new ImageLoadTask(this, imageLoad);
        // Captured so the task removes its load from this queue even after stop() has set the
        // field to null.
        final Queue<ImageLoad> pending = queue;
        final ImageLoad load = imageLoad;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    pending.remove(load);
                }
            }
        });
    }
    public synchronized void stop() {
        cancelAllTasks();
    }


    /**
     * Cancels every tracked load and drops the queue. The executor is kept, and the next loadImage
     * starts a new queue.
     */
    private void cancelAllTasks() {
        if (queue != null) {
            for (ImageLoad task : queue) {
                task.cancel();
            }
            queue = null;
        }
    }

}
