/*
 * An overlay layer that reports itself as the episode selection type and does not use the shared
 * layout. Apart from that, it leaves all behaviour to OverlayLayer.
 */
package com.tencent.qqliveaudiobox.videodetail.layer;

import com.tencent.qqliveaudiobox.player.hierarchy.base.OverlayLayer;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;

/**
 * 选集控制层
 */

public class VideoSelectionLayer extends OverlayLayer {

    /**
     * The factory passes VideoDetailLayout.selectionLayer as layoutId, and it goes straight to the
     * overlay base.
     */
    public VideoSelectionLayer(PlayerContext playerContext, int layoutId) {
        super(playerContext, layoutId);
    }

    /**
     * Adds nothing beyond the base show.
     */
    @Override
    public void show() {
        super.show();
    }


    /**
     * The factory and provider look up this same type value.
     */
    @Override
    public LayerType getLayerType() {
        return LayerType.OVERLAY_VIDEO_SELECTION;
    }

    /**
     * Returns false, so this overlay does not use the shared layout.
     */
    @Override
    public boolean useSharedLayout() {
        return false;
    }
}
