/*
 * Mirrors the video player's lifecycle onto a danmaku playback listener, so the comment layer
 * opens, starts, pauses, buffers, seeks, stops and completes together with the video. Each
 * callback maps one to one onto a listener method and keeps no state. Only the play speed is
 * passed through; error codes and open arguments are dropped.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.events;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerVideoInfo;
import com.tencent.ktsdk.ktplayerkit.danmaku.playersource.DanmakuPlaybackListener;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.events.base.PlaybackObserverAdapter;

/**
 * 描述: 用于实现弹幕所要求的状态变化,以及视频播放器的接口行为到弹幕播放器的同步.
 */
public final class DanmakuSourceObserver extends PlaybackObserverAdapter {

    /**
     * Fixed at construction and called on every forwarded event, so it must not be null.
     */
    private DanmakuPlaybackListener danmakuSource;

    private IKTMediaPlayer player;

    public DanmakuSourceObserver(final IKTMediaPlayer player, final DanmakuPlaybackListener danmakuSource) {
        this.player = player;
        this.danmakuSource = danmakuSource;
    }

    @Override
    public void onError(final int category, final int errorCode, final int extraInfo) {
        // Category, error code and extra info are not forwarded; the listener only learns that an
        // error happened.
        danmakuSource.onError();
    }

    @Override
    public void onOpenMediaPlayer(final IKTMediaPlayer player, final KTPlayerVideoInfo videoInfo, final long currentPosition, final long duration) {
        danmakuSource.onOpenPlayer();
    }

    @Override
    public void onInfo(final int what, final Object object) {
        // Only buffering start (21) and end (22) reach the listener. All other info codes are
        // ignored.
        switch (what) {
            // buffering start
            case 21: {
                danmakuSource.onBufferingStart();
                break;
            }

            // buffering end
            case 22: {
                danmakuSource.onBufferingEnd();
                break;
            }
        }
    }

    @Override
    public void onSeekTo(final int msec) {
        // A seek opens with onSeekStart here and closes with onSeekComplete. The
        // target position is not passed on.
        danmakuSource.onSeekStart();
    }

    @Override
    public void onStart() {
        danmakuSource.onStart();
    }

    @Override
    public void onSeekComplete() {
        danmakuSource.onSeekComplete();
    }

    @Override
    public void onPause() {
        danmakuSource.onPause();
    }

    @Override
    public void onStop() {
        danmakuSource.onStop();
    }

    @Override
    public void onVideoComplete() {
        danmakuSource.onCompletion();
    }

    @Override
    public void onSetPlaySpeed(final float playSpeed) {
        // The speed value is passed through unchanged, so the listener can follow the video's
        // playback rate.
        danmakuSource.onPlaySpeedChanged(playSpeed);
    }
}
