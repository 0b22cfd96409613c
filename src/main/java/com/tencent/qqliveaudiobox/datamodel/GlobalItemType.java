package com.tencent.qqliveaudiobox.datamodel;

/**
 * 集中的全局Item类型分配
 */
public class GlobalItemType {
    //  区间分配在0~1023内

    public static final int
            //播放列表_横屏全屏(横向布局)
            TYPE_FULLSCREEN_HORI_VIDEO_EPISODE = SimpleType.indexLocal(0),
    //播放列表_横屏全屏(横向布局,带剧集截图)
    TYPE_FULLSCREEN_HORI_COVER_EPISODE = SimpleType.indexLocal(1),
    //选清晰度
    TYPE_DEFINITION = SimpleType.indexLocal(2),
    //选倍速
    TYPE_PLAY_SPEED = SimpleType.indexLocal(3),
    //视频页详情标题
    TYPE_VIDEO_PAGE_TITLE = SimpleType.indexLocal(5),
    //选音轨
    TYPE_AUDIO_TRACK = SimpleType.indexLocal(6);
}
