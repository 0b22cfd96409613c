/*
 * Wraps a KTHistoryInfo record as list data rendered by a WatchRecordItem; unlike
 * PersonalFeedModel it holds no extra state.
 */
package com.tencent.qqliveaudiobox.uicomponent.onaview.simplemodel;

import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.simpleitem.WatchRecordItem;
import com.tencent.smartscreen.video.api.KTHistoryInfo;

public class WatchRecordModel extends ItemData<KTHistoryInfo> {


    public WatchRecordModel(KTHistoryInfo kicdata) {
        super(kicdata);
    }


    @Override
    public BaseItem createViewItem() {
        // The item receives the model, not the bare record.
        return new WatchRecordItem(this);
    }
}
