/*
 * Declares no fields or methods, so an instance carries nothing but its type.
 */
package com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events;

public class EmptyUiEvent {
}
