/*
 * Extends ICarMonitor with audio-mode registration and a way to tell the car whether a source,
 * named by a string, is open.
 */
package com.tencent.qqliveaudiobox.carfeature.monitor.beiqi;

import com.tencent.qqliveaudiobox.carfeature.monitor.ICarMonitor;

public interface IBeiqiCarMonitor extends ICarMonitor {

    void registerAudioMode();

    /**
     * 通知车机音源状态
     */
    void notifySourceStatus(String source, boolean isOpen);
}
