/*
 * Extends the base view with access to the views it mirrors.
 */
package com.tencent.qqlive.tvkplayer.api;

/**
 * 镜像视图<br/>
 * 封装多个视图，使视频能在多个视图上同时渲染
 */
public interface ITVKMirrorVideoView extends ITVKVideoViewBase {
    ITVKVideoViewBase[] getViews();
}
