/*
 * Contract for a logo controller: lifecycle calls, inputs for video size, playback position, scale
 * mode and logo resource, visibility, and container attachment.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo.ui;

import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.plugin.logo.config.LogoResource;

/**
 * 逻辑视图。
 */
public interface LogoController
{
    void init();

    void reset();

    void release();

    void setVideoSize(int w, int h);

    void setPosition(long pos);

    void setScaleMode(int smode);

    void setLogoInfo(LogoResource item);

    boolean isVisible();

    void hide();

    void attachTo(ViewGroup vg);
}
