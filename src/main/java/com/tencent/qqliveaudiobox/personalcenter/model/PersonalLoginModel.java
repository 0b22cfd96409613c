/*
 * Login entry model that passes null to LoginModel's constructor and renders as a LoginItem built
 * from itself.
 */
package com.tencent.qqliveaudiobox.personalcenter.model;

import com.tencent.qqliveaudiobox.personalcenter.item.LoginItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;

public class PersonalLoginModel extends LoginModel {
    public PersonalLoginModel() {
        super(null);
    }

    @Override
    public BaseItem createViewItem() {
        return new LoginItem(this);
    }
}
