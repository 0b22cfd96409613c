/*
 * Declares the pay layer as a LayerGroup of type PAY; show and hide only call the base behaviour.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.pay_layer;

import com.tencent.qqliveaudiobox.player.hierarchy.base.LayerGroup;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;

public class PayLayer extends LayerGroup {

    public PayLayer(PlayerContext playerContext, int containerType) {
        super(playerContext, containerType);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public LayerType getLayerType() {
        return LayerType.PAY;
    }
}
