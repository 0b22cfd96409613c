/*
 * Pairs a task node with the arguments to run it with; the posters queue these and the dispatchers
 * unpack them.
 */
package com.lanvenex.common.corporate.dispatcher;

import com.lanvenex.common.corporate.graph.TaskNode;

public class CoCallJob {
    public final TaskNode taskNode;
    public final Object[] args;

    public CoCallJob(TaskNode taskNode, Object... args) {
        this.taskNode = taskNode;
        this.args = args;
    }

    @Override
    public String toString() {
        return "CoCallJob{" +
                "taskNode=" + taskNode +
                '}';
    }
}
