/*
 * Wraps a view handed in by the caller as the root of a layer group of type PLAYER, instead of
 * inflating one. Each of show, hide, reset and setEnable first writes a trace line tagged with the
 * player's tag, then passes the call to LayerGroup, so the trace always comes before the group's
 * own handling.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_layer;

import android.view.View;

import com.tencent.qqliveaudiobox.player.hierarchy.base.LayerGroup;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;

public class PlayerLayer extends LayerGroup {

    public PlayerLayer(PlayerContext playerContext, View view) {
        super(playerContext, -1);
        // getView returns exactly this view, so the caller decides where it sits in the view tree.
        this.rootView = view;
    }

    @Override
    public View getView() {
        return rootView;
    }


    @Override
    public void show() {
        PlayerTracer.traceInfo("PlayerTrace_Hierarchy_PlayerLayer", playerContext.getPlayerTag(), "show layer");

        super.show();
    }


    @Override
    public void hide() {
        PlayerTracer.traceInfo("PlayerTrace_Hierarchy_PlayerLayer", playerContext.getPlayerTag(), "hide layer");

        super.hide();
    }

    @Override
    public LayerType getLayerType() {
        return LayerType.PLAYER;
    }


    @Override
    public void reset() {
        PlayerTracer.traceInfo("PlayerTrace_Hierarchy_PlayerLayer", playerContext.getPlayerTag(), "reset");

        super.reset();
    }


    @Override
    public void setEnable(boolean enable) {
        PlayerTracer.traceInfo("PlayerTrace_Hierarchy_PlayerLayer", playerContext.getPlayerTag(), "set enable : " + enable);

        super.setEnable(enable);
    }
}
