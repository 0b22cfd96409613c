package com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events;

/**
 * The cast panel is asked to show.
 */
public class ShowCastPanelEvent {
}
