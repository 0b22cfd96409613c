/*
 * Hosts the plot-introduction overlay. It will not show unless the player data carries a cover
 * detail or a column detail. Its close control does not hide the layer directly: it posts a
 * visibility-changed event with false for this layer's type on the player's event bus.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.plotintroduece;

import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.LayerVisibilityChangedEvent;
import com.tencent.qqliveaudiobox.player.hierarchy.base.OverlayLayer;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.videolite.android.component.player.PlayerIds;

/**
 * 简介层
 */
public class PlotIntroductionLayer extends OverlayLayer {

    public PlotIntroductionLayer(PlayerContext playerContext, int layoutId) {
        super(playerContext, layoutId);
        rootView.findViewById(PlayerIds.plot_introduction_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The before and after calls to the click collector bracket the hide request, so
                // the click is reported around the posted event.
                EventCollector.getInstance().onViewClickedBefore(view);
                PlotIntroductionLayer.this.playerContext.getEventBus().post(new LayerVisibilityChangedEvent(getLayerType(), false));
                EventCollector.getInstance().onViewClicked(view);
            }
        });
    }

    @Override
    public void show() {
        // 没有剧集信息也没有栏目信息时，不显示此层
        if (playerContext.getPlayerData() == null || (playerContext.getPlayerData().getCoverDetail() == null && playerContext.getPlayerData().getLanmuDetail() == null)) {
            return;
        }
        super.show();
    }

    @Override
    public boolean useSharedLayout() {
        return false;
    }

    @Override
    public LayerType getLayerType() {
        return LayerType.OVERLAY_Plot_Introduction_Layer;
    }
}
