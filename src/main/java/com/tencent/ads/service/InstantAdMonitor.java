package com.tencent.ads.service;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Instant pings of one ad show: each kind (PingFlag) goes out once, with the error code it
 * reports.
 */
public class InstantAdMonitor {

    public enum PingFlag {
        CLICK_COORDINATE
    }

    private final EnumSet<PingFlag> pending = EnumSet.allOf(PingFlag.class);

    public synchronized boolean needPing(PingFlag flag) {
        return pending.contains(flag);
    }

    /** false once the kind has been sent. */
    public synchronized void setPingFlag(PingFlag flag, boolean needPing) {
        if (needPing) {
            pending.add(flag);
        } else {
            pending.remove(flag);
        }
    }

    public Map<String, String> getParams(int errorCode) {
        Map<String, String> params = new HashMap<>();
        params.put("errorcode", String.valueOf(errorCode));
        return params;
    }
}
