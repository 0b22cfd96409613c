/*
 * Plain controller-layer component that adds nothing to ComponentBase2 beyond forwarding its
 * context, layout id and layer to the base constructor.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.panels;

import com.tencent.qqliveaudiobox.player.hierarchy.base.ComponentBase2;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;

public class ControllerPanel extends ComponentBase2 {

    public ControllerPanel(PlayerContext playerContext, int layoutId, Layer layer) {
        super(playerContext, layoutId, layer);
    }
}
