package com.tencent.qqlivetv.widget.util;

import android.os.Handler;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the runnables a view posts while it has no handler, and hands them to the handler it
 * gets when attached, with what is left of their delay.
 */
public class RunQueue {
    private static class Action {
        final Runnable runnable;
        final long runAt;

        Action(Runnable runnable, long runAt) {
            this.runnable = runnable;
            this.runAt = runAt;
        }
    }

    private final List<Action> actions = new ArrayList<>();

    public void post(Runnable action) {
        postDelayed(action, 0);
    }

    public synchronized void postDelayed(Runnable action, long delayMillis) {
        actions.add(new Action(action, SystemClock.uptimeMillis() + Math.max(0, delayMillis)));
    }

    public synchronized void remove(Runnable action) {
        for (int i = actions.size() - 1; i >= 0; i--) {
            if (actions.get(i).runnable == action) {
                actions.remove(i);
            }
        }
    }

    public synchronized void attachTo(Handler handler) {
        if (handler != null) {
            for (Action action : actions) {
                handler.postAtTime(action.runnable, action.runAt);
            }
        }
        actions.clear();
    }
}
