/*
 * Event that carries one message string in a public field.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_ui_events;

public class MessageEvent {
    public String message;
    public MessageEvent(String message) {
        this.message = message;
    }
}
