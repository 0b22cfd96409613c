/*
 * Shared lifecycle for the players. play stops any other player held in a weakly referenced static
 * slot, records this one, requests audio focus with this player as tag and runs startPlayback on
 * the caller's thread. stop and release both abandon focus, drop the listener and clear the slot
 * only if it still points here. stop tears down synchronously, while release hands stopPlayback to
 * the IO pool and returns. Both are synchronized on the player.
 */
package com.lanvenex.tvagent.media.audio;

import android.content.Context;
import android.os.Looper;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.thread.ThreadPools;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.WeakHolder;

/**
 * 音频播放器基类
 */
abstract class BaseAudioPlayer implements Player {

    /**
     * 当前播放器
     */
    private static final WeakHolder<Player> currentPlayerHolder = new WeakHolder<>();

    String tag = "AudioPlayer";
    Context context;

    AudioInfo audioInfo;
    boolean releaseOnFinish;
    PlayerListener listener;

    BaseAudioPlayer(AudioInfo audioInfo, boolean releaseOnFinish) {
        if (audioInfo == null) {
            throw new IllegalArgumentException("audioInfo is null");
        }

        // 带上播放器唯一标识
        this.tag += "[" + hashCode() + "]";
        this.context = AppContextHolder.getAppContext();
        this.audioInfo = audioInfo;
        this.releaseOnFinish = releaseOnFinish;
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void play() {
        Logger2.info(tag, "playSync");
        Player previous = currentPlayerHolder.getRef();
        if (previous != null && previous != this) {
            Logger2.info(tag, "releaseSync previous AudioPlayer");
            previous.stop();
        }
        currentPlayerHolder.setRef(this);

        // 申请焦点
        AudioFocusHelper.requestAudioFocus(this);

        startPlayback();
    }

    @Override
    public synchronized void stop() {
        Logger2.info(tag, "releaseSync");
        // 释放焦点
        AudioFocusHelper.abandonAudioFocus(this);

        stopPlayback();
        listener = null;

        currentPlayerHolder.clearIfMatches(this);
    }

    abstract void startPlayback();

    abstract void stopPlayback();

    void notifyCompletion() {
        Logger2.info(tag, "onCompletion");
        // The listener is read once into a local because stop or release can clear the field from
        // another thread.
        PlayerListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onComplete();
        }
        // With releaseOnFinish, teardown on the main thread goes through release so that
        // stopPlayback runs off it, while other threads stop synchronously.
        if (releaseOnFinish) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                release();
            } else {
                stop();
            }
        }
    }

    void notifyError(int code, String message) {
        Logger2.info(tag, "onError code=" + code + " msg=" + message);
        PlayerListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onError(code, message);
        }
        if (releaseOnFinish) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                release();
            } else {
                stop();
            }
        }
    }

    void notifyPrepared() {
        Logger2.info(tag, "onPrepared");
        PlayerListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onPrepared();
        }
    }

    @Override
    public synchronized void release() {
        Logger2.info(tag, "release");
        AudioFocusHelper.abandonAudioFocus(this);

        // stopPlayback runs later on an IO thread, so playback can still be running when release
        // returns.
        ThreadPools.executeOnIoPool(this::stopPlayback);

        listener = null;
        currentPlayerHolder.clearIfMatches(this);
    }
}
