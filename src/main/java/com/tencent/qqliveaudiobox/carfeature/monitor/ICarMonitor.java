/*
 * Contract for a car monitor: a start, stop and release lifecycle, an int type code with two
 * constants defined here, a speed limit, and setters for a media-session listener and two
 * callbacks.
 */
package com.tencent.qqliveaudiobox.carfeature.monitor;

import com.tencent.qqliveaudiobox.carfeature.listener.OnMediaSessionEventListener;

public interface ICarMonitor {

    int MONITOR_TYPE_JOY = 1;
    int MONITOR_TYPE_SPEED = 2;

    void start();

    void stop();

    void release();

    int getMonitorType();

    int getLimitSpeed();

    void setMediaSessionListener(OnMediaSessionEventListener onMediaSessionEventListener);

    void registerCarInfoCallback(ICarInfoCallback carInfoCallback);

    void registerJoyLimitCallback(IJoyLimitCallback joyLimitCallback);
}
