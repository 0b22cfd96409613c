/*
 * Has no fields; PlayerContext.notifyPlayTrial posts an instance as a bare signal.
 */
package com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events;

public class PlayTrialEvent {
}
