package com.tencent.tads.main;

import android.text.TextUtils;
import android.widget.ImageView;

import com.tencent.adcore.service.AdCoreSessionManager;
import com.tencent.adcore.service.AsyncDataGetter;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.tads.service.AdTypeConfig;
import com.tencent.tads.view.CommonAdServiceHandler;
import com.tencent.tads.view.TadServiceHandler;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 *  APP特殊配置
 */
public class AppAdConfig implements IAdConfig {

    /**
     * 此枚举为背景样式
     * IMAGE:图片
     * LAYOUT:布局样式
     * WINDOW_BG:窗体背景
     */
    public enum BGTYPE {
    	IMAGE,
    	LAYOUT,
    	WINDOW_BG;
    }
    
	/**
	 * BROWSER and WEBVIEW are the values setOpenLandingPageWay takes. NOT_SET (-99) is the initial
	 * value of every numeric limit below, so -99 there means the caller never set it. All three
	 * match the IAdConfig constants.
	 */
	public static final int BROWSER = 0;
	public static final int NOT_SET = -99;
	public static final int WEBVIEW = 1;
	/**
	 * These are mutable statics that are read only when the instance is built. Changing
	 * DEFAULT_PAUSE_WIDTH after the first getInstance() does not change pauseAdUiSpec.
	 */
	public static int DEFAULT_PAUSE_HEIGHT = 558;
	public static int DEFAULT_PAUSE_WIDTH = 1152;
	
	/**
	 * initialized is set only by getInstance(), so it only reports whether the singleton exists.
	 * The two flags below are static, so they can be set before any instance exists.
	 */
	private static boolean initialized = false;
	private static boolean isAdDefaultOn = true;
	private static boolean isEnableSkipAd = true;
	
	private int landingPageBackgroundColor = -1;
	
	private int mAdDetailShowTime = -99; // 详情页显示时间
	private int mAdRequestTimeout = -99; // AD请求超时
	private CommonAdServiceHandler mAdServiceHandler;

	private String mAssetsPath = null; // 资源文件(mma)的assets文件夹路径
	
	private int mBGResId; // 广告页背景图片/layout
	private BGTYPE mBGType = BGTYPE.IMAGE;//广告页背景设置类型
	private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER; // 广告页背景缩放类型
	private boolean mEnableAdForCacheVideo = true; // 是否启用缓存视频广告
	private boolean mEnableH5 = true; // 是否启用H5（默认开启）
	private boolean mEnableLoginFreeAd = true; // 是否启用免登陆广告
	private HostnameVerifier mHostnameVerifier; // 自定义host校验
	private boolean mIsShowAdDetailButton = true; // 是否显示广告详情按钮
	private int mMaxAdAmount = -99; // 最大广告播放数
	private int mMaxAdFrequencyPerDay = -99; // 最大广告播放频率
	private int mMaxSameAdInterval = -99; // 相同广告的最小播放间隔
	private int mMinAdInterval = -99; // 最小广告播放间隔
	private int mMinVideoDurationForAd = -99; // 最小播放广告的视频时长
	/**
	 * The default of 1 equals WEBVIEW.
	 */
	private int mOpenLandingPageWay = 1; // 打开落地页方式
	private boolean mShouldWarnerHaveAd = true; // 是否做特殊情况处理
	private boolean mShowAdLog = false; // 是否在logcat中显示广告log（上报日志，网络请求包等，默认false）
	private String mSkipAdText = ""; // 跳过广告的文字
	private int mSkipAdThreshold = -99; // 跳过广告的播放位置
	private boolean mSupportFullscreenClick = true; // 是否支持全屏可点击
	private boolean mUseLocalImageForShare = false; // 是否使用本地图片分享(此属性为true需要自行处理广告落地页点击分享)
	private boolean mUseMma = true; // 是否使用MMA视频广告
	/**
	 * Slots [0], [1] and [2] hold the width, height and res passed to setPauseAdUiSpec. Slots [3]
	 * and [4] hold the image width and image height, and at most one of those two is fixed while
	 * the other is -1. The array starts with width DEFAULT_PAUSE_WIDTH and height -1.
	 */
	private int[] pauseAdUiSpec = new int[]{219, 20, 219, DEFAULT_PAUSE_WIDTH, -1};
	private SSLSocketFactory mSSLSocketFactory;
	
	private boolean enableCallbackCountdownPosition;
	
	private boolean isPlayingAd;
	
	private boolean isShowReturn = true;
	private boolean isShowCountDown = true;
	private boolean isShowSkip = true;
	private boolean isShowVolume = true;
	private boolean isShowDetail = true;
	private boolean isShowFullScrn = true;
	
	private boolean isShowPauseTip = true;
	
	private boolean useFullSrcnClickable = false; //是否使用全屏点击
	
	private boolean isSupportRichMedia = true;
	private boolean isSupportMiniWindow = true;
	private boolean enableVipCountdown = true; //是否获取vip倒计时
	private String mTvChid = "";
	private boolean interceptVideoAdKeyevent = true; //是否由SDK内部处理视频广告播放过程中的音量键、静音键，而不由系统处理
	private String mid = "";
	
	private boolean isLowDevLevel = false; //是否低端机
	
	/**
	 * These are stored without checks. getProxy builds a proxy only when address is non-empty and
	 * port is 0 or more, so the -1 default means no proxy.
	 */
	private String address = null;//代理地址
	private int port = -1;//代理端口号
	
	private static AppAdConfig mAppConfig;
	
    private AppAdConfig() {
    }
    
    /**
     * Creation and the initialized flag share one synchronized block. Concurrent first calls
     * therefore get the same instance, and the flag turns true exactly once.
     */
    public synchronized static AppAdConfig getInstance() {
    	if (null == mAppConfig) {
    		mAppConfig = new AppAdConfig();
    		initialized = true;
    	}
    	return mAppConfig;
    }

    /*
     * 详细介绍
     * 判断是否已经初始化
     */
    public static boolean initialized() {
    	return initialized;
    }
    
    /*
     * 详细介绍
     * 判断是否默认开启广告
     */
    public static boolean isAdDefaultOn() {
    	return isAdDefaultOn;
    }
    
    /*
     * 详细介绍
     * 判断是否是Skip广告场景
     */
    public static boolean isEnableSkipAd() {
    	return isEnableSkipAd;
    }

    /*
     * 详细介绍
     * 设置是否默认开启广告内容
     */
    public static void setAdDefaultOn(boolean isOn) {
    	isAdDefaultOn = isOn;
    }
    
    /*
     * 详细介绍
     * 设置是否启动Skip广告场景
     */
    public static void setEnableSkipAd(boolean bEnable) {
    	isEnableSkipAd = bEnable;
    }
    
    @Override
	public void init() {
	}
    
    /*
     * clear data
     */
    public void clear() {
        // This drops the wrapped handler. Only a later non-null setAdServiceHandler call restores
        // one.
        if (null != mAdServiceHandler) {
            mAdServiceHandler = null;
        }
    }
    
    public int getAdDetailShowTime() {
    	return mAdDetailShowTime;
    }
    
    /*
     * 详细介绍
     * 获取广告请求超时
     */
    public int getAdRequestTimeout() {
        return mAdRequestTimeout;
    }
    
    /*
     * 详细介绍
     * 获取广告API Service Handler
     * @return tad service handler
     */
    public CommonAdServiceHandler getAdServiceHandler() {
        return mAdServiceHandler;
    }
    
    /*
     * 详细介绍
     * 获取渠道号
     * @return app channel
     */
    public String getAppChannel() {
    	// The channel is not stored here. It lives in the com.tencent.ads.service AppAdConfig
    	// singleton, which setAppChannel also writes.
    	return com.tencent.ads.service.AppAdConfig.getInstance().getAppChannel();
    }
    
    /*
     * 详细介绍
     * 获取Assets路径
     * @return app assets path
     */
    public String getAssetsPath() {
    	return mAssetsPath;
    }
    
    /*
     * 详细介绍
     * 获取广告页背景图片/layout
     * @return layout id
     */
    public int getBGResId() {
    	return mBGResId;
    }
    
    /*
     * 详细介绍
     * 获取广告页背景设置类型
     * @return 背景类型
     */
    public BGTYPE getBGType() {
    	return mBGType;
    }
    
    
    /*
     * 详细介绍
     * 获取host校验
     * @return host校验
     */
    public HostnameVerifier getHostnameVerifier() {
    	return mHostnameVerifier;
    }
    
    /*
     * 详细介绍
     * 获取是否拦截广告视频的音量按键
     * @return true or false
     */
    public boolean getInterceptVideoAdKeyevent() {
    	return interceptVideoAdKeyevent;
    }
    
    /*
     * 详细介绍
     * 获取落地页背景颜色
     * @return color
     */
    public int getLandingPageBackgroundColor() {
    	return landingPageBackgroundColor;
    }
    
    /*
     * 详细介绍
     * 获取最大广告播放量
     * @return max amount
     */
    public int getMaxAdAmount() {
        return mMaxAdAmount;
    }
    
    /*
     * 详细介绍
     * 获取广告播放频率
     * @return 
     */
    public int getMaxAdFrequencyPerDay() {
        return mMaxAdFrequencyPerDay;
    }
    
    /*
     * 详细介绍
     * 相同广告最小间隔时长
     * @return 
     */
    public int getMaxSameAdInterval() {
        return mMaxSameAdInterval;
    }
    
    /*
     * 详细介绍
     * 获取mid
     * @return mid
     */
    public String getMid() {
    	return mid;
    }
    
    /*
     * 详细介绍
     * 多个广告间隔播放时长
     * @return 
     */
    public int getMinAdInterval() {
        return mMinAdInterval;
    }

    /*
     * 详细介绍
     * 最小开启pre广告的视频时长
     * @return 时间
     */
    public int getMinVideoDurationForAd() {
    	return mMinVideoDurationForAd;
    }
    
    /*
     * 详细介绍
     * 获取落地页打开方式
     * @return 
     */
    public int getOpenLandingPageWay() {
        return mOpenLandingPageWay;
    }
    
	@Override
	public boolean isLowDevLevel() {
		return isLowDevLevel;
	}
	
    /*
     * 详细介绍
     * 返回pause ad广告显示的UI参数。
     * @return
     */
    public int[] getPauseAdUiSpec() {
    	// This returns the live array, not a copy. A caller that writes into it changes the
    	// configuration directly.
    	return this.pauseAdUiSpec;
    }
    
    /*
     * 详细介绍
     * 获取代理
     */
    public Proxy getProxy() {
    	Proxy result = null;
    	// This returns null unless both parts are set. For example, setProxy(host, 8080) yields an
    	// HTTP proxy, while an empty host or port -1 yields null.
    	if(!TextUtils.isEmpty(this.address)  && port > -1){
    		// This InetSocketAddress constructor tries to resolve the host name, so it may block.
    		// A port above 65535 makes it throw IllegalArgumentException.
    		InetSocketAddress addr = new InetSocketAddress(this.address, port);  
    		result = new Proxy(Proxy.Type.HTTP, addr);
    	}
		return result;
    }
    
    public SSLSocketFactory getSSLSocketFactory() {
    	return mSSLSocketFactory;
    }

    /*
     * 详细介绍
     * 获取广告页背景缩放类型
     * @return scaletype
     */
    public ImageView.ScaleType getScaleType() {
    	return mScaleType;
    }
    
    /*
     * 详细介绍
     * 获取跳过广告的文字
     * @return 文字
     */
    public String getSkipAdText() {
    	return mSkipAdText;
    }
    
    public int getSkipAdThreshold() {
    	return mSkipAdThreshold;
    }
    
    /*
     * 详细介绍
     * 获取chid
     * @return chid
     */
    public String getTvChid() {
    	return mTvChid;
    }
    
    /*
     * 详细介绍
     * 是否启用缓存视频广告
     * @return true or false
     */
    public boolean isEnableAdForCacheVideo() {
        return mEnableAdForCacheVideo;
    }
    
    /*
     * 详细介绍
     * 是否启动回调倒计时位置
     * @return true or false
     */
    public boolean isEnableCallbackCountdownPosition(){
    	return enableCallbackCountdownPosition;
    }
    
    /*
     * 详细介绍
     * 是否启用H5（默认开启）
     * @return true or false
     */
    public boolean isEnableH5() {
        return mEnableH5;
    }
    
    /*
     * 详细介绍
     * 判断是否启用免登陆广告
     * @return true or false
     */
    public boolean isEnableLoginFreeAd(){
    	return mEnableLoginFreeAd;
    }
    
	public boolean isEnableVipCountdown() {
		return this.enableVipCountdown;
	}
    
    /*
     * 详细介绍
     * 获取是否正在播放广告
     * @return true or false
     */
    @Override
    public boolean isPlayingAd() { 
    	return isPlayingAd;
    }
    
    
    /*
     * 详细介绍
     * 获取是否显示广告详情按钮
     * @return true or false
     */
    public boolean isShowAdDetailButton() {
        return mIsShowAdDetailButton;
    }
    
    /*
     * 详细介绍
     * 获取是否需要输出日志
     * @return true or false
     */
    public boolean isShowAdLog() {
        return mShowAdLog;
    }
    
    /*
     * 详细介绍
     * 获取是否显示倒计时
     */
    public boolean isShowCountDown() {
    	return isShowCountDown;
    }
    
    /*
     * 详细介绍
     * 获取是否显示详情
     */
    public boolean isShowDetail() {
    	return isShowDetail;
    }
    
    /*
     * 详细介绍
     * 获取是否显示全屏
     */
    public boolean isShowFullScrn() {
    	return isShowFullScrn;
    }
    
    /**
     * 取消暂停后，取 当前气泡的开关状态
     * @return
     */
    public boolean isShowPauseTip() {
    	return isShowPauseTip;
    }
    
    /*
     * 详细介绍
     * 获取是否显示返回
     */
    public boolean isShowReturn() {
    	return isShowReturn;
    }
    
    /**
     * 获取是否支持跳过功能的标识
     * @return
     */
    public boolean isShowSkip() {
    	return this.isShowSkip;
    }
    
    /*
     * 详细介绍
     * 获取是否显示音量
     */
    public boolean isShowVolume() {
    	return isShowVolume;
    }
    
    /*
     * 详细介绍
     * 获取是否支持全屏可点击
     * @return true or false
     */
    public boolean isSupportFullscreenClick() {
        return mSupportFullscreenClick;
    }
    
    /**
     * 是否开启珊格小窗
     * @return
     */
    public boolean isSupportMiniWindow() {
    	return this.isSupportMiniWindow;
    }
    
    /**
     * 是否开启富媒体能力
     * @return
     */
    public boolean isSupportRichMedia() {
    	return isSupportRichMedia;
    }
    
    /*
     * 详细介绍
     * 是否为测试环境
     * @return true 是
     */
    public boolean isTestMode() {
        // Test mode is kept in the video-ad config, which setTestMode writes.
        return com.tencent.ads.service.AppAdConfig.getInstance().isTestMode();
    }
    
    /*
     * 详细介绍
     * 是否启用MMA广告
     * @return true 是
     */
    public boolean isUseMma() {
        // This reads the video-ad config, the same store setUseMma writes and the pings read.
        return com.tencent.ads.service.AppAdConfig.getInstance().isUseMma();
    }
    
    @Override
    public void setAdDetailShowTime(int seconds) {
    	mAdDetailShowTime = seconds;
    }
    
    /*
     * 详细介绍
     * 设置广告请求超时时长
     */
    @Override
    public void setAdRequestTimeout(int timeout) {
        mAdRequestTimeout = timeout;
    }
    
    /*
     * 详细介绍
     * 设置Handler
     * @return void
     */
	@Override
	public void setAdServiceHandler(TadServiceHandler handler) {
		// A null handler is ignored and the previous one stays in place; use clear() to remove it.
		// Each non-null call wraps the handler in a new CommonAdServiceHandler.
		if(handler != null){
           mAdServiceHandler = new CommonAdServiceHandler(handler);
		}
	}
    /*
     * 详细介绍
     * 设置广告开关配置
     */
    @Override
    public void setAdToggle(String config) {
    	// The config string is handed to AdToggle and is not kept here.
    	AdToggle.getInstance().setConfig(config);
    }
    
    /*
     * 详细介绍
     * 设置渠道号
     * @return void
     */
    @Override
    public void setAppChannel(String channel) {
    	com.tencent.ads.service.AppAdConfig.getInstance().setAppChannel(channel);
    }
    
    /**
     * 设置预览图上面的小UI
     * @param showReturn 是否显示返回按钮
     * @param showCountDown 是否显示广告提示倒计时
     * @param showSkip 是否显示跳过按钮
     * @param showVolume 是否显示音量按钮
     * @param showDetail 是否显示详情
     * @param showFullScrn 是否显示全屏播放
     */
    @Override
    public void setAppUI(boolean showReturn, boolean showCountDown,
			boolean showSkip, boolean showVolume, boolean showDetail, boolean showFullScrn) {

    	// All six flags are replaced together, so a caller must pass the current value of any flag
    	// it wants to keep.
    	this.isShowReturn = showReturn;
    	this.isShowCountDown = showCountDown;
    	this.isShowSkip = showSkip;
    	this.isShowVolume = showVolume;
    	this.isShowDetail = showDetail;
    	this.isShowFullScrn = showFullScrn;
    	// The video-ad views read these flags from the video-ad config.
    	com.tencent.ads.service.AppAdConfig.getInstance().setAppUI(showReturn, showCountDown,
    			showSkip, showVolume, showDetail, showFullScrn);
	}
    
    /*
     * 详细介绍
     * 设置resource路径，也就是MMA中assets目录的位置
     * @param assetsPath String assets路径
     * @return void
     */
    @Override
    public void setAssetsPath(String assetsPath) {
        mAssetsPath = assetsPath;
    }
    
	@Override
	public void setAsyncDataGetter(AsyncDataGetter getter) {
		// The getter is held by AdCoreSessionManager and not by this object.
		AdCoreSessionManager.getInstance().setAsyncDataGetter(getter);
	}

    /*
     * 详细介绍
     * 是否启用缓存广告
     * @param enable true or false
     * @return void
     */
	@Override
	public void setEnableAdForCacheVideo(boolean enable) {
        mEnableAdForCacheVideo = enable;
	}
	
    /*
     * 详细介绍
     * 是否使客户端在广告播放时可回调倒计时的位置
     */
	public void setEnableCallbackCountdownPosition(boolean enable) {
		enableCallbackCountdownPosition = enable;
	}
	
    /*
     * 详细介绍
     * 是否启用h5
     * @param enable true or false
     * @return void
     */
	@Override
	public void setEnableH5(boolean enable) {
		mEnableH5 = enable;
	}
	
    /*
     * 详细介绍
     * 设置是否启用免登陆广告
     * @param b
     */
    public void setEnableLoginFreeAd(boolean b){
    	mEnableLoginFreeAd = b;
    }
    
    /*
     * 详细介绍
     * 设置是否做特殊情况处理
     * @return void
     */
	@Override
	public void setEnableWarnerHaveAd(boolean enable) {
		mShouldWarnerHaveAd = enable;
	}
	
	/*
     * 详细介绍
     * 设置是否获取vip倒计时
     * @param value
     */
    public void setEnableVipCountdown(boolean value){
    	this.enableVipCountdown = value;
    }
    
    /*
     * 详细介绍
     * 设置host校验
     * @param hostname
     * @return void
     */
    public void setHostnameVerifier(HostnameVerifier hostname){
    	mHostnameVerifier = hostname;
    }
    
	@Override
	public void setInterceptList(List<String> list, boolean enable) {
		com.tencent.ads.service.AppAdConfig.getInstance().setInterceptList(list, enable);
	}
	
	/*
     * 详细介绍
     * 设置是否拦截广告视频的音量按键
     * @param enable true or false
     * @return void
     */
	public void setInterceptVideoAdKeyevent(boolean enable) {
		interceptVideoAdKeyevent = enable;
	}
	
	/*
     * 详细介绍
     * 设置落地页背景颜色
     * @param color
     * @return void
     */
	@Override
	public void setLandingPageBackgroundColor(int color) {
		landingPageBackgroundColor = color;
	}
	
	@Override
	public void setIsLowDevLevel(boolean b) {
		this.isLowDevLevel = b;
	}
	
    /*
     * 详细介绍
     * 设置是否在播放广告页面
     * @param isPlaying
     * @return void
     */
    public void setIsPlayingAd(boolean isPlaying) {
    	this.isPlayingAd = isPlaying;
    }
	
    /*
     * 详细介绍
     * 设置是否显示广告详情按钮
     * @param show true or false
     * @return void
     */
	@Override
	public void setIsShowAdDetailButton(boolean show) {
		mIsShowAdDetailButton = show;
	}
	
	/*
     * 详细介绍
     * 设置最大广告播放量
     * @param value 
     * @return void
     */
    @Override
    public void setMaxAdAmount(int value) {
    	mMaxAdAmount = value;
    }
    
    /*
     * 详细介绍
     * 设置广告播放频率
     * @param seconds
     * @return void
     */
    @Override
    public void setMaxAdFrequencyPerDay(int seconds) {
    	mMaxAdFrequencyPerDay = seconds;
    }
    
    /*
     * 详细介绍
     * 设置相同广告的最小播放间隔
     * @param seconds
     * @return void
     */
    @Override
    public void setMaxSameAdInterval(int seconds) {
        mMaxSameAdInterval = seconds;
    }
    
    /*
     * 详细介绍
     * 设置mid
     * @param id
     * @return void
     */
    @Override
    public void setMid(String id) {
    	mid = id;
    }
    
    /*
     * 详细介绍
     * 设置多个广告的播放间隔时长
     * @param seconds
     * @return void
     */
    @Override
    public void setMinAdInterval(int seconds) {
    	mMinAdInterval = seconds;
    }
    
    /*
     * 详细介绍
     * 设置开启pre广告的视频时长
     * @param seconds int 最小视频时长(s)
     * @return void
     */
    @Override
    public void setMinVideoDurationForAd(int seconds) {
    	mMinVideoDurationForAd = seconds;
    }
    
    /*
     * 详细介绍
     * 设置落地页打开方式，默认调用webview。
     * @param way
     * @return void
     */
    @Override
    public void setOpenLandingPageWay(int way) {
        mOpenLandingPageWay = way;
        // The player ad view reads the way from the video-ad config.
        com.tencent.ads.service.AppAdConfig.getInstance().setOpenLandingPageWay(way);
    }

    /*
     * 详细介绍
     * 设置暂停广告图片高度，宽度置为-1
     * @param height
     * @return void
     */
	public void setPauseAdImageHeight(int height){
		// Fixing the height clears the width to -1, so whichever of the two image setters ran last
		// wins. For example, setPauseAdImageHeight(300) leaves [3] = -1 and [4] = 300.
		pauseAdUiSpec[3] = -1;
		pauseAdUiSpec[4] = height;
	}
	
	
	/*
     * 详细介绍
     * 设置暂停广告图片宽度，高度置为-1
     * @param width
     * @return void
     */
	public void setPauseAdImageWidth(int width){
		// This mirrors setPauseAdImageHeight: fixing the width clears the height to -1.
		pauseAdUiSpec[3] = width;
		pauseAdUiSpec[4] = -1;
	}
	
	/*
	 * 详细介绍
	 * 设置暂停广告UI参数，三个值均大于0时才生效
	 * @param width int
	 * @param height int
	 * @param res int
	 */
	public void setPauseAdUiSpec(int width,int height,int res){
		// The values are written all or none. For example, (640, 0, 2) leaves all three slots
		// unchanged.
		if (width > 0 && height > 0 && res > 0) {
			pauseAdUiSpec[0] = width;
			pauseAdUiSpec[1] = height;
			pauseAdUiSpec[2] = res;
		}
	}
	
	/**
	 * 设置代理
	 * @param address 代理地址
	 * @param port  端口号
	 */
	public void setProxy(String address,int port){
		this.address = address;
		this.port = port;
	}
	
	public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory){
		mSSLSocketFactory = sslSocketFactory;
	}
	
	/*
     * 详细介绍
     * 设置是否需要输出日志
     * @param show true是，false否
     * @return void
     */
	@Override
	public void setShowAdLog(boolean show) {
		// The flag is also pushed to AdCoreSetting, so core logging switches along with this
		// field.
		mShowAdLog = show;
		AdCoreSetting.enableAdLog(show);
	}
	
	/**
	 * 取消暂停后，设置 是否显示气泡 的开关状态
	 * @param isShow 是否显示，true表示显示，false表示不显示
	 */
	public void setShowPauseTip(boolean isShow) {
		isShowPauseTip = isShow;
	}
	
	/*
     * 详细介绍
     * 设置跳过广告的文字，空文字不生效
     * @param text
     * @return void
     */
	@Override
	public void setSkipAdText(String text) {
		// Null or empty text is ignored. Once text is set, it cannot be reset to the empty default
		// through this method.
		if (!TextUtils.isEmpty(text))
			mSkipAdText = text;
	}
	
    /*
     * 详细介绍
     * 设置跳过播放视频位置
     * @param seconds
     * @return void
     */
    @Override
    public void setSkipAdThreshold(int seconds) { 
    	 mSkipAdThreshold = seconds;
    }
	
    /*
     * 详细介绍
     * UI菜单背景设置
     * @param resId int resource id
     * @param bgType BGTYPE 资源类型（图片，布局，窗体背景）
     * @param scaleType ImageView.ScaleType 缩放类型
     * @return void
     */
	public void setSplashBackGround(int resId,BGTYPE bgType, ImageView.ScaleType scaleType) {
		mBGResId = resId;
		mBGType = bgType;
		// A null scaleType keeps the previous one, except for WINDOW_BG, which falls back to
		// CENTER. For example, passing IMAGE with null after an earlier CENTER keeps CENTER.
		if(scaleType != null){
			mScaleType = scaleType;
		}else{
			//窗体背景默认居中显示
			if(mBGType == BGTYPE.WINDOW_BG){
				mScaleType = ImageView.ScaleType.CENTER;
			}
		}
	}

	/*
     * 详细介绍
     * 设置是否支持全屏可点击
     * @param support true支持，false不支持
     * @return void
     */
	@Override
	public void setSupportFullscreenClick(boolean support) {
        mSupportFullscreenClick = support;
	}
	
	/**
	 * 设置广告是否支持珊格小窗
	 * @param isSupportMiniWindow
	 */
	public void setSupportMiniWindow(boolean isSupportMiniWindow){
		this.isSupportMiniWindow = isSupportMiniWindow;
	}
	
	/**
	 * 设置广告是否支持富媒体
	 * @param isSupportRichMedia 是否支持
	 */
	public void setSupportRichMedia(boolean isSupportRichMedia){
		this.isSupportRichMedia = isSupportRichMedia;
	}
	
    /*
     * 详细介绍
     * 设置是否为测试环境
     * @param enabled true是
     * @return void
     */
	@Override
	public void setTestMode(boolean enabled) {
        com.tencent.ads.service.AppAdConfig.getInstance().setTestMode(enabled);
	}
	
	@Override
	public void setTvChid(String chid) {
		mTvChid = chid;
		// The video-ad request sends the chid it reads from the core settings.
		com.tencent.ads.service.AppAdConfig.getInstance().setChid(chid);
	}
	
	/*
     * 详细介绍
     * 设置是否启用全屏点击
     * @param useFullClick true是，false否
     * @return void
     */
	@Override
	public void setUseFullScreenClick(boolean useFullClick) {
		this.useFullSrcnClickable = useFullClick;
	}
	
	/*
     * 详细介绍
     * 设置是否使用本地图片分享
     * @param enable true是，false否
     * @return void
     */
    public void setUseLocalImageForShare(boolean enable) {
    	mUseLocalImageForShare = enable;
    }

    /*
     * 详细介绍
     * 设置是否使用MMA视频广告框
     * @param use true是，false否
     * @return void
     */
	@Override
	public void setUseMma(boolean use) {
        // The MMA switch is stored in the video-ad config, which isUseMma and the pings read.
        com.tencent.ads.service.AppAdConfig.getInstance().setUseMma(use);
	}
	
	@Override
	public boolean shouldAutoPlay() {
		// The answer comes from AdTypeConfig, not from any field of this class.
		return AdTypeConfig.getInstance().shouldAutoPlay();
	}
	
    /*
     * 详细介绍
     * 是否做特殊情况处理
     * @return true
     */
	public boolean shouldWarnerHaveAd() {
		return mShouldWarnerHaveAd;
	}
	
    /*
     * 详细介绍
     * 是否启用全屏可点击
     * @return true是
     */
	public boolean useFullSrcnClickable() {
		return this.useFullSrcnClickable;
	}

    /*
     * 详细介绍
     * 是否使用本地图片分享
     * @return true是
     */
    public boolean useLocalImageForShare() {
        return mUseLocalImageForShare;
    }
}
