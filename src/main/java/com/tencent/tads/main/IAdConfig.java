package com.tencent.tads.main;

import com.tencent.adcore.service.AsyncDataGetter;
import com.tencent.tads.view.TadServiceHandler;

import java.util.List;

/**
 * 配置接口
 */
public interface IAdConfig {

    /**
     * These repeat the AppAdConfig constants. NOT_SET (-99) is the initial value AppAdConfig gives
     * its numeric limits until a setter runs.
     */
    int NOT_SET = -99;
    /**
     * BROWSER and WEBVIEW are the two values setOpenLandingPageWay takes. AppAdConfig defaults to
     * WEBVIEW (1).
     */
    int BROWSER = 0;
    int WEBVIEW = 1;
    String STOCK = "16";

    /**
     * 初始化
     */
    void init();

    /**
     * 设置详情页显示时间 -- 一般不设置
     * @param seconds 详情页显示时间
     */
    void setAdDetailShowTime(int seconds);

    /**
     * 设置广告请求的超时时间，一般不设置
     * @param timeout
     */
    void setAdRequestTimeout(int timeout);

    /**
     * 设置回调Handler -- 一般不设置
     * @param handler
     */
    void setAdServiceHandler(TadServiceHandler handler);
    /**
     * 设置广告开关配置
     */
    void setAdToggle(String config);

    /**
     * 设置渠道号 -- 一般不设置
     * @param channel 渠道号
     */
    void setAppChannel(String channel);
    
    /**
     * 设置预览图上面的小UI
     * @param showReturn 是否显示返回按钮
     * @param showCountDown 是否显示广告提示倒计时
     * @param showSkip 是否显示跳过按钮
     * @param showVolume 是否显示音量按钮
     * @param showDetail 是否显示详情
     * @param showFullScrn 是否显示全屏播放
     * @return void
     */
    void setAppUI(boolean showReturn, boolean showCountDown,
                  boolean showSkip, boolean showVolume, boolean showDetail, boolean showFullScrn);
    
    /**
     * 设置Assets路径
     * @param assetsPath assets路径
     * @return void
     */
    void setAssetsPath(String assetsPath);

    /**
     * 设置异步数据获取回调 -- 一般不设置
     * @param getter
     * @return void
     */
    void setAsyncDataGetter(AsyncDataGetter getter);
    
    /**
     * 是否启用缓存视频广告 -- 一般不设置
     * @param enable 是否启用
     * @return void
     */
    void setEnableAdForCacheVideo(boolean enable);
    /**
     * 是否启用H5能力
     * @param enable 是否启用H5
     * @return void
     */
    void setEnableH5(boolean enable);
    /**
     * 是否启用广告特殊处理
     * @param enable 是否启用
     * @return void
     */
    void setEnableWarnerHaveAd(boolean enable);
    
    /**
     * 设置拦截列表
     * @param list 拦截列表
     * @param enable 是否开启拦截
     * @return void
     */
    void setInterceptList(List<String> list, boolean enable);
    
    
    /**
     * 设置是否低端机
     * @param b 是否低端机
     * @return void
     */
    void setIsLowDevLevel(boolean b);

    /**
     * 设置是否显示广告详情按钮
     * @param show true是，false否
     * @return void
     */
    void setIsShowAdDetailButton(boolean show);

    /**
     * 设置落地页背景颜色
     * @param value 颜色
     */
    void setLandingPageBackgroundColor(int value);

    /**
     * 设置最大广告播放量
     * @param value 
     * @return void
     */
    void setMaxAdAmount(int value);

    /**
     * 设置每天最大可播放广告
     * @param max
     * @return void
     */
    void setMaxAdFrequencyPerDay(int max);

    /**
     * 播放结束的广告，再次出现该广告的间隔时长
     * @param seconds 时间 单位：秒
     * @return void
     */
    void setMaxSameAdInterval(int seconds);

    /**
     * 设置mid
     * @param mid
     * @return void
     */
    void setMid(String mid);

    /**
     * 播放结束的广告A，再播放广告B，广告B的间隔时长
     * @param seconds 时间
     * @return void
     */
    void setMinAdInterval(int seconds);

    /**
     * 最小开启pre广告的视频时长
     * @param seconds int 最小视频时长(s)
     * @return void
     */
    void setMinVideoDurationForAd(int seconds);

    /**
     * 设置落地页打开方式
     * @param openMode IAdConfig.WEBVIEW 或IAdConfig.BROWSER
     * @return void
     */
    void setOpenLandingPageWay(int openMode);

    /**
     * debug时设置，是否打开tad的日志 -- 一般不设置
     * @param show true是，false否
     * @return void
     */
    void setShowAdLog(boolean show);

    /**
     * 设置跳过广告的文字
     * @param text
     * @return void
     */
    void setSkipAdText(String text);

    /**
     * 广告跳过时长
     * @param ms
     * @return void
     */
    void setSkipAdThreshold(int ms);

    /**
     * 设置是否支持全屏可点击
     * @param support true支持，false不支持
     * @return void
     */
    void setSupportFullscreenClick(boolean support);

    /**
     * 设置是否是测试环境
     * @param enabled true是，false否
     * @return void
     */
    void setTestMode(boolean enabled);

    /**
     * 视频广告播放 标识
     * @param id id
     * @return void
     */
    void setTvChid(String id);

    /**
     * 设置是否启用全屏点击
     * @param useFullClick true是，false否
     * @return void
     */
    void setUseFullScreenClick(boolean useFullClick);

    /**
     * 设置是否使用MMA视频广告框
     * @param use true是，false否
     * @return void
     */
    void setUseMma(boolean use);

    /**
     * 是否自动播放视频广告，和广告类型配置里的配置一致
     * @return true表示自动播放
     */
    boolean shouldAutoPlay();

    /**
     * 获取是否正在播放广告
     * @return true or false
     */
    boolean isPlayingAd();

    /**
     * 获取是否是低端机
     * @return true or false
     */
    boolean isLowDevLevel();

}
