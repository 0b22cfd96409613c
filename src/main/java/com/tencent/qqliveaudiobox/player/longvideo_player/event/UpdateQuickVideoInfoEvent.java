package com.tencent.qqliveaudiobox.player.longvideo_player.event;

/**
 * The quick-play video info was refreshed.
 */
public class UpdateQuickVideoInfoEvent {
}
