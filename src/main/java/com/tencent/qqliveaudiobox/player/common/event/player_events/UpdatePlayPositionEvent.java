/*
 * Event with no fields, so its class alone tells receivers what happened.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

public class UpdatePlayPositionEvent {
    public UpdatePlayPositionEvent() {
    }
}
