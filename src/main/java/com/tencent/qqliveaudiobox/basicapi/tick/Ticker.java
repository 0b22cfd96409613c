/*
 * Contract for a pausable repeating ticker: start it with a delay and a period, manage listeners,
 * then stop it.
 */
package com.tencent.qqliveaudiobox.basicapi.tick;

import java.util.concurrent.TimeUnit;

public interface Ticker {
    void addListener(TickListener tickListener);

    void pause();

    void removeListener(TickListener tickListener);

    void resume();

    void start(long initialDelay, long period, TimeUnit timeUnit);

    void stop();
}
