/*
 * Carries one flag, set by the constructor, telling receivers whether audio player mode is on.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

public class AudioPlayerModeEvent {
    public boolean isAudioPlayerMode = false;

    public AudioPlayerModeEvent(boolean isAudioPlayerMode) {
        this.isAudioPlayerMode = isAudioPlayerMode;
    }
}
