package com.lanvenex.tvagent.remote;

/**
 * The caller's callback handed in with a remote method call (AbsRemoteInterfaceService.callRemoteMethod).
 */
public interface IRemoteCallback {
}
