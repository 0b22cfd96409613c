/*
 * Defines the player's controller layer, a LayerGroup whose constructor requires the controller
 * root view to exist. It can switch gestures on or off through its GesturePanel component. Each
 * lifecycle override writes a warn-level trace line with the player tag before deferring to
 * LayerGroup, which gives a record of when the controls were shown, hidden, reset or enabled.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer;

import android.view.View;

import com.tencent.qqliveaudiobox.basicapi.utils.ViewGuard;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.panels.GesturePanel;
import com.tencent.qqliveaudiobox.player.hierarchy.base.LayerGroup;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;
import com.tencent.videolite.android.component.player.PlayerIds;

public class ControllerLayer extends LayerGroup {

    public ControllerLayer(PlayerContext playerMeta, int containerType) {
        super(playerMeta, containerType);

        View controller = rootView.findViewById(PlayerIds.controller_root);
        // Runs during construction, so a layout without the controller root is caught as soon as
        // the layer is created.
        ViewGuard.assertViewReady(controller);
    }

    /**
     * Forwards only to GesturePanel; other components and the layer's own enabled state are
     * untouched, and nothing happens when no GesturePanel is registered.
     */
    public void setPanelEnabled(boolean enabled) {
        GesturePanel gesturePanel = getComponent(GesturePanel.class);
        if (gesturePanel != null) {
            gesturePanel.setGestureEnabled(enabled);
        }
    }

    @Override
    public void show() {
        PlayerTracer.traceWarn("PlayerTrace_Hierarchy_ControllerLayer",
                playerContext.getPlayerTag(), "show layer");

        super.show();
    }

    @Override
    public void hide() {
        PlayerTracer.traceWarn("PlayerTrace_Hierarchy_ControllerLayer",
                playerContext.getPlayerTag(), "hide layer");
        super.hide();
    }

    @Override
    public LayerType getLayerType() {
        return LayerType.CONTROLLER;
    }

    /**
     * Logs before the base reset, so the trace line appears even if reset fails.
     */
    @Override
    public void reset() {
        PlayerTracer.traceWarn("PlayerTrace_Hierarchy_ControllerLayer",
                playerContext.getPlayerTag(), "reset");
        super.reset();
    }

    @Override
    public void setEnable(boolean enable) {
        PlayerTracer.traceWarn("PlayerTrace_Hierarchy_ControllerLayer",
                playerContext.getPlayerTag(), "set enable : " + enable);
        super.setEnable(enable);
    }
}
