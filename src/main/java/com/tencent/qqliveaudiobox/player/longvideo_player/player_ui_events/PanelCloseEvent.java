package com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events;

/**
 * An overlay panel is asked to close: the pay panel's close, which closes the page that holds the
 * player (HostPlayerManager hears it as a CloseHostEvent).
 */
public class PanelCloseEvent extends CloseHostEvent {
}
