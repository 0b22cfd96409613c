/*
 * Event with no fields, so its class alone is the signal.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

public class ForbidQuickPlayEvent {
    public ForbidQuickPlayEvent() {
    }
}
