package com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events;

/**
 * A long-video UI change to refresh the controller.
 */
public class LongVideoUiEvent {
}
