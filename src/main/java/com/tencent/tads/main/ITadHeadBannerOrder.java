package com.tencent.tads.main;

import com.tencent.tads.stream.interfaces.IStreamAd;

import java.util.List;
import java.util.Map;

/**
 * 头部Banner广告订单
 */
public interface ITadHeadBannerOrder extends IVMindParamFetcher, IStreamAd {


    /**
     * This is one banner slide. getType() returns TYPE_IMAGE or TYPE_VIDEO, and that decides
     * whether getImgUrl or getVid and getVideoDuration apply.
     */
    interface ITadHeadBannerItem {
        int getType();

        /**
         * These are the only two type codes defined for getType().
         */
        int TYPE_IMAGE = 1;
        int TYPE_VIDEO = 2;

        // 图片url
        String getImgUrl();
        // 视频ID
        String getVid();

        String getReportViewId();
        // 标题
        String getTitle();
        // 描述
        String getDesc();

        /**
         * <p>边框颜色</p>
         * @return 颜色值
         */
        int getBorderColor();

        /**
         * <p>交互事件上报地址</p>
         * @return 上报url
         */
        String getReportInteractiveUrl();

        /**
         * 若为视频类型的banner，这里返回视频时长
         * @return 视频时长
         */
        long getVideoDuration();
    }

    /**
     * 是否有视频广告轮播的情况下按照视频广告时长轮播
     * @return true表示按视频时长轮播
     */
    boolean useVideoDurationLoopWhenFocusVideo();

    /**
     * 广告轮播间隔
     * @return 轮播间隔时间
     */
    long getLoopInterval();
    /**
     * 获取列表
     */
    List<ITadHeadBannerItem> getTadBannerItemList();
    /**
     * 交互操作回调（点击、切屏等）
     */
    void interactiveExposure(int adIndex, @InteractiveType int reportType);

    // 交互回调
    @interface InteractiveType {
        // 发生曝光
        int TYPE_EXPOSURE = 1;
        // 点击
        int TYPE_CLICK = 2;
        // 用户滑动切换
        int TYPE_SWITCH_BY_USER = 3;
        // 自动切换（轮播）
        int TYPE_SWITCH_BY_AUTO = 4;
        // 视频开始播放
        int TYPE_VIDEO_START = 5;
    }
    // 额外上报字段，以 key:value 形式提供
    Map<String, String> getExtraReportInfo();
}
