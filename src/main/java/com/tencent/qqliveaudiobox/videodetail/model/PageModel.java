/*
 * Wraps page header data and turns it into a VideoPageTitleItem for display. The PageData given to
 * the constructor goes straight to ItemData.
 */
package com.tencent.qqliveaudiobox.videodetail.model;

import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.videodetail.item.VideoPageTitleItem;
import com.tencent.qqlivetv.dataparse.bean.datailpage.PageData;

/**
 * 简述:页头数据
 */
public class PageModel extends ItemData<PageData> {

    public PageModel(PageData data) {
        super(data);
    }

    /**
     * Each call builds a new title item bound to this model.
     */
    @Override
    public BaseItem createViewItem() {
        return new VideoPageTitleItem(this);
    }
}
