package com.tencent.smartscreen.video.api;

public interface IKTPlaybackListener {
    /**
     * Start and end come as separate calls. onPlayEnded gets the item and why it ended.
     */
    void onPlayStarted(PlayStartInfo ktPlayStartInfo, PlayStartOptions ktPlayStartOptions);

    void onPlayEnded(MediaItem ktPlayMediaItem, PlayEndReason ktPlayEndReason);
}
