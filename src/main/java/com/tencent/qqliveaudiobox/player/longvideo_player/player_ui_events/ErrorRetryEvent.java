package com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events;

/**
 * The retry control of the error layer was tapped.
 */
public class ErrorRetryEvent {
}
