package com.tencent.qqlive.tvkplayer.view;

import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;

/**
 * 承载播放画面的视图接口。
 */
public interface TVKVideoView extends ITVKVideoViewBase, RenderSurfaceProvider, DisplayViewProvider {

}
