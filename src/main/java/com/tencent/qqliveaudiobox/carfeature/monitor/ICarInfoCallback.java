/*
 * Receives car state snapshots as CommonCarStateInfo and requests to pause playback; registered
 * through ICarMonitor.registerCarInfoCallback.
 */
package com.tencent.qqliveaudiobox.carfeature.monitor;

import com.tencent.qqliveaudiobox.carfeature.model.CommonCarStateInfo;

public interface ICarInfoCallback {
    void onCarStateInfoGet(CommonCarStateInfo commonCarStateInfo);

    void  onNeedPausePlay();
}
