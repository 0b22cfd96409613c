package com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events;

/**
 * The safe-driver layer was dismissed.
 */
public class SafeDriverDismissEvent {
}
