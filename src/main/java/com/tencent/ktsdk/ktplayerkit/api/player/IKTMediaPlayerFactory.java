/*
 * Builds players and the views they render into. A video view is created first: plain, with a
 * mirror flag, or from an IKTVideoRender. It is then passed to createMediaPlayer.
 * createMirrorVideoView returns an IKTVideoViewMirror for a given mirrorPlayerCount.
 */
package com.tencent.ktsdk.ktplayerkit.api.player;

import android.content.Context;

import com.tencent.ktsdk.ktplayerkit.api.render.IKTVideoRender;

/**
 * createMediaPlayer needs an existing view, so one of the createVideoView methods must run before
 * it.
 */
public interface IKTMediaPlayerFactory {

    /**
     * 创建播放实例
     *
     * @param videoViewBase 解码画面显示的渲染view
     * @return 播放器实例
     */
    IKTMediaPlayer createMediaPlayer(Context context, IKTVideoViewBase videoViewBase);

    /**
     * 创建视频view
     */
    IKTVideoViewBase createVideoView(Context context);

    /**
     * 创建视频view
     *
     * @param isMirrorVideoView 是否是镜像view
     */
    IKTVideoViewBase createVideoView(Context context, boolean isMirrorVideoView);

    /**
     * 根据渲染器创建视频view
     */
    IKTVideoViewBase createVideoView(Context context, IKTVideoRender videoRender);

    /**
     * 创建镜像渲染view
     *
     * @return 镜像view实例
     */
    IKTVideoViewMirror createMirrorVideoView(Context context, int mirrorPlayerCount);
}
