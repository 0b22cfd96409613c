/*
 * Looks up views and inflates layer layouts, optionally caching both. With caching on, each layer
 * type keeps one inflated root that is moved between parents on later inflates, and views found by
 * id are remembered per root class and id. With caching off, the maps stay null, every lookup goes
 * to findViewById, and supports reports no layer type.
 */
package com.tencent.qqliveaudiobox.player.hierarchy.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerViewFactory;

import java.util.HashMap;
import java.util.Map;

public class ViewFactory implements LayerViewFactory {

    private Map<String, View> viewsById = null;
    private Map<LayerType, View> layerViews = null;
    private boolean cacheViews;

    public ViewFactory(boolean cacheViews) {
        this.cacheViews = cacheViews;
        if (cacheViews) {
            layerViews = new HashMap<>();
            viewsById = new HashMap<>();
        }
    }

    @Override
    public <T extends View> T findView(View rootView, int id) {
        // With caching, the key is the root's simple class name plus the id, so "FrameLayout" and
        // 12 give "FrameLayout12". Roots of the same class share a key; a cached view outside the
        // given root is looked up again.
        View targetView = null;
        if (cacheViews) {
            targetView = viewsById.get(rootView.getClass().getSimpleName() + id);
            if (targetView == null || !isInHierarchy(targetView, rootView)) {
                targetView = rootView.findViewById(id);
                viewsById.put(rootView.getClass().getSimpleName() + id, targetView);
            }
        } else {
            targetView = rootView.findViewById(id);
        }

        return (T) targetView;
    }

    /**
     * Walks the parent chain up from the view until it meets the root or reaches a parent that is
     * not a View, such as the window's root or null.
     */
    private static boolean isInHierarchy(View view, View rootView) {
        Object current = view;
        while (current instanceof View) {
            if (current == rootView) {
                return true;
            }
            current = ((View) current).getParent();
        }
        return false;
    }

    @Override
    public boolean supports(LayerType type) {
        // PLAYER counts only when caching is on; any other type counts once it has been inflated
        // through inflateLayer.
        return layerViews != null && (type == LayerType.PLAYER || layerViews.containsKey(type));
    }

    @Override
    public View inflateLayer(LayerType type, int layoutId, ViewGroup parent) {

        View view = null;
        if (cacheViews) {
            view = layerViews.get(type);
            if (view == null) {
                // The layout root is inflated unattached, added to the parent when one is given,
                // and cached itself.
                view = LayoutInflater.from(AppContext.getAppContext())
                        .inflate(layoutId, parent, false);
                if (parent != null) {
                    parent.addView(view);
                }
                layerViews.put(type, view);
            } else if (parent != null) {
                // A cached root that is already in another parent is detached first, since a view
                // can have only one parent and addView would throw otherwise.
                ViewParent viewParent = view.getParent();
                if (viewParent != null) {
                    ((ViewGroup) viewParent).removeView(view);
                }
                parent.addView(view);
            }
        } else {
            // Without caching, a non-null parent gets the layout attached and LayoutInflater
            // returns the parent, not the layout root; with null it returns the root unattached.
            view = LayoutInflater.from(AppContext.getAppContext())
                    .inflate(layoutId, parent);
        }

        return view;
    }

    @Override
    public View inflateLayerWithContext(Context context, LayerType type, int layoutId, ViewGroup parent) {
        // Ignores both the type and the cache, so each call inflates a new view.
        return LayoutInflater.from(context).inflate(layoutId, parent);
    }
}
