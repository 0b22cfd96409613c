/*
 * Builds a dependency graph from one group's task configs and runs it: nodes with nothing pending
 * go to the main-thread or background poster, and each finished node releases the dependents that
 * no longer wait on anything. TaskNode reports finishing through onNodeFinished, which can run on
 * any poster or timer thread. Once pendingNodes empties, the listener is told the graph is done.
 * Call create first, then start, which sets the listener.
 */
package com.lanvenex.common.corporate.graph;

import com.lanvenex.common.corporate.CoTask;
import com.lanvenex.common.corporate.CoTaskBody;
import com.lanvenex.common.corporate.CoTaskLog;
import com.lanvenex.common.corporate.dispatcher.BackgroundDispatcher;
import com.lanvenex.common.corporate.dispatcher.CoCallJob;
import com.lanvenex.common.corporate.dispatcher.UiDispatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskGraph {

    /**
     * Nodes not yet finished, keyed by body class; entries are removed as nodes finish.
     */
    private final Map<Class<? extends CoTaskBody>, TaskNode> pendingNodes = new HashMap<>();
    /**
     * Every node built by create, keyed by body class; unlike pendingNodes, entries are never
     * removed from it.
     */
    private final Map<Class<? extends CoTaskBody>, TaskNode> nodeIndex = new HashMap<>();

    private TaskGraphListener listener;
    private String groupName;

    /**
     * Returns null for a null or empty array. The group comes from the first config; configs with
     * another group or with none are left out, and a later config with the same body class
     * replaces the earlier node. A dependency outside the group is skipped, so the node does not
     * wait for it. Example: if A lists B, B gets A as a dependent and A starts with B pending.
     */
    public static TaskGraph create(CoTask[] configs) {
        if (configs == null || configs.length == 0) {
            return null;
        }
        CoTaskLog.debug("createFrom: " + Arrays.toString(configs));
        TaskGraph g = new TaskGraph();
        g.groupName = configs[0].group;
        for (int i = 0; i < configs.length; i++) {
            CoTask config = configs[i];
            if (config == null || config.group == null || !config.group.equals(g.groupName)) continue;
            TaskNode node = new TaskNode(config, g);
            g.pendingNodes.put(config.bodyClass, node);
            g.nodeIndex.put(config.bodyClass, node);
        }
        // A second pass, so every node exists before links are made, whatever order the configs
        // come in.
        for (int i = 0; i < configs.length; i++) {
            CoTask config = configs[i];
            if (config == null || config.dependencies == null) continue;
            TaskNode node = g.pendingNodes.get(config.bodyClass);
            if (node == null) continue;
            List<Class<? extends CoTaskBody>> dependencies = config.dependencies;
            for (Class<? extends CoTaskBody> cls : dependencies) {
                TaskNode pendingNode = g.pendingNodes.get(cls);
                if (pendingNode == null) continue;
                pendingNode.getDependents().add(node);
                node.getPendingDependencies().add(pendingNode);
                // 非synchronized代码段
                node.getDependencies().add(pendingNode);
            }
        }
        return g;
    }

    private void dispatchNode(TaskNode node, Object... args) {
        if (node == null) {
            return;
        }
        if (node.getConfig().runAtUiThread) {
            CoTaskLog.info("|------> " + node + " deliver to ui poster");
            UiDispatcher.getInstance().enqueue(new CoCallJob(node, args));
        } else {
            CoTaskLog.info("|------> " + node + " deliver to background poster");
            BackgroundDispatcher.getInstance().enqueue(new CoCallJob(node, args));
        }
    }

    public String getGroupName() {
        return groupName;
    }

    public synchronized int pendingCount() {
        return pendingNodes.size();
    }

    void onNodeFinished(TaskNode node, Object... args) {
        if (node == null) return;
        CoTaskLog.info("|--- " + node + " finished");

        List<TaskNode> dependents = node.getDependents();
        synchronized (dependents) {
            if (!dependents.isEmpty()) {
                // Each dependent drops this node from its pending list, and one whose list becomes
                // empty is queued with the args of the node that just finished. Example: C waits
                // on A and B; when A finishes, C still waits for B, and when B finishes, C is
                // queued.
                for (int i = 0; i < dependents.size(); i++) {
                    TaskNode dep = dependents.get(i);
                    dep.markDependencyFinished(node);
                    if (!dep.hasPendingDependencies()) {
                        CoTaskLog.info("|------> " + dep + " all dependencies finish");
                        dispatchNode(dep, args);
                    } else {
                        CoTaskLog.info("|------> " + dep + " still waiting for " + dep.pendingDependencyNames());
                    }
                }
            }
        }
        CoTaskLog.info("|-----------------------------------------------------------------------------------------------/");

        // Called for every finished node, including one ended by timeout, on whichever thread
        // finished it.
        if (listener != null) {
            listener.onTaskFinished(node.getConfig());
        }

        Class<? extends CoTaskBody> bodyClass = node.getConfig().bodyClass;
        if (bodyClass != null) {
            boolean pendingEmpty = false;
            // Removal and the emptiness check share one lock so that concurrent finishes see a
            // consistent set.
            synchronized (pendingNodes) {
                pendingNodes.remove(bodyClass);
                pendingEmpty = pendingNodes.isEmpty();
            }

            if (pendingEmpty && listener != null) {
                listener.onGraphFinished();
            }
        }
    }

    /**
     * With no nodes, nothing is queued and neither listener callback is ever made.
     */
    public void start(TaskGraphListener listener, Object... args) {
        CoTaskLog.info("start schedule :" + groupName);
        this.listener = listener;

        List<TaskNode> noDependencyNodes = new ArrayList<>();
        if (pendingNodes.isEmpty()) {
            CoTaskLog.info("no task to schedule in dag");
        } else {
            ArrayList<TaskNode> nodes = new ArrayList<>(pendingNodes.values());
            // Iterates a copy, since nodes queued here may finish and remove themselves from
            // pendingNodes on other threads.
            for (TaskNode config : nodes) {
                if (config == null || config.hasPendingDependencies()) continue;

                if (config.hasDependents()) {
                    dispatchNode(config, args);
                } else {
                    noDependencyNodes.add(config);
                }
            }
        }

        if (!noDependencyNodes.isEmpty()) {
            // 优先调度有dependent的节点
            for (int i = 0; i < noDependencyNodes.size(); i++) {
                dispatchNode(noDependencyNodes.get(i), args);
            }
        }
    }
}
