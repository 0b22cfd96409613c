package com.tencent.qqliveaudiobox.player.common.hierarchy.ad_layer;

import com.tencent.qqliveaudiobox.player.hierarchy.base.LayerGroup;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.videolite.android.component.player.R;

/**
 * The layer the pause ad is drawn into, above the video.
 */
public class AdLayer extends LayerGroup {

    public AdLayer(PlayerContext playerContext) {
        super(playerContext, R.layout.ad_layer);
    }

    /** Ads show and hide their own views, so switching layers leaves this one shown. */
    @Override
    public void hide() {
    }

    @Override
    public LayerType getLayerType() {
        return LayerType.AD;
    }
}
