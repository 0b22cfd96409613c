/*
 * Top container of the layer hierarchy. It inflates the root layout into the player's container
 * view. addChild stretches each child layer's view to fill and moves it into the inner view with
 * id player_root_view. Layer contexts attached through attachTo are kept in order, searched by
 * getComponent and released in that order by release, which then detaches the root view.
 * Visibility, enable, reset and config calls do nothing, and the layer always reports itself as
 * showing.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.root_layer;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tencent.qqliveaudiobox.player.hierarchy.base.ComponentBase2;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.ContainerLayer;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerContext;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerViewFactory;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;
import com.tencent.videolite.android.component.player.PlayerIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RootLayer implements ContainerLayer {

    private List<LayerContext> layers;
    private PlayerContext playerContext;
    private ViewGroup rootView;
    private ViewGroup container;
    private LayerViewFactory viewFactory;
    private boolean released;
    public RootLayer(PlayerContext playerContext, int layoutId) {
        this.playerContext = playerContext;
        viewFactory = playerContext.getHierarchyMeta();

        // A subclass can override usesExternalParent to inflate through the player's context
        // instead; both paths pass the player's container view.
        if (usesExternalParent()) {
            // 复用外部的parent
            rootView = (ViewGroup) viewFactory.inflateLayerWithContext(playerContext.getContext(),
                    getLayerType(), layoutId, playerContext.getContainerView());
        } else {
            rootView = (ViewGroup) viewFactory.inflateLayer(getLayerType(), layoutId, playerContext.getContainerView());
        }
        // Children are added to this inner view, not to rootView itself.
        container = rootView.findViewById(PlayerIds.player_root_view);

        this.layers = new ArrayList<>();
    }

    @Override
    public LayerType getLayerType() {
        return LayerType.ROOT;
    }


    /**
     * 是否复用外部的parent
     */
    public boolean usesExternalParent() {
        return false;
    }

    @Override
    public ViewGroup getView() {
        return rootView;
    }

    private void removeFromParent(Layer layer) {
        View view = layer.getView();
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
    }

    @Override
    public void addChild(Layer layer) {
        PlayerTracer.traceDebug("PlayerTrace_Hierarchy_RootLayer", playerContext.getPlayerTag(),
                "add layer : " + layer.getClass().getSimpleName());

        ViewGroup.LayoutParams layoutParams = layer.getView().getLayoutParams();
        if (layoutParams == null) {
            // -1 is MATCH_PARENT, so every child fills the container whatever size it declared.
            layoutParams = new ViewGroup.LayoutParams(-1, -1);
        } else {
            // 铺满父容器
            layoutParams.width = -1;
            layoutParams.height = -1;
        }

        // A view that still has a parent cannot be added to another ViewGroup, so it is detached
        // first; this also lets the same layer be added again.
        removeFromParent(layer);

        container.addView(layer.getView(), layoutParams);

    }

    @Override
    public Layer attachTo(LayerContext layerContext) {
        layers.add(layerContext);

        return this;
    }

    @Override
    public <E extends ComponentBase2> E getComponent(Class<E> clazz) {
        // Returns the first attached context whose class is clazz or a subclass of it, so attach
        // order decides among several matches; returns null when none matches.
        for (LayerContext layerContext : layers) {
            if (clazz.isAssignableFrom(layerContext.getClass())) {
                return (E) layerContext;
            }
        }
        return null;
    }

    @Override
    public boolean isShowing() {
        return true;
    }

    @Override
    public void setEnable(boolean enable) {
    }

    @Override
    public <T extends View> T findViewById(int id) {
        return viewFactory.findView(rootView, id);
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void setConfig(HashMap<String, String[]> config) {
    }

    @Override
    public void release() {
        PlayerTracer.traceInfo("PlayerTrace_Hierarchy_OverlayLayer", playerContext.getPlayerTag(),
                "release root layer, remove player root view");

        for (LayerContext layerContext : layers) {
            layerContext.release();
        }

        // Removing rootView from its parent takes the whole hierarchy off screen.
        ViewParent parent = rootView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(rootView);
        }

        released = true;
        // addChild must not be called after release, since it adds into container.
        container = null;
    }
}
