package com.tencent.qqlive.tvkplayer.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * 为播放器提供显示视图，以及 VideoView 的容器。
 */
public interface DisplayViewProvider {
    /**
     * 返回 VideoView 的容器。
     */
    ViewGroup[] getViewContainers();

    /**
     * 返回当前显示的 View。
     */
    View getCurrentDisplayView();
}
