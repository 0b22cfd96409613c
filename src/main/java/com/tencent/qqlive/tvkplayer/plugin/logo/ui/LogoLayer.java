/*
 * Contract for one logo layer, implemented by DynamicLogoView and driven by LogoSceneController
 * through prepare, size and scale updates, add/remove and attachTo.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo.ui;

import android.view.ViewGroup;

/**
 * 一个逻辑层
 */
public interface LogoLayer
{
    void prepare() throws IllegalStateException;

    void updateVideoSize(int video_wi, int video_h);

    void updateViewSize(int wi, int hi);

    void setScaleMode(int scaleMode);

    void addLogo();

    void removeLogo();

    void attachTo(ViewGroup vg);
}
