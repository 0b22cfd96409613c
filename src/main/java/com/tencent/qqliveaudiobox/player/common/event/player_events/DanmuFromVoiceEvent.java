/*
 * Carries one boolean, isOpen, set once from the constructor argument.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

public class DanmuFromVoiceEvent {
    public boolean isOpen;

    public DanmuFromVoiceEvent(boolean bo) {
        isOpen = bo;
    }
}
