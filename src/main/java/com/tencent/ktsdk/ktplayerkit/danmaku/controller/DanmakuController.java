package com.tencent.ktsdk.ktplayerkit.danmaku.controller;

import com.tencent.ktsdk.ktplayerkit.danmaku.model.DanmakuRenderer;

import java.util.List;

/**
 * Lifecycle is start, then pause and resume any number of times, then stop. isRunning reports the
 * span between start and stop.
 */
public interface DanmakuController {
    void addDanmakus(List<DanmakuRenderer> danmakus);

    public boolean isRunning();

    public void release();

    public void pause();

    public void resume();

    public void start();

    public void stop();

    public void enableDanmaku();

    public void setDanmakuType(int type);

    public void seekTo(long danmakuOffset);

    public void setOpacity(int opacity);

    public void setTextScale(float scale);

    public void setTextShadowRadius(float radius);

    public void setPlaybackSpeed(float playerSpeed, float danmakuSpeed);

    void setDanmakuSpeed(float speed);

    /**
     * Moves the shared playback clock to this position, in the same units as seekTo.
     */
    void updateClock(long position);

    /**
     * Lines are laid out from top (a line index) down over this part of the view's height.
     */
    void setDisplayArea(int top, float heightRatio);

    void setMaxLines(int maxLines);

    /**
     * How often the dispatcher lets new danmakus in, per second.
     */
    void setFrameRate(int fps);
}
