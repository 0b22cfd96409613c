/*
 * Header model that keeps ToggleSettingModel's handling of the given ItemConfig and renders as a
 * ToggleSettingItem built from itself.
 */
package com.tencent.qqliveaudiobox.personalcenter.model;

import com.tencent.qqliveaudiobox.personalcenter.item.ToggleSettingItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemConfig;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;

public class PersonalHeaderModel extends ToggleSettingModel {

    public PersonalHeaderModel(ItemConfig config) {
        super(config);
    }

    @Override
    public BaseItem createViewItem() {
        return new ToggleSettingItem(this);
    }
}
