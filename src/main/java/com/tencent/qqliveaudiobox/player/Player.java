/*
 * Declares what callers can do with a player: load and control playback, subscribe to its event
 * bus, and release it. AbsPlayerImpl implements every method except stop.
 */
package com.tencent.qqliveaudiobox.player;

import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;

public interface Player {
    PlayerContext getPlayerContext();

    int getSeqId();

    void stop();

    void load(VideoInfo2 videoInfo2);

    boolean isEnabled();

    void unregisterEventBus(Object subscriber);

    void sendHostEvent(Object event);

    void registerEventBus(Object subscriber);

    boolean isPlaying();

    void pause();

    void release();

    void resume();
}
