package com.tencent.qqliveaudiobox.player.longvideo_player.event.event_mgr;

/**
 * Mirroring the player to a second display is asked for.
 */
public class StartMirrorDisplayEvent {
}
