/* Stand-in for the LAN transmission SDK's multi-link channel (the SDK that links a phone remote to
 * the screen can't be had): it keeps the registered transmission and frame events. */
package com.lanvenex.transmissionsdk.multilink;

import com.lanvenex.transmissionsdk.api.callback.IFrameEvent;
import com.lanvenex.transmissionsdk.api.callback.ITransmissionEvent;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class MultiLinkTransmission {
    private static final MultiLinkTransmission INSTANCE = new MultiLinkTransmission();
    private final Set<Object> events = new CopyOnWriteArraySet<>();

    public static MultiLinkTransmission getInstance() {
        return INSTANCE;
    }

    public void unregisterEvent(ITransmissionEvent event) {
        events.remove(event);
    }

    public void unregisterEvent(IFrameEvent event) {
        events.remove(event);
    }
}
