// Stand-in for the DSDK thread pools (outside code): the host hands in its executors.
package com.tencent.ams.dsdk.utils;

import java.util.concurrent.Executor;

public class WorkThreadManager {

    private static final WorkThreadManager INSTANCE = new WorkThreadManager();
    private Executor immediateExecutor;
    private Executor highPriorityExecutor;
    private Executor lowPriorityExecutor;

    public static WorkThreadManager getInstance() {
        return INSTANCE;
    }

    public void setImmediateExecutor(Executor executor) {
        immediateExecutor = executor;
    }

    public void setHighPriorityExecutor(Executor executor) {
        highPriorityExecutor = executor;
    }

    public void setLowPriorityExecutor(Executor executor) {
        lowPriorityExecutor = executor;
    }
}
