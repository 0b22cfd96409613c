/*
 * Overlay layer for choosing a definition, where a show call is ignored unless there is something
 * to choose. Showing reaches the base overlay only when the player data exists and its definition
 * list is not empty. The layer does not use the shared layout.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.definition;

import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqliveaudiobox.player.hierarchy.base.OverlayLayer;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;

public class OverlayDefinitionLayer extends OverlayLayer {


    public OverlayDefinitionLayer(PlayerContext player, int playerTag) {
        super(player, playerTag);
    }

    @Override
    public void show() {
        //有码率时才展示码率面板
        if(playerContext.getPlayerData()!=null&& !CommonUtils.isEmptyCollection(playerContext.getPlayerData().getDefinitionList())){
            super.show();
        }
    }

    @Override
    public LayerType getLayerType() {
        return LayerType.OVERLAY_DEFINITION;
    }

    @Override
    public boolean useSharedLayout() {
        return false;
    }
}
