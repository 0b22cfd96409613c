/*
 * Inflates a layer's root view through the player's view factory and fans each lifecycle call out
 * to the components attached to it, in attach order. A component joins through attachTo, which
 * lists it and hands this layer back to it through attachLayer. show and hide change the root
 * view's visibility through DisplayUtils before updating the flag and the children. hide uses
 * INVISIBLE, so the root keeps its place in the layout. showWithState is a show that first passes
 * a state value to pay panel children.
 */
package com.tencent.qqliveaudiobox.player.hierarchy.base;

import android.view.View;

import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerContext;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerLifecycle;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerViewFactory;
import com.tencent.qqliveaudiobox.player.longvideo_player.hierarchy.Panel.OverlayNewPayPanel;
import com.tencent.qqliveaudiobox.player.longvideo_player.hierarchy.Panel.OverlayPayPanel;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Layer that owns a root view and forwards its lifecycle (show, hide, release, reset, enable, config)
 * to the attached children.
 */
public abstract class LayerGroup implements Layer {

    private LayerViewFactory layerFactory;

    protected View rootView;
    protected PlayerContext playerContext;

    private List<LayerContext> children;

    private boolean enabled;
    private boolean visible;
    private boolean released;

    public LayerGroup(PlayerContext playerContext, int viewId) {
        this.playerContext = playerContext;

        // With no layout id nothing is inflated and children stays null, which is why the
        // forwarding methods below check it for null.
        if (viewId == View.NO_ID) {
            return;
        }
        this.layerFactory = playerContext.getHierarchyMeta();
        // useSharedLayout and getLayerType are called from this constructor, so subclass overrides
        // run before the subclass's own fields are set and must not rely on them.
        if (useSharedLayout()) {
            // The shared path inflates with the player's context; the other goes through the
            // factory's inflateLayer, which may return a cached view.
            rootView = layerFactory.inflateLayerWithContext(playerContext.getContext(), getLayerType(), viewId,
                    null);
        } else {
            rootView = layerFactory.inflateLayer(getLayerType(), viewId, null);
        }
        visible = (rootView.getVisibility() == View.VISIBLE);
        children = new ArrayList<>();
    }

    @Override
    public LayerGroup attachTo(LayerContext context) {
        // Returns this so several children can be attached in one chain.
        children.add(context);
        context.attachLayer(this);

        return this;
    }

    public void showWithState(int state) {
        DisplayUtils.setVisibilityIfAllowed(rootView, View.VISIBLE);

        visible = true;

        if (children == null) {
            return;
        }
        // Each pay panel gets the state before its own show runs, so it can lay itself out for
        // that state; other children are only shown.
        for (LayerLifecycle layerLifecycle : children) {
            if (layerLifecycle instanceof OverlayPayPanel) {
                ((OverlayPayPanel) layerLifecycle).setPayType(state);
            } else if (layerLifecycle instanceof OverlayNewPayPanel) {
                ((OverlayNewPayPanel) layerLifecycle).setPageMode(state);
            }
            layerLifecycle.show();
        }
    }

    @Override
    public <E extends ComponentBase2> E getComponent(Class<E> type) {
        // Returns the first child, in attach order, whose class matches the type or a subtype of
        // it; null when none does.
        for (LayerContext layerContext : children) {
            if (type.isAssignableFrom(layerContext.getClass())) {
                return (E) layerContext;
            }
        }
        return null;
    }

    @Override
    public <T extends View> T findViewById(int id) {
        return layerFactory.findView(rootView, id);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public boolean isShowing() {
        return visible;
    }

    @Override
    public void show() {
        DisplayUtils.setVisibilityIfAllowed(rootView, View.VISIBLE);
        visible = true;

        if (null == children) {
            return;
        }
        for (LayerContext layerContext : children) {
            layerContext.show();
        }
    }

    @Override
    public void hide() {
        DisplayUtils.setVisibilityIfAllowed(rootView, View.INVISIBLE);
        visible = false;
        if (null == children) {
            return;
        }
        for (LayerContext layerContext : children) {
            layerContext.hide();
        }
    }

    @Override
    public void release() {
        if (null != children) {
            for (LayerContext layerContext : children) {
                layerContext.release();
            }
            // Children are released before the list is cleared, so a later show, hide or reset
            // reaches none of them.
            children.clear();
        }
        released = true;
    }

    @Override
    public void reset() {
        if (null != children) {
            for (LayerContext layerContext : children) {
                layerContext.reset();
            }
        }
    }

    @Override
    public void setEnable(boolean enable) {
        enabled = enable;
        if (null != children) {
            for (LayerContext layerContext : children) {
                layerContext.setEnable(enable);
            }
        }
    }

    @Override
    public void setConfig(HashMap<String, String[]> config) {
        if (null == children) {
            return;
        }
        for (LayerContext layerContext : children) {
            layerContext.setConfig(config);
        }
    }

    public boolean useSharedLayout() {
        return false;
    }

}
