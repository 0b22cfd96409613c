/*
 * Declares the factory that TVKSDKMgr.getProxyFactory hands out once the SDK is initialised. It
 * creates media players bound to a video view, the video views themselves in plain, scroll and
 * custom-render forms, a set of mirror views, the preload cache manager and the offline URL
 * getter, so a host asks it for a view first and then for a player on that view.
 */
package com.tencent.qqlive.tvkplayer.bridge;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.api.ITVKCacheMgr;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKMirrorVideoView;
import com.tencent.qqlive.tvkplayer.api.ITVKOfflineUrlMgr;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoTextureRender;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;

/**
 * 播放器工厂: creates the players, their video views and the preload cache manager.
 */
public interface ITVKProxyFactory {
    ITVKMediaPlayer createMediaPlayer(Context context, ITVKVideoViewBase videoView);

    ITVKVideoViewBase createVideoView(Context context);

    ITVKVideoViewBase createVideoView_Scroll(Context context);

    ITVKVideoViewBase createVideoView(Context context, ITVKVideoTextureRender render, boolean mediaPlayerModeEnable,
                                      boolean onTop);

    ITVKMirrorVideoView createMirrorVideoViews(Context context, int count);

    ITVKCacheMgr createCacheMgr();

    ITVKOfflineUrlMgr createOfflineGetter(Context context);
}
