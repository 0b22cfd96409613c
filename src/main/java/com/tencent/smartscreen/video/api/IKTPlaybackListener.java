package com.tencent.smartscreen.video.api;

public interface IKTPlaybackListener {
    /**
     * Start and end come as separate calls. onPlayEnded gets the item and the trial-info callback.
     */
    void onPlayStarted(PlayStartInfo ktPlayStartInfo, PreAuthGuidCallback callback);

    void onPlayEnded(MediaItem ktPlayMediaItem, KTPreAuthResultCallback callback);

    // The app's definition panel asks for per-definition playability through this name.
    default void requestPreAuth(PlayStartInfo ktPlayStartInfo, PreAuthGuidCallback callback) {
        onPlayStarted(ktPlayStartInfo, callback);
    }
}
