package com.tencent.qqliveaudiobox.personalcenter.model;

import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemConfig;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;

/**
 * A settings row's model: its ItemConfig, read by SettingItem as item.
 */
public abstract class NormalSettingModel extends ItemData<ItemConfig> {
    public final ItemConfig item;

    public NormalSettingModel(ItemConfig config) {
        super(config);
        this.item = config;
    }
}
