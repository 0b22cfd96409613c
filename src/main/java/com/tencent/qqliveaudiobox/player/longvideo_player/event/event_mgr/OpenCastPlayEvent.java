package com.tencent.qqliveaudiobox.player.longvideo_player.event.event_mgr;

/**
 * Playing on a cast screen is asked for.
 */
public class OpenCastPlayEvent {
}
