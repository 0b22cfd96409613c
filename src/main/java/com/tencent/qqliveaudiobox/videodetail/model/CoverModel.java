/*
 * An item model for cover data; its view item is a FullScreenCoverItem built from this model. The
 * protected constructor passes null as the data, so only subclasses or same-package code can
 * create one.
 */
package com.tencent.qqliveaudiobox.videodetail.model;

import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.videodetail.item.FullScreenCoverItem;
import com.tencent.qqlivetv.dataparse.bean.CoverData;

/**
 * 简述:封面数据
 */
public class CoverModel extends ItemData<CoverData> {
    @Override
    public BaseItem createViewItem() {
        return new FullScreenCoverItem(this);
    }

    protected CoverModel() {
        super(null);
    }
}
