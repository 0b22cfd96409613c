/*
 * Playback control contract: play, pause, stop, advance, and report status as text.
 */
package com.tencent.smartscreen.video.api;

public interface PlayerControl {
    /**
     * 播放
     */
    void play();

    /**
     * 暂停
     */
    void pause();

    /**
     * 停止
     */
    void stop();

    /**
     * 播放下一个
     */
    void next();

    String getStatus();
}
