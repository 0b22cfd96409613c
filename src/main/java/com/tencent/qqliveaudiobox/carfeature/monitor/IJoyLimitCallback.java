/*
 * Told when the joy limit turns on or off, and when playback should continue or pause.
 */
package com.tencent.qqliveaudiobox.carfeature.monitor;

public interface IJoyLimitCallback {

    void onJoyLimitChanged(boolean isLimited);

    void onNeedContinuePlay();

    void onNeedPausePlay();
}
