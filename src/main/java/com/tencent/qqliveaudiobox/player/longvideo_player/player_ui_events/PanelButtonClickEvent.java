package com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events;

/**
 * A button of an overlay panel was tapped.
 */
public class PanelButtonClickEvent {
}
