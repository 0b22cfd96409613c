package com.tencent.qqliveaudiobox.player.hierarchy.meta;

import android.view.View;

import java.util.HashMap;

/**
 * A component (panel) of a layer: a view of the layer that hosts modules.
 */
public interface LayerContext extends LayerLifecycle {
    <T extends View> T getContentView();

    <T extends View> T findViewById(int id);

    void attachLayer(Layer layer);

    void setConfig(HashMap<String, String[]> config);
}
