/*
 * Static helpers and constants for the ad module, built on AdCoreUtils and its shared CONTEXT:
 * string and date helpers, storage and permission checks, view helpers, experiment lookup,
 * click-ping and video requests, and the mapping from numeric ad slot IDs to their string names.
 * Several fields (mid, isInShareMode, hasExternalStoragePermission, statusBarHeight) are computed
 * lazily on first use and then reused for the life of the process. Most of these read CONTEXT, so
 * setContext or initParams must run before the first call; otherwise a fallback such as "" or
 * false can be cached and kept. getVideoItemByVid queues its work on AdTaskMgr, and splashPing
 * starts a thread, so neither delivers its result to the caller directly.
 */
package com.tencent.tads.utility;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.content.ContextCompat;

import com.tencent.adcore.service.AdCoreService2;
import com.tencent.adcore.service.AdCoreSessionManager;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.DeviceUtils;
import com.tencent.adcore.utility.IoUtils;
import com.tencent.ads.service.RemoteConfigManager;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.data.TadPojo;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.splash.SplashManager;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Every member is static, and the class is never instantiated here; extending AdCoreUtils lets
 * callers reach CONTEXT and the core helpers through this one class name.
 */
public class TadUtil extends AdCoreUtils
{
    private static final String TAG = "TadUtil";
    public static final String FMT_SD = "sd";
    public static final String FMT_HD = "hd";
    public static final String FMT_MSD = "msd";
    public static final int STREAM_SMALL = 10;// 小图
    public static final int STREAM_LARGE = 11;// 大图
    public static final int STREAM_VIDEO = 12;
    public static final int STREAM_BANNER = 18;
    public static final int DEFAULT_PIC_WIDTH = 640;
    public static final int DEFAULT_PIC_HEIGHT = 330;
    public static final int DEFAULT_STREAM_SMALL_WIDTH = 150;
    public static final int DEFAULT_STREAM_SMALL_HEIGHT = 120;
    public static final int DEFAULT_STREAM_LARGE_WIDTH = 640;
    public static final int DEFAULT_STREAM_LARGE_HEIGHT = 330;
    public static final int DEFAULT_STREAM_BANNER_WIDTH = 640;
    public static final int DEFAULT_STREAM_BANNER_HEIGHT = 360;
    public static final int DEFAULT_STREAM_VIDEO_WIDTH = 640;
    public static final int DEFAULT_STREAM_VIDEO_HEIGHT = 330;
    public static final String ICON_NORMAL = "广告";
    public static final String ICON_SKIP = "跳过";
    public static final String ICON_SPLASH = "跳过广告";
    public static final String DEFAULT_EMPTY_ID = "55";

    public static final String TAG_CONFIG = "config";
    public static final String PARAM_ADTYPE = "adtype";
    public static final String PARAM_OID = "oid";
    public static final String TAG_SPLASH = "splash";
    public static final String TAG_STREAM = "stream";
    public static final String PARAM_OPEN_TYPE = "OPEN_TYPE";
    // 表示用浏览器打开落地页
    public static final String PARAM_OPEN_TYPE_BROWSER = "1";
    public static final String PARAM_AD_LANDING_PAGE_URL = "AD_LANDING_PAGE_URL";// 需要调到落地页的URL
    public static final String PARAM_AD_LANDING_PAGE_NEXT = "AD_LANDING_PAGE_NEXT";

    public static final String PARAM_AD_LANDING_PAGE_CLOSE = "AD_LANDING_PAGE_CLOSE";
    /**
     * The key text is not the constant name in upper case, so the sending and reading sides must
     * both use this constant rather than retyping the key.
     */
    public static final String PARAM_AD_LANDING_PAGE_ORDER = "AD_LANDING_PAGE_OERDER";
    public static final String PARAM_AD_LANDING_PAGE_ORDER_ORIGIN = "AD_LANDING_PAGE_ORDER_ORIGIN";
    // 打开广告类型
    public static final int OPEN_TYPE_WEBPAGE = 0;
    public static final int OPEN_TYPE_VIDEO = 1;
    public static final int OPEN_TYPE_URI = 2;
    public static final int OPEN_TYPE_CANVAS = 3;
    public static final int OPEN_TYPE_QRCODE = 4;
    public static final int OPEN_TYPE_QRCODE_MINIPROG = 5;

    // splash类型
    public static final int SPLASH_IMAGE = 0;
    public static final int SPLASH_VIDEO = 1;
    public static final int SPLASH_H5 = 2;
    public static final int SPLASH_BANNER = 10;

    public static final String DTYPE = "1";
    public static final String DTTYPE_HLS = "3";
    public static final String SDT_FROM_VALUE = "v5004";
    public static final String DEFAULT_CHANNEL_ID = "stock_msg_top";
    public static final String RECOMMEND_CHANNEL_ID = "recommend"; // 精选频道
    public static final String VIDEO_CHANNEL_ID = "video"; // 小视频频道

    private static final int BUFFER_LEN = 512 * 1024;
    private static final int SIMPLE_BUFFER_LEN = 1024;
    private static final String DES_PASSWORD = "********";
    private static final String DES_IV = "12345678";

    public static final String SP_AD_STORE = "com.tencent.tad.store";
    public static final String SP_AD_STAT = "com.tencent.tad.stat";

    public static final String SP_AD_CONFIG = "com.tencent.tad.config";
    public static final String SP_AD_PING = "com.tencent.tad.ping";

    /**
     * LOST_SPLASH and LOST_NEWS_FLOW have the same text as TAG_SPLASH and TAG_STREAM.
     * LOST_SPLASH_HOT and LOST_VIDEO_PIC are never returned by getAdTypeStrByID.
     */
    public static final String LOST_SPLASH = "splash";
    public static final String LOST_SPLASH_HOT = "splash_hot";
    public static final String LOST_NEWS_FLOW = "stream";
    public static final String LOST_PIC = "pic";
    public static final String LOST_FOCUS = "focus";
    public static final String LOST_VIDEO_PIC = "video_pic";
    public static final String LOST_SPONSORED = "tv_title";
    public static final String LOST_BANNER = "tv_banner";
    public static final String LOST_POSTER = "tv_poster";
    public static final String LOST_DETAIL_BANNER = "tv_detail_banner";
    public static final String LOST_STANDBY = "tv_standby";
    public static final String LOST_EXIT = "tv_exit";
    public static final String LOST_OUTER_PASTER = "tv_outer_paster";
    public static final String LOST_LAUNCH_CANVAS = "tv_floating";
    /**
     * Numeric slot IDs; getAdTypeStrByID maps most of them to a LOST_ string, but LOID_BASE,
     * LOID_VIDEO_PIC, LOID_HEAD_BANNER and LOID_RECOMMEND_FEEDS have no case there and give null.
     */
    public static final int LOID_BASE = 100;
    public static final int LOID_SPLASH = 0;
    public static final int LOID_NEWS_FLOW = 1;
    public static final int LOID_PIC = 2;
    public static final int LOID_FOCUS = 4;
    public static final int LOID_VIDEO_PIC = 9;
    public static final int LOID_SPONSORED = 13;
    public static final int LOID_BANNER = 16;
    public static final int LOID_POSTER = 17;
    public static final int LOID_DETAIL_BANNER = 18;
    public static final int LOID_STANDBY = 19;
    public static final int LOID_EXIT = 23;
    public static final int LOID_OUTER_PASTER = 35; // 外部贴片广告
    public static final int LOID_LAUNCH_CANVAS = 36; // 悬浮广告
    public static final int LOID_HEAD_BANNER = 37;
    public static final int LOID_RECOMMEND_FEEDS = 38;

    /**
     * Null means not fetched yet; getMid fills it once, and an empty string stored on failure is
     * kept and not retried.
     */
    private static String mid;
    /**
     * Null means not computed yet; a Boolean is used so that a cached false can be told apart from
     * "never checked".
     */
    private static Boolean isInShareMode;
    /**
     * Same tri-state cache as isInShareMode, filled by checkHasWriteExternalStoragePermission.
     */
    private static Boolean hasExternalStoragePermission;
    /**
     * Overwritten on every getNetStatus call, so it only holds the most recent reading.
     */
    private static String netStatus;
    private static String qq = "";
    public static final String DEFAULT_HOT_FAILURE_ID = "-1";
    public static final String DEFAULT_EMPTY_UOID = "NwAAAAAAAAA=";

    /**
     * Zero means not yet resolved; getStatusBarHeight caches the first positive value it reads,
     * and because the field is public, callers may also set it themselves.
     */
    public static int statusBarHeight = 0; // 状态栏高度

    public static final int PING_TYPE_EXPOSURE = 1;
    public static final int PING_TYPE_CLICK = 2;
    public static final int PING_TYPE_MIND = 5;
    public static final int PING_TYPE_MIND_CLICK = 3;
    public static final int PING_TYPE_MIND_DOWNLOAD_CLICK = 4;

    // 实验性功能相关
    public static final int EXP_TYPE_VIEW = 0;
    public static final int EXP_TYPE_PV = 1;
    private static final String EXPERIMENT_ID_SPLIT = "_";


    /**
     * Annotation used only to hold the int levels returned by getOrderLevel; a lower positive
     * value means a higher-priority kind of item.
     */
    public @interface AdFlagType
    {
        int NONE = -1;
        int ONE = 1;
        int TWO = 2;
        int THREE = 3;
        int FOUR = 4;
    }

    public static boolean canJumpNativeApp(String uri, String jumpWhiteUrlList) {
        AdCoreLog.d(TAG, "canJumpNativeApp, uri: " + uri);
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        AdCoreLog.d(TAG, "canJumpNativeApp, whiteListStr: " + jumpWhiteUrlList);
        if (TextUtils.isEmpty(jumpWhiteUrlList)) {
            return true;
        }
        String[] whiteList = jumpWhiteUrlList.split(",");
        if (whiteList == null || whiteList.length < 1) {
            return true;
        }
        for (String e : whiteList) {
            if (uri.startsWith(e)) {
                return true;
            }
        }
        return false;
    }

    // 获得是否有SD卡存储权限
    public static boolean checkHasWriteExternalStoragePermission(Context context) {
        if (context == null) {
            return false;
        }
        if (null == hasExternalStoragePermission) {
            try {
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    hasExternalStoragePermission = true;
                } else {
                    hasExternalStoragePermission = false;
                }
            } catch (Throwable e) {
                hasExternalStoragePermission = false;
                AdCoreLog.e(TAG, "checkHasWriteExternalStoragePermission error.", e);
            }
        }
        AdCoreLog.d(TAG, "checkHasWriteExternalStoragePermission, context: " + context + ", hasExternalStoragePermission: " + hasExternalStoragePermission);
        return hasExternalStoragePermission;
    }

    /**
     * 关闭closeable，关闭时的异常被捕获并返回
     */
    public static Throwable close(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (Throwable e) {
                return e;
            }
        }
        return null;
    }

    /**
     * '[value][separator][value][separator][value]’
     * 例如：a1;a2;a3
     */
    public static String convertStringArrayToString(String[] strArray, String separator) {
        if (AdCoreUtils.isEmpty(strArray)) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = strArray.length; i < length; i++) {
            sb.append(strArray[i]);
            if (i != length - 1) {
                sb.append(separator);
            }
        }

        return sb.toString();
    }

    /**
     * Adds "&" unless the URL already ends with one, then appends data= with the encoded user
     * payload. No "?" is added, so the URL passed in should already contain its query start.
     * URLEncoder writes a space as "+" and any literal "+" as "%2B", so the replace turns only the
     * spaces into "%20". Example: "p?x=1" becomes "p?x=1&data=<encoded>".
     */
    public static String createUrl(String url) {
        StringBuilder sb = new StringBuilder(url);
        if (!url.endsWith("&")) {
            sb.append("&");
        }
        String encryptDataStr = getEncryptDataStr();
        String data = null;
        try {
            data = URLEncoder.encode(encryptDataStr, "UTF-8")
                    .replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            data = "";
        }
        sb.append("data=").append(data);
        return sb.toString();
    }

    /**
     * 获得加密的数据
     */
    public static String getEncryptDataStr() {
        return getEncryptDataStr(null);
    }

    /**
     * Maps the screen level to a format: 11 or below gives "msd", exactly 16 gives "sd", and any
     * other level, such as 13 or 20, gives "hd".
     */
    public static String getFmt() {
        int iScreenLevel = ScreenLevelUtil.getScreenLevel();
        if (iScreenLevel <= 11) {
            return FMT_MSD;
        } else if (iScreenLevel == 16) {
            return FMT_SD;
        } else {
            return FMT_HD;
        }
    }

    /**
     * Tries the mid from AppAdConfig first and asks the service handler only when that is empty.
     * Any Throwable, including a missing handler, stores "". If CONTEXT is null on the first call,
     * "" is cached and never retried, but a null returned by fetchMid leaves the field null, so
     * the next call tries again.
     */
    public static String getMid() {
        if (mid == null) {
            if (AdCoreUtils.CONTEXT != null) {
                try {
                    mid = AppAdConfig.getInstance().getMid();
                    AdCoreLog.d(TAG, "retrive mid way1 : " + mid);
                    if (TextUtils.isEmpty(mid)) {
                        mid = AppAdConfig.getInstance().getAdServiceHandler().fetchMid(AdCoreUtils.CONTEXT);
                        AdCoreLog.d(TAG, "retrive mid way2 : " + mid);
                    }
                } catch (Throwable e) {
                    mid = "";
                }
            } else {
                mid = "";
            }
        }
        return mid;
    }

    /**
     * Reads the network state afresh on every call; the static field is only a copy of the last
     * value.
     */
    public static String getNetStatus() {
        netStatus = String.valueOf(DeviceUtils.getNetworkStatus(CONTEXT));

        return netStatus;
    }

    /**
     * Checks run in a fixed order, so an order flagged both isGlobalOptimalAd and
     * useRealtimeOrderInfo gives ONE, not TWO. A TadOrder with neither flag gives THREE, a
     * TadEmptyItem gives FOUR, and null or any other TadPojo gives NONE.
     */
    public static int getOrderLevel(TadPojo pojo) {
        if (pojo == null) {
            return AdFlagType.NONE;
        }
        if (pojo instanceof TadOrder) {
            TadOrder order = (TadOrder) pojo;
            if (order.isGlobalOptimalAd) {
                return AdFlagType.ONE;
            }
            if (order.useRealtimeOrderInfo) {
                return AdFlagType.TWO;
            }
            return AdFlagType.THREE;
        }
        if (pojo instanceof TadEmptyItem) {
            return AdFlagType.FOUR;
        }
        return AdFlagType.NONE;
    }

    /**
     * Always asks the session manager again and stores the answer, so the static field tracks the
     * latest session value.
     */
    public static String getQq() {
        qq = AdCoreSessionManager.getInstance().getQq();
        return qq;
    }

    public static String getRouterMacAddress() {
        return DeviceUtils.getRouterMacAddress();
    }

    public static String getSdkVersion() {
        return DeviceUtils.getSdkVersion();
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight() {
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }

        try {
            Resources r = AdCoreUtils.CONTEXT.getResources();
            int resourceId = r.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = r.getDimensionPixelSize(resourceId);
            }
        } catch (Throwable e) {
        }

        return statusBarHeight;
    }

    /**
     * Returns null when no service handler is configured; otherwise whatever the handler reports,
     * which hitExperiment treats as IDs joined by "_".
     */
    public static String getTabExperimentId() {
        String tabExperimentId = null;
        CommonAdServiceHandler handler = AppAdConfig.getInstance().getAdServiceHandler();
        if (handler != null) {
            tabExperimentId = handler.getExperimentIds();
        }

        AdCoreLog.i(TAG, "getTabExperimentId, tabExperimentId: " + tabExperimentId);
        return tabExperimentId;
    }

    /**
     * Seconds since the epoch; the integer division drops the milliseconds, so 1999 ms gives "1".
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Formats with the device's default locale and time zone, giving text such as yyyy-MM-dd for
     * the local day.
     */
    public static String getTodayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date now = new Date();
        return sdf.format(now);
    }

    /**
     * Midnight at the start of today in the default time zone, as epoch milliseconds.
     */
    public static long getTodayTimestamp() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * A null callback makes the call a silent no-op. An empty vid calls onFailed at once on the
     * caller's thread. Otherwise a VideoItemRequestTask holding the callback is queued on
     * AdTaskMgr, and the method returns before any result exists.
     */
    public static void getVideoItemByVid(final String vid, final String channelId, final IAdUtil.VideoUrlCallback videoUrlCallback) {
        if (videoUrlCallback == null) {
            AdCoreLog.w(TAG, "callback is null.");
            return;
        }
        if (TextUtils.isEmpty(vid)) {
            AdCoreLog.d(TAG, "vid is null or empty");
            videoUrlCallback.onFailed();
            return;
        }

        VideoItemRequestTask request = new VideoItemRequestTask(vid, channelId, videoUrlCallback);
        AdTaskMgr.getInstance().addRequestTask(request);
    }


    public static String getWifiName() {
        return DeviceUtils.getWifiName();
    }

    /**
     * 是否命中实验
     */
    public static boolean hitExperiment(String experimentId) {
        if (TextUtils.isEmpty(experimentId)) {
            return false;
        }

        String yid = null;
        boolean isHit = false;
        CommonAdServiceHandler handler = AppAdConfig.getInstance().getAdServiceHandler();
        if (handler != null) {
            yid = handler.getExperimentIds();
            if (!TextUtils.isEmpty(yid)) {
                try {
                    String[] yids = yid.split(EXPERIMENT_ID_SPLIT);
                    List<String> yidList = Arrays.asList(yids);
                    if (yidList.contains(experimentId)) {
                        isHit = true;
                    }
                } catch (Exception e) {
                    AdCoreLog.e(TAG, "hitExperiment", e);
                    isHit = false;
                }
            }
        }
        AdCoreLog.i(TAG, "hitExperiment, experimentIds:" + yid + ", id:" + experimentId + ", result:" + isHit);
        return isHit;
    }

    /**
     * Logs and delegates to AdCoreUtils.initParams, which also sets up the shared state the other
     * helpers read.
     */
    public static void initParams(Context context) {
        AdCoreLog.d(TAG, "initParams, context: " + context);
        AdCoreUtils.initParams(context);
    }

    /**
     * priceMode 1 means CPD; any value other than 0 or 1 makes both isCPD and isCPM false.
     */
    public static boolean isCPD(TadOrder order) {
        return order != null && order.priceMode == 1;
    }

    /**
     * priceMode 0 means CPM; a null order is neither CPD nor CPM.
     */
    public static boolean isCPM(TadOrder order) {
        return order != null && order.priceMode == 0;
    }

    /**
     * True for any existing path, including a directory; an empty or null path gives false.
     */
    public static boolean isFileExist(String file) {
        if (TextUtils.isEmpty(file)) {
            return false;
        }
        File f = new File(file);
        return f.exists();
    }

    public static boolean isHttp(String url) {
        if (url != null) {
            url = url.toLowerCase();
            return url.startsWith("http://") || url.startsWith("https://");
        } else {
            return false;
        }
    }

    /**
     * Cached after the first call. It needs both the storage permission and the shared-creative
     * setting. If CONTEXT is still null at that point, the permission check returns false and
     * false is cached here for the rest of the process.
     */
    public static boolean isInShareMode() {
        if (isInShareMode == null) {
            boolean hasExternalStorage = checkHasWriteExternalStoragePermission(CONTEXT);
            boolean useSp = SharedCreativeUtil.useSharedCreativeFolder();
            AdCoreLog.d(TAG, "isInShareMode, CONTEXT: " + CONTEXT + ", hasExternalStoragePermission: "
                    + hasExternalStorage + ", useSharedCreativeFolder: " + useSp);
            isInShareMode = hasExternalStorage
                    && useSp;
        }
        AdCoreLog.d(TAG, "isInShareMode: " + isInShareMode);

        return isInShareMode;
    }

    // 判断网络状况
    public static boolean isNetworkAvailable() {
        return DeviceUtils.isNetworkAvailable();
    }

    /**
     * Only checks that external storage is mounted; isSDCardExistAndCanWrite also checks that it
     * can be written.
     */
    public static boolean isSDCardExist() {
        boolean exist = false;
        try {
            exist = Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState());
        } catch (Exception e) {
            AdCoreLog.e(e.getMessage());
        }
        return exist;
    }

    /**
     * Both the mounted state and canWrite on the storage root must hold; any exception gives
     * false.
     */
    public static boolean isSDCardExistAndCanWrite() {
        boolean writable = false;

        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())
                    && Environment.getExternalStorageDirectory().canWrite()) {
                writable = true;
            }
        } catch (Exception e) {
            AdCoreLog.e(e.getMessage());
        }

        return writable;
    }

    /**
     * Null-safe equality: two nulls are equal, and null is never equal to a non-null string.
     */
    public static boolean isSame(String str1, String str2) {
        if (str1 == null) {
            return (str2 == null);
        } else {
            return str1.equals(str2);
        }
    }

    /**
     * 不区分大小写的比较
     */
    public static final boolean isSameIgnoreCase(String str1, String str2) {
        if (str1 == null) {
            return (str2 == null);
        } else {
            return str1.equalsIgnoreCase(str2);
        }
    }

    /**
     * All three conditions must hold: the remote switch is on, this is a cold start, and the
     * device level is at or below the threshold. Example: threshold 3 with level 2 on a cold start
     * gives true, while level 4 or a hot start gives false.
     */
    public static boolean isSupportSplashGlobalOptimal() {
        boolean configEnabled = RemoteConfigManager.getInstance().isGlobalOptimalEnabled();
        int thresholdLevel = RemoteConfigManager.getInstance().getDeviceLevelThreshold();
        int curLevel = AdCoreSessionManager.getInstance().getDeviceLevel();
        boolean isColdStart = !SplashManager.isHotStart();
        boolean result = configEnabled && isColdStart && curLevel <= thresholdLevel;
        AdCoreLog.i(TAG, "isSupportSplashGlobalOptimal, config: " + configEnabled
                + ", deviceLevel: " + curLevel
                + ", deviceLevelThreshold: " + thresholdLevel
                + ", isColdStart: " + isColdStart
                + ", result: " + result);
        return result;
    }

    /**
     * Parses AppInfo2.expireDate as yyMMdd, which is midnight local time on that day, and returns
     * true when that moment is already in the past. An unparseable value also returns true.
     */
    public static boolean isValidDate() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd", Locale.getDefault());
            Date differDate = sdf.parse(AppInfo2.expireDate);
            Date todayDate = new Date();
            return differDate.before(todayDate);
        } catch (ParseException e) {
            AdCoreLog.e(TAG, e);
            return true;
        }
    }

    public static boolean isWifi() {
        return DeviceUtils.isWifi();
    }

    public static String getApkName() {
        return DeviceUtils.getApkName();
    }

    /**
     * Free space in bytes, computed as available blocks times block size in long arithmetic.
     * Returns -1 when dir is null or missing, or when StatFs fails.
     */
    public static long getAvailableSize(File dir) {
        long size = -1;

        if (dir != null && dir.exists()) {
            try {
                StatFs statFs = new StatFs(dir.getPath());
                long blockSize = statFs.getBlockSize();
                long blocks = statFs.getAvailableBlocks();
                size = blocks * blockSize;
            } catch (Throwable e) {
            }
        }

        return size;
    }

    /**
     * Builds "<app external files dir>/ad/banner/" with a trailing separator. It returns "" when
     * there is no CONTEXT or the storage can't be written. The path is returned whether or not
     * mkdirs succeeds, so callers should not assume the directory exists.
     */
    public static String getBannerDir() {
        String downloadDir = "";

        try {
            if (AdCoreUtils.CONTEXT != null && isSDCardExistAndCanWrite()) {
                File sdroot = AdCoreUtils.CONTEXT.getExternalFilesDir(null);
                if (sdroot != null) {
                    downloadDir = sdroot.getAbsoluteFile() + File.separator + "ad" + File.separator + "banner"
                            + File.separator;
                    File download = new File(downloadDir);
                    if (!download.exists()) {
                        download.mkdirs();
                    }
                }
            }
        } catch (Throwable e) {
        }

        return downloadDir;
    }

    /**
     * 字符串的int值，为空或无法解析时返回默认值
     */
    public static int parseInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        int ret = defaultValue;
        try {
            ret = Integer.parseInt(value);
        } catch (Throwable e) {
        }

        return ret;
    }

    /**
     * 清除Map里面的null键
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final void removeNullFromMap(Map<?, ?> map) {
        if (AdCoreUtils.isEmpty(map)) {
            return;
        }

        Map map2 = map;
        // Removes only the entry whose key is null. An unmodifiable map throws
        // UnsupportedOperationException here, and some maps, such as TreeMap, can throw on a null
        // key.
        map2.remove(null);
        if (map2.containsValue(null)) {
        }// if
    }

    /**
     * 在UI线程中请求焦点
     */
    public static void requestFocus(View view) {
        AdTaskMgr.runOnUIThread(new FocusRequestTask(view));
    }

    /**
     * 安全地把view从其父ViewGroup中移除
     */
    public static void safeRemoveChildView(View view) {
        if (view == null) {
            return;
        }

        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            try {
                ((ViewGroup) parent).removeView(view);
            } catch (Throwable e) {
            }
        }
    }

    @SuppressWarnings("deprecation")
    public static void setBackground(final View view, final Drawable d) {
        if (view == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(d);
        } else {
            view.setBackgroundDrawable(d);
        }
    }

    /**
     * Replaces the shared CONTEXT for every helper; values already cached from an earlier context,
     * such as mid, are not recomputed.
     */
    public static void setContext(Context context) {
        CONTEXT = context;
    }

    /**
     * 开屏广告中心化点击上报
     */
    public static final boolean splashPing(Context context, Intent intent) {
        AdCoreLog.d(TAG, "splashPing, context: " + context + ", intent: " + intent);
        if (null != intent && null != context) {
            if ((Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY & intent.getFlags()) != 0) {
                AdCoreLog.d(TAG, "splashPing from History, return false.");
                return false;
            }

            Uri uri = intent.getData();
            AdCoreLog.d(TAG, "splashPing, uri: " + uri);
            if (null != uri) {
                String url = uri.getQueryParameter("ckurl");
                AdCoreLog.d(TAG, "splashPing, ckurl: " + url);
                if (AdCoreUtils.isHttpUrl(url)) {
                    AdCoreUtils.initParams(context);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        AdCoreService2.getInstance().refresh();
                    }
                    SplashPingThread thread = new SplashPingThread(url, context);
                    thread.start();

                    return true;
                } else {
                    AdCoreLog.d(TAG, "splashPing not http url, return false.");
                    return false;
                }
            } else {
                AdCoreLog.d(TAG, "splashPing data is null, return false.");
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 计算文件的MD5 没有找到需要的文件或者无法读取时返回null
     */
    public static String toMd5(File file) {
        if (file.isFile()) {
            MessageDigest digest = null;
            FileInputStream in = null;
            byte buffer[] = new byte[8192];
            int len;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                while ((len = in.read(buffer, 0, 8192)) != -1) {
                    digest.update(buffer, 0, len);
                }
                IoUtils.closeQuietly(in);
            } catch (Exception e) {
                IoUtils.closeQuietly(in);
                return null;
            }
            return AdCoreUtils.toHexString(digest.digest(), "");
        } else {
            return null;
        }
    }

    /**
     * Delegates to AdCoreUtils.urlEncode.
     */
    public static String urlEncode(Object object) {
        return AdCoreUtils.urlEncode(object);
    }

    /**
     * 获得加密的数据
     */
    public static String getEncryptDataStr(String dataJson) {
        return AdCoreUtils.getUserData(dataJson);
    }

    /**
     * Reverse of the LOID_/LOST_ pairs; any ID without a case here, such as LOID_VIDEO_PIC (9),
     * returns null.
     */
    public static String getAdTypeStrByID(int type) {
        switch (type) {
            case LOID_NEWS_FLOW: // 信息流广告
                return TadUtil.LOST_NEWS_FLOW;
            case LOID_FOCUS: // 焦点图广告
                return TadUtil.LOST_FOCUS;
            case LOID_PIC: // 图文广告
                return TadUtil.LOST_PIC;
            case LOID_SPONSORED:
                return TadUtil.LOST_SPONSORED;
            case LOID_BANNER:
                return TadUtil.LOST_BANNER;
            case LOID_POSTER:
                return TadUtil.LOST_POSTER;
            case LOID_DETAIL_BANNER:
                return TadUtil.LOST_DETAIL_BANNER;
            case LOID_STANDBY:
                return TadUtil.LOST_STANDBY;
            case LOID_EXIT:
                return TadUtil.LOST_EXIT;
            case LOID_OUTER_PASTER: // 外部贴片广告
                return TadUtil.LOST_OUTER_PASTER;
            case LOID_LAUNCH_CANVAS: // 悬浮广告
                return TadUtil.LOST_LAUNCH_CANVAS;
            case LOID_SPLASH:// 开屏广告
                return LOST_SPLASH;
            default:
                return null;
        }
    }
}
