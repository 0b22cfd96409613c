/*
 * Defines the overlay layer for the speed panel. It reports its type as OVERLAY_SPEED_PLAY and
 * returns false from useSharedLayout, and everything else comes from OverlayLayer.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.speed_play;

import com.tencent.qqliveaudiobox.player.hierarchy.base.OverlayLayer;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;

public class SpeedPlayLayer extends OverlayLayer {

    public SpeedPlayLayer(PlayerContext playerContext, int id) {
        super(playerContext, id);
    }

    @Override
    public LayerType getLayerType() {
        return LayerType.OVERLAY_SPEED_PLAY;
    }

    @Override
    public boolean useSharedLayout() {
        return false;
    }
}
