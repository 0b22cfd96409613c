/*
 * Supplies an interval in milliseconds that HandlerTicker uses to adjust tick delays.
 */
package com.tencent.qqliveaudiobox.basicapi.tick;

public interface TickIntervalProvider {
    long getIntervalMillis();
}
