/*
 * Shows and hides an overlay layer with alpha fades, attaching children to it and forwarding
 * enable, config and release to them. The root is inflated once in the constructor. A click on it
 * posts an event asking for this layer to be hidden rather than hiding it directly. show and hide
 * flip the visible flag at once and act on children only when the fade ends, checking the flag
 * again then, so overlapping show and hide calls settle on the last one. reset only hides, so
 * children are not reset here.
 */
package com.tencent.qqliveaudiobox.player.hierarchy.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.LayerVisibilityChangedEvent;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.BasicLayer;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerContext;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerViewFactory;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;
import com.tencent.qqliveaudiobox.player.utils.AlphaAnimations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class OverlayLayer implements BasicLayer {

    private static final String TAG = "PlayerTrace_Hierarchy_OverlayLayer";

    private LayerViewFactory layerFactory;

    protected View rootView;
    protected PlayerContext playerContext;
    protected int animationDuration;

    private List<LayerContext> children;

    private boolean enabled;
    private boolean visible;
    private boolean released;

    public OverlayLayer(PlayerContext playerContext, int viewId) {
        this.playerContext = playerContext;

        // With no layout id the layer has no root view and children stays null; the null checks on
        // children below cover this case.
        if (viewId == View.NO_ID) {
            return;
        }

        this.layerFactory = playerContext.getHierarchyMeta();

        // useSharedLayout and getLayerType run inside this constructor, before any subclass field
        // is set, so their overrides must return values that do not depend on those fields.
        if (useSharedLayout()) {
            rootView =
                layerFactory.inflateLayerWithContext(playerContext.getContext(), getLayerType(), viewId,
                    null);
        } else {
            rootView = layerFactory.inflateLayer(getLayerType(), viewId, null);
        }

        visible = (rootView.getVisibility() == View.VISIBLE);
        // A click on the overlay background asks for this layer to be hidden
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported to the event collector both before and after the event is
                // posted.
                EventCollector.getInstance().onViewClickedBefore(v);
                OverlayLayer.this.playerContext.getEventBus()
                        .post(new LayerVisibilityChangedEvent(getLayerType(), false));
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        children = new ArrayList<>();
        animationDuration = playerContext.getPlayerInfo().getViewWidth();
    }

    @Override
    public OverlayLayer attachTo(LayerContext child) {
        children.add(child);
        child.attachLayer(this);

        return this;
    }

    @Override
    public <E extends ComponentBase2> E getComponent(Class<E> type) {
        for (LayerContext layerContext : children) {
            if (type.isAssignableFrom(layerContext.getClass())) {
                return (E) layerContext;
            }
        }
        return null;
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Unlike LayerGroup, this searches the root directly and skips the factory's cache.
        return rootView.findViewById(id);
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
        // A second show during or after the fade-in does nothing, so children are shown once per
        // visible period.
        if (visible) {
            return;
        }
        visible = true;
        PlayerTracer.traceWarn(TAG, "", getClass().getSimpleName() + "show");
        AlphaAnimations.fadeIn(rootView, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // For example, if show is followed by hide before the fade-in ends, hide clears
                // the flag, so this callback returns and the children are never shown while the
                // fade-out runs.
                if (!visible || null == children) {
                    return;
                }
                for (LayerContext layerContext : children) {
                    layerContext.show();
                }
            }
        }, animationDuration);
    }

    @Override
    public void hide() {
        // The flag is cleared before the fade starts, so a second hide during fade-out returns
        // early and a show during that time starts a fade-in.
        if (!visible) {
            return;
        }
        visible = false;
        PlayerTracer.traceWarn(TAG, "", getClass().getSimpleName() + "hide");

        AlphaAnimations.fadeOut(rootView, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (visible) {
                    // A show during the fade-out keeps the root view shown.
                    rootView.setVisibility(View.VISIBLE);
                    return;
                }
                if (null == children) {
                    return;
                }
                for (LayerContext layerContext : children) {
                    layerContext.hide();
                }
            }
        }, animationDuration);
    }

    @Override
    public void release() {
        if (null != children) {
            for (LayerContext layerContext : children) {
                layerContext.release();
            }
            children.clear();
        }
        released = true;
    }

    @Override
    public void reset() {
        // Goes through hide, so an overlay that is already hidden is left as is, and children are
        // hidden only when the fade-out ends.
        hide();
    }

    @Override
    public void setEnable(boolean enabled) {
        this.enabled = enabled;
        if (null != children) {
            for (LayerContext layerContext : children) {
                layerContext.setEnable(enabled);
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

    /**
     * Picks the inflate path in the constructor: true inflates with the player's context, false
     * goes through the factory's cached path.
     */
    public abstract boolean useSharedLayout();
}
