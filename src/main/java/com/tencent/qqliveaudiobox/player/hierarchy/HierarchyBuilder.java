/*
 * Gathers what MainLayerManager needs to build a player's layers: a player context, the layer
 * types to create, a primary layer creator, optional extra creators, a view factory and a skip
 * flag. Setters return the builder so calls can be chained. build() checks the required parts,
 * then passes the builder itself to MainLayerManager, which reads every value back through the
 * getters.
 */
package com.tencent.qqliveaudiobox.player.hierarchy;

import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerFactory;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerProvider;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerViewFactory;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;

import java.util.ArrayList;
import java.util.List;

public class HierarchyBuilder {

    private LayerProvider layerFactory;
    private LayerViewFactory inflater;
    private PlayerContext playerContext;
    private List<LayerType> layerTypes;
    /**
     * Created on the first addLayerProvider call, so getLayerProviders returns null if no extra
     * creator was added; MainLayerManager checks for that null.
     */
    private List<LayerFactory> layerProviders;
    /**
     * When true, MainLayerManager registers layers whose type the inflater supports but does not
     * put them in the container; false by default.
     */
    private boolean skipHidden;

    private HierarchyBuilder(PlayerContext playerContext) {
        this.playerContext = playerContext;
        this.layerTypes = new ArrayList<>();
        this.skipHidden = false;
    }

    public static HierarchyBuilder create(PlayerContext playerContext) {
        return new HierarchyBuilder(playerContext);
    }

    public HierarchyBuilder addLayerProvider(LayerFactory provider) {
        if (layerProviders == null) {
            layerProviders = new ArrayList<>();
        }
        // Order matters: for a type the primary factory declines, MainLayerManager asks each of
        // these in insertion order, and the last one that supports the type supplies the layer.
        layerProviders.add(provider);
        return this;
    }

    public HierarchyBuilder addLayerType(LayerType layerType) {
        // Duplicates are accepted here; the manager's map keeps one layer per type reported by the
        // layer itself.
        this.layerTypes.add(layerType);
        return this;
    }

    /**
     * Throws IllegalArgumentException before any layer is created. The context, type list,
     * inflater and primary factory are required; extra providers are optional.
     */
    public MainLayerManager build() {

        if (playerContext == null) {
            throw new IllegalArgumentException("PlayerContext must not be null");
        }

        if (layerTypes == null) {
            throw new IllegalArgumentException("Layer must not be null");
        }

        if (inflater == null) {
            throw new IllegalArgumentException("LayerInflater must not be null");
        }

        if (layerFactory == null) {
            throw new IllegalArgumentException("LayerFactory must not be null");
        }

        return new MainLayerManager(this);
    }

    /**
     * Returns the live list, or null when no provider was added.
     */
    public List<LayerFactory> getLayerProviders() {
        return layerProviders;
    }

    public LayerProvider getLayerFactory() {
        return layerFactory;
    }

    public LayerViewFactory getLayerInflater() {
        return inflater;
    }

    public List<LayerType> getLayerTypes() {
        return layerTypes;
    }

    public PlayerContext getPlayerContext() {
        return playerContext;
    }

    public boolean isSkipHidden() {
        return skipHidden;
    }

    public HierarchyBuilder setLayerFactory(LayerProvider layerFactory) {
        this.layerFactory = layerFactory;
        return this;
    }

    public HierarchyBuilder setLayerInflater(LayerViewFactory inflater) {
        this.inflater = inflater;
        return this;
    }

    public HierarchyBuilder setSkipHidden(boolean skipHidden) {
        this.skipHidden = skipHidden;
        return this;
    }

}
