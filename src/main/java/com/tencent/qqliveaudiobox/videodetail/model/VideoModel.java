/*
 * Wraps video data and its position like VideoListModel does, but its view item is a
 * FullScreenVoiceVideoItem.
 */
package com.tencent.qqliveaudiobox.videodetail.model;

import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.videodetail.item.FullScreenVoiceVideoItem;
import com.tencent.qqlivetv.dataparse.bean.VideoData;

/**
 * 简述:视频数据
 */
public class VideoModel extends ItemData<VideoData> {

    /**
     * Package-private; set by the constructor and passed unchanged to the view item.
     */
    int position = 0;

    public VideoModel(VideoData data, int position) {
        super(data);
        this.position = position;
    }

    /**
     * Each call builds a new voice video item with the same position.
     */
    @Override
    public BaseItem createViewItem() {
        return new FullScreenVoiceVideoItem(this, position);
    }
}
