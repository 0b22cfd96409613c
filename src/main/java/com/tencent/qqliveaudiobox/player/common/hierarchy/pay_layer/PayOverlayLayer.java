/*
 * Defines a dismissable pay overlay. A tap anywhere on its root view hides the layer. It reports
 * its type as OVERLAY_PAY and keeps a layout of its own rather than the shared one.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.pay_layer;

import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.player.hierarchy.base.LayerGroup;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;

public class PayOverlayLayer extends LayerGroup {

    public PayOverlayLayer(PlayerContext playerContext, int containerType) {
        super(playerContext, containerType);
        // The root view consumes taps, so a touch on the overlay closes it rather than reaching
        // views underneath.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                hide();
                EventCollector.getInstance().onViewClicked(view);
            }
        });
    }

    @Override
    public LayerType getLayerType() {
        return LayerType.OVERLAY_PAY;
    }

    @Override
    public boolean useSharedLayout() {
        return false;
    }
}
