package com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events;

/**
 * An overlay panel is asked to close.
 */
public class PanelCloseEvent {
}
