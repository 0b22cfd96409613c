/*
 * Receives a GUID lookup outcome: true with the GUID, or false with "".
 */
package com.lanvenex.tvagent.util.guid;

public interface GuidCallback {

    void onGuidResult(boolean success, String guid);

}
