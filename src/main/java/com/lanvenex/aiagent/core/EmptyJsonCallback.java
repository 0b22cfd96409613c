/*
 * JsonCallback whose onJsonResult ignores every JSON object it receives, including null.
 */
package com.lanvenex.aiagent.core;

import org.json.JSONObject;

public class EmptyJsonCallback implements JsonCallback {
    @Override
    public void onJsonResult(JSONObject json) {

    }
}
