/*
 * Builds and owns a player's layers from a HierarchyBuilder. The constructor creates a container,
 * then creates one layer per configured type, keyed by the layer's own type in registration order,
 * and attaches them to the container. Callers then show, hide, reset or pass data to layers by
 * type. showLayer and showLayerOnly create missing layers on demand through the primary factory.
 * release() frees every layer and then the container.
 */
package com.tencent.qqliveaudiobox.player.hierarchy;

import android.view.ViewGroup;

import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.hierarchy.base.LayerGroup;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.BasicLayer;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.ContainerLayer;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerFactory;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerLifecycle;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerProvider;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerViewFactory;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainLayerManager {

    private ContainerLayer layerContainer;
    /**
     * LinkedHashMap, so loops in showLayerOnly, updateData, resetLayers and release follow
     * registration order.
     */
    private Map<LayerType, Layer> layers;
    private PlayerContext playerContext;
    /**
     * Kept so layers created later by getOrCreateLayer use the same primary factory and context.
     */
    private HierarchyBuilder config;
    /**
     * Set only by detachLayers; nothing in this class clears it.
     */
    private boolean detached;

    public MainLayerManager(HierarchyBuilder config) {
        this.playerContext = config.getPlayerContext();
        initLayers(config);
    }

    private void initLayers(HierarchyBuilder config) {
        List<LayerType> layerTypes = config.getLayerTypes();
        LayerProvider layerFactory = config.getLayerFactory();
        LayerViewFactory layerInflater = config.getLayerInflater();

        this.config = config;
        List<LayerFactory> providers = config.getLayerProviders();

        // The container is created first so that each layer can be added to it inside the loop.
        layerContainer = layerFactory.createContainer(config.getPlayerContext());

        layers = new LinkedHashMap<>(layerTypes.size() + 1);

        for (LayerType layerType : layerTypes) {

            // Computed before the layer is created, but used only for the skipHidden choice below.
            boolean isSupported = layerInflater.supports(layerType);

            Layer layer = null;
            // The primary factory takes precedence. Extra providers are asked only when it
            // declines, and because every provider that supports the type creates a layer, the
            // last one's layer is kept.
            if (layerFactory.isLayerSupported(layerType)) {
                layer = layerFactory.createLayer(layerType, config.getPlayerContext());
            } else if (providers != null) {
                for (LayerFactory tmp : providers) {
                    if (tmp.isLayerSupported(layerType)) {
                        layer = tmp.createLayer(layerType, config.getPlayerContext());
                    }
                }
            }

            // A type that no creator supports is skipped without any log.
            if (layer == null) {
                continue;
            }

            // The key is the type the layer reports, not the loop's type; a repeated type replaces
            // the earlier map entry.
            layers.put(layer.getLayerType(), layer);

            // Example: with skipHidden true and an inflater that supports AUDIO_PLAYER, that layer
            // can be found through getLayer but is not in the container. Later showLayer calls
            // will not attach it, because getOrCreateLayer attaches only layers it creates.
            if (config.isSkipHidden() && isSupported) {
                continue;
            }
            layerContainer.addChild(layer);
        }

    }

    public void addLayer(Layer layer) {
        if (layer == null) {
            return;
        }
        PlayerTracer.traceWarn("PlayerTrace_Hierarchy_MainLayer", playerContext.getPlayerTag(), "addLayer : " + layer.getLayerType());
        // The first layer registered for a type stays; a later one is ignored. This method does
        // not attach the layer to the container.
        if (layers != null && !layers.containsKey(layer.getLayerType())) {
            layers.put(layer.getLayerType(), layer);
        }
    }

    /**
     * Returns a new list on each call that holds only the BasicLayer instances, in registration
     * order.
     */
    public List<BasicLayer> getEventLayers() {
        List<BasicLayer> eventLayers = new ArrayList<>();
        for (Map.Entry<LayerType, Layer> entry : layers.entrySet()) {
            Layer layer = entry.getValue();
            if (layer instanceof BasicLayer) {
                eventLayers.add((BasicLayer) layer);
            }
        }

        return eventLayers;
    }

    public Layer getLayer(LayerType layerType) {
        Layer layer = layers.get(layerType);
        if (layer == null) {
            TvLog.error("PlayerTrace_Hierarchy_MainLayer", "vid = " + playerContext.getPlayerTag() +
                    " ,layerType = " + layerType + " is not add to hierarchy");
            return null;
        } else {
            return layer;
        }
    }

    /**
     * Only the primary factory is used here; the extra providers are not consulted.
     */
    public Layer getOrCreateLayer(LayerType layerType) {
        if (layers == null) {
            return null;
        }
        if (!layers.containsKey(layerType)) {
            Layer layer = config.getLayerFactory().createLayer(layerType, config.getPlayerContext());
            addLayer(layer);
            // A new layer is attached to the container, and the current player state is then
            // posted on the event bus as an UpdatePlayerStateEvent.
            if (layerContainer != null) {
                layerContainer.addChild(layer);
                PlayerState playerState = config.getPlayerContext().getPlayerInfo().getState();
                config.getPlayerContext().getEventBus().post(new UpdatePlayerStateEvent(playerState));
            }
            return layer;
        }

        return layers.get(layerType);
    }

    /**
     * Takes the layers' container out of its page when a pooled player is recycled; the layers
     * stay registered for the next page.
     */
    public void detachLayers() {
        // The view is removed only when its parent is a ViewGroup; the detached flag is set either
        // way.
        if (layerContainer != null && layerContainer.getView() != null
                && layerContainer.getView().getParent() instanceof ViewGroup) {
            ((ViewGroup) layerContainer.getView().getParent()).removeView(layerContainer.getView());
        }
        detached = true;
    }

    public boolean isDetached() {
        return detached;
    }

    /**
     * Whether a layer of the type is showing (isLayerShowing's answer).
     */
    public boolean hasLayer(LayerType layerType) {
        return layers != null && isLayerShowing(layerType);
    }

    public ContainerLayer getLayerContainer() {
        return layerContainer;
    }

    public void hideLayer(LayerType layerType) {

        PlayerTracer.traceWarn("PlayerTrace_Hierarchy_MainLayer", playerContext.getPlayerTag(),
                "hide main layer : " + layerType);

        LayerLifecycle layer = layers.get(layerType);
        if (layer == null) {
            PlayerTracer.traceError("PlayerTrace_Hierarchy_MainLayer", playerContext.getPlayerTag(),
                    layerType + " is not add to hierarchy");
            return;
        }

        // Hiding a layer that is already hidden does nothing.
        if (!layer.isShowing()) {
            return;
        }

        // AUDIO_PLAYER stays visible while playback is running, so showLayerOnly cannot hide it at
        // that time either.
        if (layerType == LayerType.AUDIO_PLAYER && playerContext.isPlayingNow()) {
            return;
        }

        layer.hide();
    }

    /**
     * An unregistered type counts as not showing.
     */
    public boolean isLayerShowing(LayerType layerType) {
        LayerLifecycle layer = layers.get(layerType);
        if (layer == null) {
            PlayerTracer.traceWarn("PlayerTrace_Hierarchy_MainLayer", playerContext.getPlayerTag(),
                    layerType + " is not add to hierarchy");
            return false;
        }

        return layer.isShowing();
    }

    /**
     * True if any of the three pay layer types is showing; types that are not registered count as
     * hidden.
     */
    public boolean isPayShowing() {
        if (isLayerShowing(LayerType.PAY) ||
                isLayerShowing(LayerType.OVERLAY_PAY) ||
                isLayerShowing(LayerType.OVERLAY_NEW_PAY)) {
            return true;
        } else {
            return false;
        }
    }

    public void updateData(HashMap<String, String[]> fileData) {
        // Only layers that are showing and have a view receive the data; hidden layers keep their
        // previous config.
        for (Map.Entry<LayerType, Layer> entry : layers.entrySet()) {
            if (isLayerShowing(entry.getKey())) {
                Layer layer = entry.getValue();
                if (layer != null && layer.getView() != null) {
                    layer.setConfig(fileData);
                }
            }
        }
    }


    public void release() {
        PlayerTracer.traceWarn("PlayerTrace_Hierarchy_OverlayLayer", playerContext.getPlayerTag(),
                "release hierarchy");
        // Each layer is released before the map is cleared, and then the container is released.
        // Afterwards the map is empty and getLayerContainer returns null.
        for (Map.Entry<LayerType, Layer> entry : layers.entrySet()) {
            LayerLifecycle layer = entry.getValue();
            if (layer == null) {
                continue;
            }
            layer.release();
        }
        layers.clear();
        layerContainer.release();
        layerContainer = null;
    }

    public void resetLayers() {

        for (Map.Entry<LayerType, Layer> entry : layers.entrySet()) {
            Layer layer = entry.getValue();
            if (layer != null && layer.getView() != null) {
                layer.reset();
            }
        }

        // After every layer with a view is reset, CONTROLLER becomes the only shown layer unless
        // SAFE_DRIVER is showing, in which case visibility is left unchanged.
        if (!isLayerShowing(LayerType.SAFE_DRIVER)) {
            showLayerOnly(LayerType.CONTROLLER);
        }
    }

    public void setLayerEnable(LayerType layerType, boolean enable) {
        LayerLifecycle layer = getLayer(layerType);
        if (layer != null) {
            layer.setEnable(enable);
        }
    }

    public void showLayer(LayerType layerType, int controllerType) {

        PlayerTracer.traceWarn("PlayerTrace_Hierarchy_MainLayer", playerContext.getPlayerTag(),
                "show main layer : " + layerType);
        // Can create a missing layer through the primary factory and attach it to the container.
        LayerLifecycle layer = getOrCreateLayer(layerType);
        if (layer == null) {
            PlayerTracer.traceError("PlayerTrace_Hierarchy_MainLayer", "",
                    layerType + " is not add to hierarchy");
            return;
        }

        // Already shown, so the call does nothing. Only a LayerGroup uses
        // controllerType.
        if (layer.isShowing()) {
            return;
        }

        if (layer instanceof LayerGroup) {
            ((LayerGroup) layer).showWithState(controllerType);
        } else {
            layer.show();
        }
    }


    public void showLayerOnly(LayerType type) {
        PlayerTracer.traceWarn("PlayerTrace_Hierarchy_MainLayer", playerContext.getPlayerTag(),
                "show main layer only : " + type);

        // Creating the target first puts it in the map, so the loop below reaches it and shows it.
        LayerLifecycle layer = getOrCreateLayer(type);
        if (layer == null) {
            PlayerTracer.traceError("PlayerTrace_Hierarchy_MainLayer", playerContext.getPlayerTag(),
                    type + " is not add to hierarchy");
            return;
        }

        // Walks every registered layer that has a view. PLAYER is never touched, other layers are
        // hidden through hideLayer, and the target is shown with controllerType 0. Example: with
        // PLAYER, CONTROLLER and PAY registered and type PAY, the loop skips PLAYER, hides
        // CONTROLLER and shows PAY.
        for (Map.Entry<LayerType, Layer> entry : layers.entrySet()) {
            Layer element = entry.getValue();
            if (element != null && element.getView() != null) {
                LayerType layerType = element.getLayerType();
                if ((layerType == LayerType.PLAYER)) {
                    continue;
                }
                if (layerType != type) {
                    hideLayer(layerType);
                } else {
                    showLayer(layerType, 0);
                }

            }
        }
    }
}
