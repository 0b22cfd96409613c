/*
 * Wraps one video's data together with its position in a list, and both are used to build a
 * FullScreenVideoItem.
 */
package com.tencent.qqliveaudiobox.videodetail.model;

import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.videodetail.item.FullScreenVideoItem;
import com.tencent.qqlivetv.dataparse.bean.VideoData;

/**
 * 简述:视频数据
 */
public class VideoListModel extends ItemData<VideoData> {

    /**
     * Package-private; the constructor sets it, and createViewItem passes it on unchanged.
     */
    int position = 0;

    public VideoListModel(VideoData data, int position) {
        super(data);
        this.position = position;
    }

    /**
     * The position comes from the constructor, so item 0 of a list gets 0.
     */
    @Override
    public BaseItem createViewItem() {
        return new FullScreenVideoItem(this, position);
    }
}
