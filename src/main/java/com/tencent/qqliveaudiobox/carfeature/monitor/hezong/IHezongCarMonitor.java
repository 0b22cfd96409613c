/*
 * Extends ICarMonitor so callers can reach an Android car CarAudioManager.
 */
package com.tencent.qqliveaudiobox.carfeature.monitor.hezong;

import android.car.media.CarAudioManager;

import com.tencent.qqliveaudiobox.carfeature.monitor.ICarMonitor;

public interface IHezongCarMonitor extends ICarMonitor {
    CarAudioManager getAudioManager();
}
