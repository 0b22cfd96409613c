/*
 * Callback that answers a keyed request with a string result.
 */
package com.lanvenex.aiagent.device.impl;

public interface DeviceCallback {
    String request(String key, String data);
}
