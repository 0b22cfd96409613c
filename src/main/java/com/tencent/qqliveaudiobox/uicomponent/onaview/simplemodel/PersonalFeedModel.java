/*
 * List data for a KTHistoryInfo record that adds two public mutable fields, count and checked,
 * alongside the record.
 */
package com.tencent.qqliveaudiobox.uicomponent.onaview.simplemodel;

import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.simpleitem.PersonalFeedItem;
import com.tencent.smartscreen.video.api.KTHistoryInfo;

public class PersonalFeedModel extends ItemData<KTHistoryInfo> {
    public int count = 0;
    public boolean checked = false;
    public PersonalFeedModel(KTHistoryInfo kicdata) {
        super(kicdata);
    }

    @Override
    public BaseItem createViewItem() {
        // Passes the model itself, so the item can read count and checked besides the record.
        return new PersonalFeedItem(this);
    }
}
