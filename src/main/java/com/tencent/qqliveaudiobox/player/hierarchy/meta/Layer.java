package com.tencent.qqliveaudiobox.player.hierarchy.meta;

import android.view.View;

import com.tencent.qqliveaudiobox.player.hierarchy.base.ComponentBase2;

import java.util.HashMap;

/**
 * One layer of the player: a root view of its type and the components attached to it.
 */
public interface Layer extends LayerLifecycle {
    LayerType getLayerType();

    Layer attachTo(LayerContext context);

    <E extends ComponentBase2> E getComponent(Class<E> type);

    <T extends View> T findViewById(int id);

    View getView();

    void setConfig(HashMap<String, String[]> config);
}
