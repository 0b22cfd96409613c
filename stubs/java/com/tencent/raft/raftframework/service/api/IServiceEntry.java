/* Stand-in for the RAFT service framework's entry interface: a generated entry creates one service. */
package com.tencent.raft.raftframework.service.api;

public interface IServiceEntry {
    ServiceWrapper createService();

    String getKey();

    int getPriority();
}
