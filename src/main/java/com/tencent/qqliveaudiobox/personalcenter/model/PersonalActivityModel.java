/*
 * Personal-center model that keeps an Activity so the LogoItem it creates can use it.
 */
package com.tencent.qqliveaudiobox.personalcenter.model;

import android.app.Activity;

import com.tencent.qqliveaudiobox.personalcenter.item.LogoItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;

public class PersonalActivityModel extends LogoModel {

    public Activity activity;

    /**
     * Passes null to the LogoModel constructor; the activity is stored as given.
     */
    public PersonalActivityModel(Activity activity) {
        super(null);
        this.activity = activity;
    }

    @Override
    public BaseItem createViewItem() {
        return new LogoItem(this, activity);
    }
}
