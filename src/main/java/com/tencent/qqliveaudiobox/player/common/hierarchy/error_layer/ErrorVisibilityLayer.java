/*
 * Makes a sub-component's view follow the layer's show and hide calls, setting the view visible or
 * hidden after ComponentBase2 has run its own handling.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.error_layer;

import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.player.hierarchy.base.ComponentBase2;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;

public class ErrorVisibilityLayer extends ComponentBase2 {

    public ErrorVisibilityLayer(PlayerContext playerContext, int containerType,
            Layer parent) {
        super(playerContext, containerType, parent);
    }

    @Override
    public void show() {
        // The base call runs first, and the view's visibility is set afterwards as the last step.
        super.show();
        DisplayUtils.setViewVisible(view, true);
    }

    @Override
    public void hide() {
        super.hide();
        DisplayUtils.setViewVisible(view, false);
    }
}
