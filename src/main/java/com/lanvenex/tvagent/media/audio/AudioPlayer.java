/*
 * Chooses a concrete player from AudioInfo.playerType and forwards every Player call to it: 1
 * selects the raw PCM track player, 2 the decoding track player, and any other value the
 * MediaPlayer player. A null AudioInfo is rejected with IllegalArgumentException.
 */
package com.lanvenex.tvagent.media.audio;

import com.lanvenex.aiagent.base.log.Logger2;

/**
 * 音频播放器
 */
public class AudioPlayer implements Player {

    private static final String TAG = "AudioPlayer";

    /**
     * The delegate is fixed at construction, so changing playerType afterwards does not affect
     * this instance.
     */
    private Player delegate;

    public AudioPlayer(AudioInfo audioInfo, boolean releaseOnFinish) {
        if (audioInfo == null) {
            throw new IllegalArgumentException("audioInfo is null");
        }
        int type = audioInfo.playerType;
        if (type == 1) {
            Logger2.info(TAG, "playerImpl AudioTrackPlayerImpl");
            delegate = new AudioTrackPlayer(audioInfo, releaseOnFinish);
        } else if (type == 2) {
            Logger2.info(TAG, "playerImpl AudioDecodeTrackPlayerImpl");
            delegate = new AudioDecodeTrackPlayer(audioInfo, releaseOnFinish);
        } else {
            Logger2.info(TAG, "playerImpl AudioMediaPlayerImpl");
            delegate = new AudioMediaPlayer(audioInfo, releaseOnFinish);
        }
    }

    @Override
    public void setListener(PlayerListener listener) {
        delegate.setListener(listener);
    }

    @Override
    public void play() {
        delegate.play();
    }

    @Override
    public void stop() {
        delegate.stop();
    }

    @Override
    public void release() {
        delegate.release();
    }
}
