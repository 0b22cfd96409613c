package com.tencent.qqliveaudiobox.raft;

import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.raft.raftframework.RAApplicationContext;

/**
 * Starts the RAFT service context once the user has accepted the privacy terms; from then on
 * the network and image services are reached through RAApplicationContext.getGlobalContext().
 */
public class RaftInitializer {
    public static void init() {
        RAApplicationContext.init(AppContext.getContext());
    }
}
