/*
 * Callbacks for a service connection becoming available or going away.
 */
package com.lanvenex.aiagent.device;

public interface ServiceListener {
    void onServiceConnected();

    void onServiceDisconnected();
}
