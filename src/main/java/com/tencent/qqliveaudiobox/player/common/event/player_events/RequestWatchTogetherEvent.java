/*
 * Event with no payload; the class type itself is the whole message.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

public class RequestWatchTogetherEvent {
    public RequestWatchTogetherEvent() {
    }
}
