package com.tencent.qqlive.tvkplayer.plugin.logo.config;

import android.view.View;

/**
 * Where one logo goes in its container, in pixels from the container's top left, and its view.
 */
public class LogoPosition {
    public View view;
    public float left;
    public float top;
    public float width;
    public float height;
    /** Opacity from 0 (clear) to 100. */
    public int alpha = 100;
}
