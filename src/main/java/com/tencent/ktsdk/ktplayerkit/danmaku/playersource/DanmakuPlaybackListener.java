package com.tencent.ktsdk.ktplayerkit.danmaku.playersource;

/**
 * The player events that move the danmaku: it runs while the video plays and stops, pauses or
 * jumps with it.
 */
public interface DanmakuPlaybackListener {
    void onOpenPlayer();

    void onStart();

    void onPause();

    void onStop();

    void onCompletion();

    void onError();

    void onRelease();

    void onBufferingStart();

    void onBufferingEnd();

    void onSeekStart();

    void onSeekComplete();

    void onPlaySpeedChanged(float speedRatio);
}
