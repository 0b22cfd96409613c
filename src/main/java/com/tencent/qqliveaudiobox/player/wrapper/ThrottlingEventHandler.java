/*
 * Throttles Runnables posted as Messages, keyed by msg.what, with arg1 as the interval in
 * milliseconds and arg2 as the policy. The first event of an id runs at once and starts a throttle
 * window. During the window, policy 1 drops events; otherwise only the latest is kept and runs
 * when the window ends, which opens a new window. Three maps indexed by id hold the window flag,
 * the waiting Runnable and its interval, all touched only on this handler's looper thread.
 */
package com.tencent.qqliveaudiobox.player.wrapper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.qqliveaudiobox.log.TvLog;

import java.util.HashMap;

/**
 * 事件节流器
 * <p>
 * 按照设定的事件成功执行的间隔，防止事件过度触发
 * <p>
 * 按照最短执行间隔，重复事件会被均匀分配掉，有且只有最新的一个事件会在间隔满足后执行；
 * policy 为 1 时，节流期间的事件直接丢弃
 */
public class ThrottlingEventHandler extends Handler {

    private static final String TAG = "ThrottlingEventHandler";

    private final HashMap<Integer, Runnable> pendingRunnables = new HashMap<>();
    private final HashMap<Integer, Boolean> throttling = new HashMap<>();
    private final HashMap<Integer, Integer> pendingIntervals = new HashMap<>();

    public ThrottlingEventHandler(Looper looper) {
        super(looper);
    }

    //节流期结束
    private void onThrottleEnd(int id) {
        throttling.put(id, false);
        Runnable pendingRunnable = pendingRunnables.get(id);
        if (pendingRunnable != null) {
            pendingRunnable.run();
            pendingRunnables.remove(id);
            throttling.put(id, true);
            postDelayed(() -> onThrottleEnd(id), pendingIntervals.get(id));
        }
    }

    public void clear() {
        pendingRunnables.clear();
        throttling.clear();
        // Removing every callback also cancels pending onThrottleEnd posts, so no stale window
        // reopens after clear. pendingIntervals keeps its entries, but each is overwritten
        // together with its Runnable before being read again.
        removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (!(msg.obj instanceof Runnable)) {
            return;
        }

        int interval = msg.arg1;
        int on = msg.arg2;

        Boolean isThrottling = throttling.get(msg.what);
        TvLog.info(TAG, "handleMessage: processing throttingEvent, id: " + msg.what
                + ", inteval: " + interval
                + ", policy: " + on
                + ", isThrottling: " + isThrottling);
        // A null entry means the id has never been seen, so it starts out not throttled.
        if (isThrottling == null) {
            isThrottling = Boolean.FALSE;
            throttling.put(msg.what, isThrottling);
        }

        if (Boolean.FALSE.equals(isThrottling)) {
            ((Runnable) msg.obj).run();
            int id = msg.what;
            throttling.put(id, true);

            postDelayed(() -> onThrottleEnd(id), interval);
        } else {
            // Policy 1 discards the event outright; any other value replaces whatever Runnable was
            // already waiting for this id.
            if (on == 1) {
                return;
            }

            Runnable pendingRunnable = (Runnable) msg.obj;
            pendingRunnables.put(msg.what, pendingRunnable);
            pendingIntervals.put(msg.what, interval);
        }
    }
}
