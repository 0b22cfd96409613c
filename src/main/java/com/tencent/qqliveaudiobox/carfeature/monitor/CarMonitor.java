/*
 * Car monitor contract: a start, stop and release lifecycle, config and media session listener
 * hooks, event input, and integer status and type queries.
 */
package com.tencent.qqliveaudiobox.carfeature.monitor;

import com.tencent.qqliveaudiobox.carfeature.listener.CarSessionListener;

public interface CarMonitor {
    int getStatus();

    int getType();

    void onEvent(CarMonitorEvent carMonitorEvent);

    void release();

    void setConfig(CarMonitorConfig carMonitorConfig);

    void setMediaSessionListener(CarSessionListener carSessionListener);

    void start();

    void stop();

}
