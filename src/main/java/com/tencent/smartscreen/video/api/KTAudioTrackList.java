package com.tencent.smartscreen.video.api;

import java.util.ArrayList;

/**
 * 多音轨视频数据结构
 */
public class KTAudioTrackList {
    /**
     * 多音轨信息列表
     */
    public ArrayList<KTAudioTrack> tracks;
}
