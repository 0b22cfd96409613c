/*
 * Task that mutes the player again when a pending mute recovery or the muted state is set, then
 * clears the pending flag.
 */
package com.tencent.ads.v2.videoad;

import com.tencent.adcore.utility.AdLog;

class VolumeRecoverRunnable implements Runnable {
    final VideoAdView videoAdView;

    VolumeRecoverRunnable(VideoAdView videoAdView) {
        this.videoAdView = videoAdView;
    }

    @Override
    public void run() {
        AdLog.d("VideoAdView", "onWindowVisibilityChanged - visible, volumeMuteTobeRecover:" + this.videoAdView.volumeMuteToRecover);
        if (this.videoAdView.volumeMuteToRecover || this.videoAdView.muted) {
            // The muted state alone also triggers muting here.
            this.videoAdView.setPlayerMute(true);
            // Cleared after use, so one pending recovery mutes only once.
            this.videoAdView.volumeMuteToRecover = false;
        }
    }
}
