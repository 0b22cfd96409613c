/*
 * Footer row model that keeps NormalSettingModel's handling of the given ItemConfig and renders as
 * a SettingItem built from itself.
 */
package com.tencent.qqliveaudiobox.personalcenter.model;

import com.tencent.qqliveaudiobox.personalcenter.item.SettingItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemConfig;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;

public class PersonalFooterModel extends NormalSettingModel {

    public PersonalFooterModel(ItemConfig config) {
        super(config);
    }

    @Override
    public BaseItem createViewItem() {
        return new SettingItem(this);
    }
}
