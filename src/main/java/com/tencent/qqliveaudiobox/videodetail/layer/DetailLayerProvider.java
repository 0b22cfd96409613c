/*
 * Supplies the layer setup for the detail screen. The constructor registers one layer type and
 * builds one DetailLayerFactory from the detail data, and the getters return those same objects
 * every time.
 */
package com.tencent.qqliveaudiobox.videodetail.layer;

import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerConfig;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerFactory;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.videodetail.data.VideoDetailDataCenter;

import java.util.ArrayList;
import java.util.List;

public class DetailLayerProvider implements LayerConfig {
    private DetailLayerFactory layerFactory;
    /**
     * Its capacity is one because the constructor adds only the selection overlay.
     */
    private List<LayerType> layerTypes = new ArrayList<>(1);

    public DetailLayerProvider(VideoDetailDataCenter detailData) {
        //注册要使用的layer的类型
        layerTypes.add(LayerType.OVERLAY_VIDEO_SELECTION);
        layerFactory = new DetailLayerFactory(detailData);
    }

    @Override
    public List<LayerType> getLayerTypes() {
        // Returns the field itself, not a copy, so changes the caller makes show up here too.
        return layerTypes;
    }

    @Override
    public LayerFactory getFactory() {
        return layerFactory;
    }


}
