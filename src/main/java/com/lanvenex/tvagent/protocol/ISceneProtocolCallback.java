package com.lanvenex.tvagent.protocol;

/**
 * Receives the foreground app's answers to the scene protocol, as protocol message JSON.
 */
public interface ISceneProtocolCallback {
    void onQueryCallback(String query);

    void onExecuteCallback(String jsonResult);
}
