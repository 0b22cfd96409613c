/*
 * Event pairing a layer type with a visibility value; both fields are public and can be changed
 * after construction.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_ui_events;

import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;

public class LayerVisibilityEvent {

    public LayerType layerType;
    public boolean visible;

    public LayerVisibilityEvent(LayerType layerType, boolean visible) {
        this.layerType = layerType;
        this.visible = visible;
    }
}
