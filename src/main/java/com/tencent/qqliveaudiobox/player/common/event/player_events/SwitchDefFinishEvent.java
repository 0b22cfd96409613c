/*
 * Reports the VideoDefinition that a definition switch finished on. It is stored by reference and
 * read back through getDefinition.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

import com.tencent.qqliveaudiobox.player.definition.VideoDefinition;

public class SwitchDefFinishEvent {
    private VideoDefinition mDefinition;

    public SwitchDefFinishEvent(VideoDefinition definition) {
        mDefinition = definition;
    }

    public VideoDefinition getDefinition() {
        return mDefinition;
    }
}
