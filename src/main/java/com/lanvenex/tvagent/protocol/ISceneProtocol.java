package com.lanvenex.tvagent.protocol;

import org.json.JSONObject;

/**
 * The agent's side of the scene protocol: asks the foreground app for its scene (doQuery) and has
 * it execute a command (doExecute); answers come back through the callback.
 */
public interface ISceneProtocol {
    void doQuery();

    void doExecute(String authId, JSONObject command);

    void setCallback(ISceneProtocolCallback cb);
}
