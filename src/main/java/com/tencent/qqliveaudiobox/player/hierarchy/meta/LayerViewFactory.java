package com.tencent.qqliveaudiobox.player.hierarchy.meta;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates the views of the layers and finds views inside them.
 */
public interface LayerViewFactory {
    <T extends View> T findView(View rootView, int id);

    boolean supports(LayerType type);

    View inflateLayer(LayerType type, int layoutId, ViewGroup parent);

    View inflateLayerWithContext(Context context, LayerType type, int layoutId, ViewGroup parent);
}
