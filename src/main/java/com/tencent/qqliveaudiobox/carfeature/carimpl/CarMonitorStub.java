/*
 * No-op CarMonitor: every event, listener, config and lifecycle call is ignored, getStatus returns
 * 0 and getType returns 1. It does not extend CarMonitorBase. When it is the registered monitor,
 * CarLimitHelper's instanceof checks therefore fail. isLimitAllowed then reports true, and the
 * helper's forwarding methods do nothing.
 */
package com.tencent.qqliveaudiobox.carfeature.carimpl;

import com.tencent.qqliveaudiobox.carfeature.listener.CarSessionListener;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitor;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitorConfig;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitorEvent;

public class CarMonitorStub implements CarMonitor {
    @Override // com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitor
    public void onEvent(CarMonitorEvent event) {
    }

    @Override // com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitor
    public void setMediaSessionListener(CarSessionListener sessionListener) {
    }

    @Override // com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitor
    public void setConfig(CarMonitorConfig config) {
    }

    @Override // com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitor
    public void start() {
    }

    @Override // com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitor
    public void stop() {
    }

    @Override // com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitor
    public void release() {
    }

    @Override // com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitor
    public int getStatus() {
        // Fixed value, since no method here keeps any state.
        return 0;
    }

    @Override // com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitor
    public int getType() {
        // Constant for the life of the object; nothing here varies it.
        return 1;
    }
}
