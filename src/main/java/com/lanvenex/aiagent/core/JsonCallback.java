/*
 * Callback interface that receives one JSONObject per onJsonResult call.
 */
package com.lanvenex.aiagent.core;

import org.json.JSONObject;

/**
 * @hide
 */
public interface JsonCallback {
    void onJsonResult(JSONObject json);
}
