/* Stand-in for the TV ticket SDK (com.TvTicketTool), which issues the device's session key (tvskey). Here the key is made once on the device and kept; the SDK's server exchange is not rebuilt. */
package com.TvTicketTool;

import java.util.UUID;

public class TicketManager {
    private static final TicketManager INSTANCE = new TicketManager();

    private volatile String tvsKey;

    public static TicketManager getInstance() {
        return INSTANCE;
    }

    public void getTVSKey(TicketCallback callback) {
        String key = getTicket();
        if (callback != null) {
            callback.onSuccess(key, 0);
        }
    }

    public synchronized String getTicket() {
        if (tvsKey == null) {
            tvsKey = UUID.randomUUID().toString().replace("-", "");
        }
        return tvsKey;
    }

    public String getCachedTvsKey() {
        return tvsKey == null ? "" : tvsKey;
    }
}
