/*
 * Event with no payload, so only its type carries meaning to receivers.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

public class UpdatePreAuthResult {
    public UpdatePreAuthResult() {
    }
}
