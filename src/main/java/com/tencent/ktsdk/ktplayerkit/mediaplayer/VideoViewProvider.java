/*
 * Exposes the underlying TVK view that a kit view wraps.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer;

import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;

public interface VideoViewProvider {
    ITVKVideoViewBase getVideoView();
}
