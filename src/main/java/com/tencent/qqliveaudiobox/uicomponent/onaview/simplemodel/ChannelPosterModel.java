/*
 * Wraps a home-page Items record as list data whose view item, built by createViewItem, is a
 * ChannelPosterItem.
 */
package com.tencent.qqliveaudiobox.uicomponent.onaview.simplemodel;

import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.simpleitem.ChannelPosterItem;
import com.tencent.qqlivetv.dataparse.bean.home.Items;

public class ChannelPosterModel extends ItemData<Items> {

    public ChannelPosterModel(Items data) {
        super(data);
    }

    @Override
    public BaseItem createViewItem() {
        // Hands the item the raw Items record, not this model.
        return new ChannelPosterItem(data);
    }

}
