/*
 * Event carrying a layer type and whether that layer became visible; both values are read-only
 * after construction, while flags is public and mutable.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_ui_events;

import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;

public class LayerVisibilityChangedEvent {

    private LayerType layerType;
    private boolean visible;
    public int flags;

    public LayerVisibilityChangedEvent(LayerType layerType, boolean visible) {
        this.layerType = layerType;
        this.visible = visible;
    }

    public LayerType getLayerType() {
        return layerType;
    }

    public boolean isVisible() {
        return visible;
    }

}
