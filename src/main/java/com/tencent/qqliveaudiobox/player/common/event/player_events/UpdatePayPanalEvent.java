/*
 * Event with no payload; receiving its type is the whole signal.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

public class UpdatePayPanalEvent {
    public UpdatePayPanalEvent() {
    }
}
