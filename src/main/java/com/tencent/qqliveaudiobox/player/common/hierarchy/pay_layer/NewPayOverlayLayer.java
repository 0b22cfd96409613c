/*
 * Defines the overlay layer for the new pay panel. Besides delegating show and hide to LayerGroup,
 * it lets callers ask the OverlayNewPayPanel component, if present, whether it takes a back press.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.pay_layer;

import com.tencent.qqliveaudiobox.player.hierarchy.base.LayerGroup;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.longvideo_player.hierarchy.Panel.OverlayNewPayPanel;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;

public class NewPayOverlayLayer extends LayerGroup {

    public NewPayOverlayLayer(PlayerContext playerContext, int containerType) {
        super(playerContext, containerType);
    }

    /**
     * The result is the panel's handleBackPress return value, so calling this can let the panel
     * act on the back press. It is false when the group holds no OverlayNewPayPanel.
     */
    public boolean isPanelShowing() {
        OverlayNewPayPanel panel = getComponent(OverlayNewPayPanel.class);
        if (panel == null) {
            return false;
        }
        return panel.handleBackPress();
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
        return LayerType.OVERLAY_NEW_PAY;
    }
}
