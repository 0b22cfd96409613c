/*
 * Immutable configuration for one graph task: its group, thread choice, timeout, priority, body
 * class and the body classes it waits on.
 */
package com.lanvenex.common.corporate;

import java.util.Arrays;
import java.util.List;

public class CoTask {
    public final String group;
    public final boolean runAtUiThread;
    /**
     * Null when no dependencies were given; otherwise a fixed-size list view over the passed
     * array.
     */
    public final List<Class<? extends CoTaskBody>> dependencies;
    /**
     * Milliseconds; BackgroundDispatcher arms a forced finish only when this is above zero.
     */
    public final long timeout;
    /**
     * Lower values are taken first from a poster's queue, as TaskNode.compareTo orders nodes by
     * this value.
     */
    public final int priority;
    public final Class<? extends CoTaskBody> bodyClass;

    public CoTask(String group,
                  boolean runAtUiThread,
                  long timeout,
                  int priority,
                  Class<? extends CoTaskBody> bodyClass,
                  Class<? extends CoTaskBody>[] dependencies) {
        this.group = group;
        this.runAtUiThread = runAtUiThread;
        if (dependencies != null) {
            this.dependencies = Arrays.asList(dependencies);
        } else {
            this.dependencies = null;
        }

        this.timeout = timeout;
        this.priority = priority;
        this.bodyClass = bodyClass;
    }

    @Override
    public String toString() {
        return "CoTask{" +
                "group='" + group + '\'' +
                ", runAtUiThread=" + runAtUiThread +
                ", timeout=" + timeout +
                ", priority=" + priority +
                ", bodyClass=" + bodyClass +
                '}';
    }
}
