/*
 * Creates a Ticker backed by either a background executor or the main-thread Handler.
 */
package com.tencent.qqliveaudiobox.basicapi.tick;

public final class TickerFactory {
    public static Ticker createScheduledTicker() {
        return new ScheduledTicker();
    }

    public static Ticker createHandlerTicker() {
        return new HandlerTicker();
    }
}
