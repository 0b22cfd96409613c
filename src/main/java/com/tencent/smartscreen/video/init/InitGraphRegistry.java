/*
 * Builds the two task graphs used at startup once, in the static initializer, and keeps them in a
 * map keyed by each graph's group name. The first graph orders the startup modules by dependency:
 * DependenciesInitializer has none, CommonLogInitializer waits for it, and the Crash, Network and
 * Report initializers wait for logging. Tvid and TimeAlign wait for all three of those, and
 * DeviceFunction and GlobalConfig wait for Tvid. The second graph holds FinalInitializer alone,
 * and InitializerManager starts it only after the first graph finishes.
 */
package com.tencent.smartscreen.video.init;

import com.lanvenex.common.corporate.CoTask;
import com.lanvenex.common.corporate.graph.TaskGraph;
import com.tencent.smartscreen.video.init.modules.CommonLogInitializer;
import com.tencent.smartscreen.video.init.modules.CrashInitializer;
import com.tencent.smartscreen.video.init.modules.DependenciesInitializer;
import com.tencent.smartscreen.video.init.modules.DeviceFunctionInitializer;
import com.tencent.smartscreen.video.init.modules.FinalInitializer;
import com.tencent.smartscreen.video.init.modules.GlobalConfigInitializer;
import com.tencent.smartscreen.video.init.modules.NetworkInitializer;
import com.tencent.smartscreen.video.init.modules.ReportInitializer;
import com.tencent.smartscreen.video.init.modules.TimeAlignInitializer;
import com.tencent.smartscreen.video.init.modules.TvidInitializer;

import java.util.HashMap;
import java.util.Map;

/**
 * Init graph registry.
 */
public class InitGraphRegistry {
    /**
     * Declared above the static block so it already exists when that block calls registerGraph;
     * placed after the block, it would still be null there.
     */
    private static final Map<String, TaskGraph> graphs = new HashMap<>();

    static {
        // Every task here names the group "InitStage"; InitializerManager looks this graph up by
        // that same string, so it must match what getGroupName returns.
        TaskGraph stage0Graph = TaskGraph.create(new CoTask[]{
                new CoTask("InitStage", true, 0L, 0, CommonLogInitializer.class,
                        new Class[]{DependenciesInitializer.class}),
                new CoTask("InitStage", false, 0L, 0, CrashInitializer.class,
                        new Class[]{CommonLogInitializer.class}),
                new CoTask("InitStage", true, 0L, 0, NetworkInitializer.class,
                        new Class[]{CommonLogInitializer.class}),
                new CoTask("InitStage", true, 0L, 0, DependenciesInitializer.class,
                        null),
                new CoTask("InitStage", false, 0L, 0, TvidInitializer.class,
                        new Class[]{CrashInitializer.class, ReportInitializer.class, NetworkInitializer.class}),
                new CoTask("InitStage", false, 0L, 0, ReportInitializer.class,
                        new Class[]{CommonLogInitializer.class}),
                new CoTask("InitStage", true, 0L, 0, TimeAlignInitializer.class,
                        new Class[]{CrashInitializer.class, ReportInitializer.class, NetworkInitializer.class}),
                new CoTask("InitStage", false, 0L, 0, DeviceFunctionInitializer.class,
                        new Class[]{TvidInitializer.class}),
                new CoTask("InitStage", false, 0L, 0, GlobalConfigInitializer.class,
                        new Class[]{TvidInitializer.class})});
        registerGraph(stage0Graph);

        TaskGraph finalStage = TaskGraph.create(new CoTask[]{
                new CoTask("InitFinalStage", false, 0L, 0, FinalInitializer.class,
                        null)});
        registerGraph(finalStage);
    }

    /**
     * Returns null for a name that was never registered.
     */
    public static TaskGraph getGraph(String name) {
        TaskGraph graph = graphs.get(name);
        return graph != null ? graph : null;
    }

    private static void registerGraph(TaskGraph graph) {
        if (graph != null) {
            // A second graph with the same group name would replace the first.
            graphs.put(graph.getGroupName(), graph);
        }
    }
}
