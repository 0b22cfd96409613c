/*
 * One task in a graph: it holds its config, the nodes it waits on and the nodes waiting on it, and
 * a finished flag. That flag lets normal completion or a timeout, whichever comes first, report
 * the node to the graph.
 */
package com.lanvenex.common.corporate.graph;

import android.text.TextUtils;

import com.lanvenex.common.corporate.CoTask;
import com.lanvenex.common.corporate.CoTaskLog;

import java.util.ArrayList;
import java.util.List;

public class TaskNode implements Comparable<TaskNode> {
    private CoTask config;

    private TaskGraph graph;

    private final List<TaskNode> dependents;
    private final List<TaskNode> pendingDependencies;
    private final List<TaskNode> dependencies;
    private boolean finished;
    TaskNode(CoTask config, TaskGraph graph) {
        this.config = config;
        this.graph = graph;
        this.dependents = new ArrayList<>();
        this.pendingDependencies = new ArrayList<>();
        this.dependencies = new ArrayList<>();
    }

    /**
     * Orders by priority difference, so a lower priority value is polled first from the posters'
     * queues; for example, priorities 2 and 7 give -5, which puts 2 ahead.
     */
    @Override
    public int compareTo(TaskNode t1) {
        return this.config.priority - t1.config.priority;
    }

    /**
     * The body is created fresh through its no-argument constructor. If creation or the body
     * throws, the error is logged and the node still counts as finished, so its dependents still
     * run.
     */
    public void execute(Object... args) {
        if (config.bodyClass != null) {
            CoTaskLog.info("### executing:" + config.bodyClass.getSimpleName());
            try {
                config.bodyClass.newInstance().executeTask(args);
            } catch (Exception e) {
                CoTaskLog.error("can not execute task due to " + e);
            }
        }
        boolean isFinished = false;
        synchronized (this) {
            isFinished = this.finished;
            // a later timeout must not finish this node a second time
            this.finished = true;
        }
        if (!isFinished) {
            graph.onNodeFinished(this, args);
        } else {
            CoTaskLog.info("### aleady timeout:" + (config.bodyClass != null ? config.bodyClass.getSimpleName() : "unknown"));
        }
    }

    /**
     * Called by the timeout timer; it marks the node finished and moves the graph on while the
     * body may still be running.
     */
    public void forceFinish(Object... args) {
        CoTaskLog.info("### force finished because of timeout:" + config.bodyClass.getSimpleName());
        synchronized (this) {
            if (this.finished) {
                return;
            }
            this.finished = true;
        }
        graph.onNodeFinished(this, args);
    }

    public CoTask getConfig() {
        return config;
    }

    synchronized List<TaskNode> getPendingDependencies() {
        return pendingDependencies;
    }

    List<TaskNode> getDependents() {
        return dependents;
    }

    List<TaskNode> getDependencies() {
        return dependencies;
    }

    synchronized boolean hasPendingDependencies() {
        return pendingDependencies.size() > 0;
    }

    boolean hasDependents() {
        return dependents.size() > 0;
    }

    /**
     * Joins the toString of each pending node, for example "g--A, g--B".
     */
    synchronized String pendingDependencyNames() {
        return TextUtils.join(", ", pendingDependencies);
    }

    /**
     * Removes by equality, which here is identity; a node that is not in the list leaves it
     * unchanged.
     */
    synchronized void markDependencyFinished(TaskNode node) {
        if (node != null) {
            pendingDependencies.remove(node);
        }
    }

    @Override
    public String toString() {
        return config.group + "--" + (config.bodyClass != null ? config.bodyClass.getSimpleName() : "unknown");
    }
}
