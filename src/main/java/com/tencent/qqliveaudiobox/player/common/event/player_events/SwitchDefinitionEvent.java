/*
 * Carries the target VideoDefinition for a switch in a public, mutable field.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

import com.tencent.qqliveaudiobox.player.definition.VideoDefinition;

public class SwitchDefinitionEvent {
    public VideoDefinition targetDefinition;

    public SwitchDefinitionEvent(VideoDefinition definition) {
        targetDefinition = definition;
    }
}
