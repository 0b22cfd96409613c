package com.tencent.qqliveaudiobox.personalcenter.model;

import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemConfig;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;

/**
 * A switch row's model: its ItemConfig, read by ToggleSettingItem as item.
 */
public abstract class ToggleSettingModel extends ItemData<ItemConfig> {
    public final ItemConfig item;

    public ToggleSettingModel(ItemConfig config) {
        super(config);
        this.item = config;
    }
}
