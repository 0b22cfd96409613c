/*
 * Holds the parameters of one video ad request and derives from them the play mode, offline state
 * and video format that callers read back. The constructor sets vid and cid, resets defaults and
 * creates a request id, mirroring these into its AdMonitor. Several setters also write into the
 * process-wide AdCoreSessionManager singleton, so the last request configured sets the session's
 * guid, pu, uin and login fields. Call order matters: setCache or setAppInfoMap change playMode,
 * and setOffline and markOffline do nothing unless playMode is already PLAY_CACHE. toJsonString
 * and fromString round-trip only a subset of the fields.
 */
package com.tencent.ads.view;

import android.text.TextUtils;

import com.tencent.adcore.service.AdCoreSessionManager;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.DeviceUtils;
import com.tencent.ads.data.AdConstants;
import com.tencent.ads.service.AdMonitor;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.PingReporter;
import com.tencent.ads.utility.Utils;
import com.tencent.tads.report.VideoAdReporter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class AdRequest {

    /**
     * Strings that setPlayMode matches case-insensitively and that getAppPlayStrategy may return;
     * MODE_CONTROL is the same string as CONTROL.
     */
    public static final String SHORT_VIDEO = "SHORT_VIDEO";         // 短视频
    public static final String NORMAL = "NORMAL";                   // 正常模式
    public static final String CONTROL = "CONTROL";                 // 正常模式下，对照组
    public static final String MODE_CONTROL = AdRequest.CONTROL;    // 不展示广告
    public static final String MODE_CLOSED = "FORCE_CLOSED";        // 广告关闭
    public static final String MODE_TV_NBA = "TV_NBA";              // TV-NBA

    // 播放模式
    public static final int PLAY_NORMAL = 1;                        // 正常模式
    /**
     * Values kept in playMode; PLAY_CACHE is the only mode in which setOffline, markOffline and
     * the isOffline checks act.
     */
    public static final int PLAY_CACHE = 2;                         // 缓存
    /**
     * Stored in playerMode rather than playMode, and getPlayMode returns it in place of playMode
     * whenever it is set.
     */
    public static final int PLAY_CLOSE_AD = 3;                      // 对照组，不显示广告
    public static final int PLAY_SHORT_VIDEO = 4;                   // 短视频
    public static final int PLAY_LONG_VIDEO = 5;                    // 长视频

    public static final int PLAY_WHY_ME = 6;                        // 为什么要看

    public static final int PLAY_NO_RICHMEDIA = 7;                  // TV-NBA / 无富媒体
    public static final int PLAY_LOOP_PRE = 8;
    public static final int PLAY_LOOP = 9;
    public static final int PLAY_DISABLED = 10;
    public static final int PLAY_CLOSED = 11;                       // 广告关闭

    /**
     * Values for mScaleMode; setScaleMode stores any int without checking it against these.
     */
    public static final int PLAYER_SCALE_ORIGINAL_RATIO        = 0x0000;    // 原比例
    public static final int PLAYER_SCALE_BOTH_FULLSCREEN       = 0x0001;    // 两端全屏自适应

    public static final String SCENE_PHONE_CAST = "1"; // 投屏的场景

    private String vid;                             // 视频vid
    private String cid;                             // 视频cid
    private String fmt;                             // 视频清晰度
    private String requestId;                       // 单次请求Id

    /**
     * Changes only when setAdaptor is called with 3, which sets it to "3"; the initial adaptor
     * value of 3 does not change it by itself.
     */
    private String dtype = "1";
    private int adType;                             // 广告类型

    private String uin;                             // 当前uin信息
    private String loginCookie;
    private String guid;
    private String sessionId;

    /**
     * Stays -1 until setPu is called; isVip treats 2 and 6 as VIP.
     */
    private int pu = -1;                            // 用户类型
    private int live = 0;
    /**
     * 0 until markOffline or setOffline runs in cache mode; markOffline writes 1 with network, 2
     * when offline CPM is enabled, otherwise 3.
     */
    private int offline;
    private int playMode = PLAY_NORMAL;             // 播放模式
    /**
     * Separate from playMode so that a control-group flag from setPlayMode("CONTROL") survives
     * later mode changes until "NORMAL" is set.
     */
    private int playerMode = PLAY_NORMAL;           // 播放器模式（是否对照组）
    /**
     * Raw string last passed to setPlayMode, kept even when it is empty or matches no mode.
     */
    private String playModeStr;                     // 播放模式描述

    private int videoDura;                          // 视频时长

    private String platform;                        // 平台

    private String tpid;

    private String phoneCast;

    /* 对外参数 */
    private String aid = "";                        // 应用ID

    private String sdtfrom;

    /* 获取广告相关对象 */
    private Object key = "";                        // 用于获取广告接口的key
    private AdListener adListener;                  // 广告回调函数

    /* 广告数据 */
    private AdResponse adResponse;

    /* 广告请求的附加信息 */
    private Map<String, String> requestInfoMap;

    /* 上报信息 */
    private Map<String, String> reportInfoMap;

    private Map<String, Object> appInfoMap;

    /**
     * Only set through setCache; setPlayMode("NORMAL") reads it to choose PLAY_CACHE.
     */
    private boolean isCached = false;

    private int adaptor = 3;                        // 请求广告类型

    private AdMonitor adMonitor = new AdMonitor();

    /* 是否需要广告的标志 */
    private boolean needAdFlag = true;

    /**
     * -1 means not yet set through setZCIndex or setZCTime.
     */
    private int zcIndex = -1;
    private int zcTime = -1;

    private boolean isPreload = false;  // 是否是预加载
    private boolean lviewRequested;

    private String mobilePfId;

    private VideoAdReporter mAdReporter;

    /**
     * Used both as the initial format and as the replacement when setFmt receives "mp4".
     */
    private static String DEFAULT_FORMAT = "hd";

    /**
     * Built lazily from appInfoMap by getPlayerScenes and then kept.
     */
    private Set<Integer> mPlayerScenes; // 播放器场景

    private int mScaleMode = PLAYER_SCALE_ORIGINAL_RATIO;

    /**
     * adMonitor is created by its field initializer before this body runs, so setVid and setCid
     * can push into it; the request id is generated after initExtra and then copied to the
     * monitor, because initRequestId alone does not update it.
     */
    public AdRequest(String vid, String cid, int adType) {
        this.adType = adType;
        setVid(vid);
        setCid(cid);
        initExtra();
        initRequestId();
        adMonitor.setRequestId(requestId);
    }

    /**
     * Starts from empty vid and cid with adType 1 and applies only the keys present, through the
     * normal setters, so loginCookie, guid and pu also update AdCoreSessionManager. A null string,
     * bad JSON or a wrongly typed value yields null. Since JSONObject.put drops keys whose value
     * is null, fields that were null in toJsonString are absent here and keep their defaults.
     */
    public static AdRequest fromString(String json) {
        AdRequest request = null;
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                request = new AdRequest("", "", 1);
                if (jsonObject.has("adType")) {
                    request.setAdType(jsonObject.getInt("adType"));
                }
                if (jsonObject.has("uin")) {
                    request.setUin(jsonObject.getString("uin"));
                }
                if (jsonObject.has("loginCookie")) {
                    request.setLoginCookie(jsonObject.getString("loginCookie"));
                }
                if (jsonObject.has("fmt")) {
                    request.setFmt(jsonObject.getString("fmt"));
                }
                if (jsonObject.has("sdtfrom")) {
                    request.setSdtfrom(jsonObject.getString("sdtfrom"));
                }
                if (jsonObject.has("platform")) {
                    request.setPlatform(jsonObject.getString("platform"));
                }
                if (jsonObject.has("pu")) {
                    request.setPu(jsonObject.getInt("pu"));
                }
                if (jsonObject.has("guid")) {
                    request.setGuid(jsonObject.getString("guid"));
                }
            } catch (Throwable t) {
                request = null;
                t.printStackTrace();
            }
        }
        return request;
    }

    /**
     * Splits the cookie on ";" and each part on "=", keeping only parts with exactly two pieces,
     * so a value containing "=" is skipped. Keys match by suffix in the order skey, openid,
     * oauth_consumer_key, appid, and a later match overwrites an earlier one. Example: "uin=o1;
     * skey=ab; appid=7" gives skey "ab", appid "7" and empty openid and oauth key. All four values
     * are written even when not found, so a null cookie clears them in the session.
     */
    public static void handleLoginCookie(String loginCookie) {
        // 从 loginCookie 中解析出 skey、openid 等登录参数
        String skey = "";
        String openid = "";
        String oauth_consumer_key = "";
        String appid = "";
        try {
            if (loginCookie != null) {
                for (String str : loginCookie.split(";")) {
                    String[] values = str.split("=");
                    if (values.length == 2  && values[0] != null) {
                        if(values[0].endsWith("skey")){
                            skey = values[1];
                        } else if (values[0].endsWith("openid")) {
                            openid =  values[1];
                        } else if (values[0].endsWith("oauth_consumer_key")) {
                            oauth_consumer_key = values[1];
                        }else if (values[0].endsWith("appid")) {
                            appid = values[1];
                        }
                    }
                }
            }
        } catch (Throwable t) {
        }

        AdCoreSessionManager.getInstance().setSkey(skey);
        AdCoreSessionManager.getInstance().setOpenId(openid);
        AdCoreSessionManager.getInstance().setOauthConsumerKey(oauth_consumer_key);
        AdCoreSessionManager.getInstance().setAppId(appid);
    }

    /**
     * Resets format, modes, platform, aid, guid and cache flag; guid is set directly here and not
     * pushed to AdCoreSessionManager.
     */
    private void initExtra() {
        fmt = DEFAULT_FORMAT;
        playMode = PLAY_NORMAL;
        playerMode = PLAY_NORMAL;
        platform = AdConstants.ID_10603;
        aid = "";
        guid = "";
        isCached = false;
    }

    /**
     * Applies the app's PLAY_STRATEGY only when it is a String; any other type leaves the play
     * mode as it is.
     */
    private void udpatePlayMode() {
        Object playStrategey = getAppStrategy("PLAY_STRATEGY");
        if (playStrategey instanceof String) {
            setPlayMode(String.valueOf(playStrategey));
        }
    }

    /**
     * Replaces the previous contents instead of merging, unlike setRequestInfoMap and
     * setReportInfoMap. A null or empty map leaves it empty and skips the play-mode update;
     * exceptions from copying or from setPlayMode are swallowed.
     */
    public void setAppInfoMap(Map<String, Object> appInfoMap) {
        if (this.appInfoMap == null) {
            this.appInfoMap = new HashMap<String, Object>();
        } else {
            this.appInfoMap.clear();
        }
        if (!Utils.isEmpty(appInfoMap)) {
            try {
                this.appInfoMap.putAll(appInfoMap);
                udpatePlayMode();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Whitelists strategies; any other string or non-String value gives NORMAL. The list differs
     * from setPlayMode: "LOOP" returns NORMAL here although setPlayMode maps it to PLAY_LOOP,
     * while "VR_VIDEO" passes here but setPlayMode has no branch for it.
     */
    public String getAppPlayStrategy() {
        String playStrategy;
        Object strategy = getAppStrategy("PLAY_STRATEGY");
        if (strategy instanceof String) {
            String localStrategy = String.valueOf(strategy);
            if (localStrategy.equals(AdRequest.SHORT_VIDEO)
                    || localStrategy.equals("LONG_VIDEO")
                    || localStrategy.equals("WHY_ME_DETAIL_VIDEO")
                    || localStrategy.equals(AdRequest.MODE_TV_NBA) /* TV */
                    || localStrategy.equals("VERTICAL_VIDEO") /* 竖直视频 */
                    || localStrategy.equals("VR_VIDEO") /* VR视频 */
                    || localStrategy.equals("MULTI_CAMERA_VIDEO") /* 多机位视频 */
                    || localStrategy.equals("HOT_SPOT_LIVE") /* 文娱 -LIve热区 */
                    || localStrategy.equals("HOT_SPOT_NORMAL") /* 文娱-普通热区 */
                    || localStrategy.equals("NO_AD_REQUEST")/*总开关：不发送请求 */
                    ) {
                playStrategy = localStrategy;
            } else {
                playStrategy = AdRequest.NORMAL;
            }
        } else {
            playStrategy = AdRequest.NORMAL;
        }
        return playStrategy;
    }

    /**
     * Returns null when appInfoMap is null or empty, so callers must check the type of the result.
     */
    public Object getAppStrategy(final String key) {
        if (Utils.isEmpty(appInfoMap)) {
            return null;
        }
        return appInfoMap.get(key);
    }

    /**
     * 添加请求附加信息
     *
     * @param key   KEY 值
     * @param value VALUE 值
     */
    public void addRequestInfoMap(final String key, final String value) {
        // The map is created on first use; a repeated key overwrites the earlier value.
        if (requestInfoMap == null) {
            requestInfoMap = new HashMap<String, String>();
        }
        requestInfoMap.put(key, value);
    }

    /**
     * Returns a new id without storing it; if UUID creation throws, the fallback joins the current
     * millis, device id and a random double with "_" and reports the exception under that id.
     */
    public String generateRequestId() {
        String requestId;
        try {
            requestId = UUID.randomUUID().toString();
        } catch (Throwable t) {
            requestId = System.currentTimeMillis()
                    + "_"
                    + DeviceUtils.getDeviceId()
                    + "_"
                    + String.valueOf(Math.random());
            PingReporter.reportException(t, requestId);
        }
        return requestId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public AdMonitor getAdMonitor() {
        return adMonitor;
    }

    public VideoAdReporter getAdReporter() {
        return mAdReporter;
    }

    public AdResponse getAdResponse() {
        return adResponse;
    }

    public int getAdType() {
        return adType;
    }

    public int getAdaptor() {
        return adaptor;
    }

    public String getAid() {
        return aid;
    }

    public String getCid() {
        return cid;
    }

    public String getDtype() {
        return dtype;
    }

    /**
     * On the TV app with adType 4 the TZC default definition from AdStrategyManager decides;
     * otherwise the TL default decides. When the strategy value is auto the stored fmt is
     * returned, in either app branch; otherwise the strategy value's toString() replaces it.
     */
    public String getFmt() {
        if (AdCoreSetting.getApp() == AdCoreSetting.APP.TV && adType == 4) {
            Enum tzcDef = AdStrategyManager.getInstance().getDefaultTZCDef();
            if (tzcDef == AdStrategyManager.Def.auto) {
                return fmt;
            }
            return tzcDef.toString();
        } else {
            Enum tlDef = AdStrategyManager.getInstance().getDefaultTLDef();
            if (tlDef == AdStrategyManager.Def.auto) {
                AdCoreSetting.APP app = AdCoreSetting.getApp();
                if (app == AdCoreSetting.APP.TV) {
                    return fmt;
                }
                return fmt;
            } else {
                return tlDef.toString();
            }
        }
    }

    public String getGuid() {
        return guid;
    }

    public Object getKey() {
        return key;
    }

    public int getLive() {
        return live;
    }

    public String getLoginCookie() {
        return loginCookie;
    }
    
    public int getOffline() {
        return offline;
    }
    
    public String getPhoneCast() {
        return phoneCast;
    }
    
    public String getPlatform() {
        return platform;
    }
    
    /**
     * A control-group playerMode overrides playMode, so callers see PLAY_CLOSE_AD even when
     * playMode is PLAY_CACHE.
     */
    public int getPlayMode() {
        if (playerMode == PLAY_CLOSE_AD) {
            return playerMode;
        }
        return playMode;
    }
    
    public String getPlayModeStr() {
        return playModeStr;
    }
    
    public int getPu() {
        return pu;
    }
    
    public Map<String, String> getReportInfoMap() {
        return reportInfoMap;
    }
    
    public String getRequestId() {
        return requestId;
    }
    
    public Map<String, String> getRequestInfoMap() {
        return requestInfoMap;
    }
    
    public String getSdtfrom() {
        return sdtfrom;
    }
    
    /**
     * Looks up only when both the key and the map are non-empty, then passes the result through
     * Utils.nonNullString.
     */
    public String getSingleRequestInfo(final String key) {
        String value = null;
        if (!TextUtils.isEmpty(key) && !Utils.isEmpty(requestInfoMap)) {
            value = requestInfoMap.get(key);
        }
        return Utils.nonNullString(value);
    }
    
    public String getTpid() {
        return tpid;
    }
    
    public String getUin() {
        return uin;
    }
    
    public String getVid() {
        return vid;
    }
    
    public int getVideoDura() {
        return videoDura;
    }
    
    public int getZCIndex() {
        return zcIndex;
    }
    
    public int getZCTime() {
        return zcTime;
    }
    
    /**
     * Only the field changes here; the constructor copies the id to adMonitor separately, and
     * setRequestId updates both.
     */
    public void initRequestId() {
        requestId = generateRequestId();
    }
    
    public boolean isCached() {
        return isCached;
    }
    
    /**
     * Example: playMode PLAY_CACHE, adType 9 and offline 2 gives true; offline 1 (network present)
     * gives false for any adType.
     */
    public boolean isOfflineAd() {
        return playMode == AdRequest.PLAY_CACHE
                && (adType == 1 || adType == 9)
                && (offline == 2 || offline == 3);
    }
    
    /**
     * Offline 3 is the no-network case with offline CPM disabled, as set by markOffline.
     */
    public boolean isOfflineCPD() {
        return playMode == AdRequest.PLAY_CACHE
                && offline == 3
                && adType == 1;
    }
    
    /**
     * Offline 2 is the no-network case with offline CPM enabled.
     */
    public boolean isOfflineCPM() {
        return playMode == AdRequest.PLAY_CACHE
                && offline == 2
                && adType == 1;
    }
    
    public boolean isPlayCacheVideo() {
        return playMode == PLAY_CACHE;
    }
    
    public boolean isPlayCacheVideoOffline() {
        return playMode == PLAY_CACHE && offline == 3;
    }
    
    /**
     * Uses getPlayMode, so a control-group request returns early even in cache mode. Network
     * availability wins over the CPM switch; only the offline 3 case records the video duration in
     * the monitor, so setVideoDura must run before this to be included.
     */
    public void markOffline() {
        if (getPlayMode() != AdRequest.PLAY_CACHE) {
            return;
        }
        if (DeviceUtils.isNetworkAvailable()) {
            setOffline(1);
        } else if (DeviceUtils.isOfflineCpmEnabled()) {
            setOffline(2);
        } else {
            getAdMonitor().setVideoDuration((long) getVideoDura());
            setOffline(3);
        }
    }
    
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
    
    public void setAdMonitor(AdMonitor adMonitor) {
        this.adMonitor = adMonitor;
    }

    public void setAdReporter(VideoAdReporter adReporter) {
        this.mAdReporter = adReporter;
    }

    public void setAdResponse(AdResponse adResponse) {
        this.adResponse = adResponse;
    }
    
    public void setAdType(int adType) {
        this.adType = adType;
    }

    /**
     * 设置请求广告类型
     *
     * @param kind 请求类型
     */
    public void setAdaptor(int kind) {
        adaptor = kind;
        adMonitor.setAdaptor(adaptor);
        if (adaptor == 3) {
            setDtype("3");
        }
    }
    
    public void setAid(String aid) {
        this.aid = aid;
    }
    
    /**
     * Switches to PLAY_CACHE only from PLAY_NORMAL; passing false afterwards does not switch back,
     * and offline state is not computed here.
     */
    public void setCache(boolean isCached) {
        this.isCached = isCached;
        /* 缓存标志为true且为正常模式时，按缓存视频进行请求 */
        if (isCached && playMode == PLAY_NORMAL) {
            playMode = PLAY_CACHE;
        }
    }
    
    /**
     * Null becomes "" so the monitor and getCid never see null.
     */
    public void setCid(String cid) {
        if (cid == null) {
            this.cid = "";
        } else {
            this.cid = cid;
        }
        adMonitor.setCoverId(this.cid);
    }

    public void setDtype(String dtype) {
        this.dtype = dtype;
    }
    
    /**
     * Empty input is ignored and "mp4" in any case becomes DEFAULT_FORMAT.
     */
    public void setFmt(String fmt) {
        if (!TextUtils.isEmpty(fmt)) {
            if (fmt.equalsIgnoreCase("mp4")) {
                this.fmt = DEFAULT_FORMAT;
            } else {
                this.fmt = fmt;
            }
        }
    }
    
    /**
     * Also sets the session guid, including null.
     */
    public void setGuid(String guid) {
        this.guid = guid;
        AdCoreSessionManager.getInstance().setGuid(guid);
    }

    public void setKey(Object key) {
        AdCoreLog.v("setKey: " + key);
        this.key = key;
    }

    public void setLive(int live) {
        this.live = live;
        adMonitor.setLive(this.live);
    }

    private String liveSpotMsg;

    public String getLiveSpotMsg() {
        return liveSpotMsg;
    }

    public void setLiveSpotMsg(String liveSpotMsg) {
        this.liveSpotMsg = liveSpotMsg;
    }

    /**
     * Stores the raw cookie in the session and then parses its parts into session fields through
     * handleLoginCookie.
     */
    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;

        /* 新的AdCore */
        AdCoreSessionManager.getInstance().setLoginCookie(loginCookie);
        handleLoginCookie(loginCookie);
    }

    /**
     * Only strings longer than one character reach the session; nothing is kept on this object.
     */
    public void setMid(String mid) {
        if (mid != null && mid.length() > 1) {
            AdCoreSessionManager.getInstance().setMid(mid);
        }
    }

    public boolean getNeedAdFlag() {
        return needAdFlag;
    }

    public void setNeedAdFlag(boolean needAdFlag) {
        this.needAdFlag = needAdFlag;
    }

    /**
     * Ignored unless playMode is PLAY_CACHE; when stored it is also sent to the monitor as a
     * string.
     */
    public void setOffline(int offline) {
        if (playMode == PLAY_CACHE) {
            this.offline = offline;
            adMonitor.setOffline(String.valueOf(offline));
        }
    }

    public void setPhoneCast(String phoneCast) {
        this.phoneCast = phoneCast;
    }

    /**
     * Empty or null values keep the current platform.
     */
    public void setPlatform(String platForm) {
        if (!TextUtils.isEmpty(platForm)) {
            this.platform = platForm;
        }
    }

    /**
     * NORMAL clears the control flag and picks PLAY_CACHE only if cached, but does not reset
     * another mode such as PLAY_SHORT_VIDEO back to PLAY_NORMAL. CONTROL sets only playerMode;
     * unmatched strings change nothing but playModeStr. markOffline always runs last. Example:
     * isCached true, "normal", no network, CPM off gives playMode PLAY_CACHE and offline 3.
     */
    public void setPlayMode(String playMode) {
        if (!TextUtils.isEmpty(playMode)) {
            if (playMode.equalsIgnoreCase(AdRequest.NORMAL)) { /* 普通模式 */
                this.playerMode = PLAY_NORMAL;
                if (isCached) {
                    this.playMode = PLAY_CACHE;
                }
            } else if (playMode.equalsIgnoreCase(AdRequest.SHORT_VIDEO)) { /* 短视频*/
                this.playMode = PLAY_SHORT_VIDEO;
            } else if (playMode.equalsIgnoreCase(AdRequest.CONTROL)) { /* 对照组，不显示广告*/
                this.playerMode = PLAY_CLOSE_AD;
            } else if (playMode.equalsIgnoreCase("LONG_VIDEO")) { /*长视频*/
                this.playMode = PLAY_LONG_VIDEO;
            } else if (playMode.equalsIgnoreCase("WHY_ME_DETAIL_VIDEO")) { /*为什么要看*/
                this.playMode = PLAY_WHY_ME;
            } else if (playMode.equalsIgnoreCase(AdRequest.MODE_TV_NBA) || playMode.equalsIgnoreCase("NO_RICHMEDIA")) {
                this.playMode = PLAY_NO_RICHMEDIA;
            } else if (playMode.equalsIgnoreCase("LOOP_PRE")) {
                this.playMode = PLAY_LOOP_PRE;
            } else if (playMode.equalsIgnoreCase("LOOP")) {
                this.playMode = PLAY_LOOP;
            } else if (playMode.equalsIgnoreCase("DISABLED")) {
                this.playMode = PLAY_DISABLED;
            } else if (playMode.equalsIgnoreCase(AdRequest.MODE_CLOSED)) {
                this.playMode = PLAY_CLOSED;
            }
        }
        this.playModeStr = playMode;

        markOffline();
    }

    public void setPreload(boolean isPreload) {
        this.isPreload = isPreload;
    }

    public boolean isPreload() {
        return this.isPreload;
    }

    /**
     * Written to this object, the monitor and the session.
     */
    public void setPu(int pu) {
        this.pu = pu;
        adMonitor.setPu(this.pu);

        /* 新的AdCore */
        AdCoreSessionManager.getInstance().setPu(pu);
    }
    
    /**
     * Merges into the existing map; a null argument is ignored and keys already present are
     * overwritten.
     */
    public void setReportInfoMap(Map<String, String> reportInfoMap) {
        if (reportInfoMap == null) {
            return;
        }
        if (this.reportInfoMap == null) {
            this.reportInfoMap = new HashMap<String, String>();
        }
        this.reportInfoMap.putAll(reportInfoMap);
    }
    
    /**
     * Keeps the monitor's request id in step with this object.
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
        adMonitor.setRequestId(requestId);
    }
    
    /**
     * Merges like setReportInfoMap; null is ignored.
     */
    public void setRequestInfoMap(Map<String, String> requestInfoMap) {
        if (requestInfoMap == null) {
            return;
        }
        if (this.requestInfoMap == null) {
            this.requestInfoMap = new HashMap<String, String>();
        }
        this.requestInfoMap.putAll(requestInfoMap);
    }
    
    public void setSdtfrom(String sdtfrom) {
        this.sdtfrom = sdtfrom;
    }
    
    public void setTpid(String tpid) {
        this.tpid = tpid;
    }
    
    /**
     * Empty or null uin is ignored, keeping the previous value here and in the session.
     */
    public void setUin(String uin) {
        if (TextUtils.isEmpty(uin)) {
            return;
        }
        this.uin = uin;
        /* 新的AdCore */
        AdCoreSessionManager.getInstance().setUin(uin);
    }
    
    /**
     * Also sets the monitor's vid.
     */
    public void setVid(String vid) {
        this.vid = vid;
        adMonitor.setMvid(vid);
    }
    
    //设置当前视频播放的时长
    public void setVideoDura(int videoDura) {
        AdCoreLog.d("setVideoDura: " + videoDura);
        this.videoDura = videoDura;
    }

    public void setZCIndex(int index) {
        AdCoreLog.v("setZCIndex: " + index);
        zcIndex = index;
    }
    
    public void setZCTime(int time) {
        AdCoreLog.v("setZCTime: " + time);
        zcTime = time;
    }
    
    /**
     * Writes the raw fmt field, not getFmt, and only the keys fromString reads; null fields are
     * left out by JSONObject.put, and null is returned if serialization throws.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("adType", adType);
            jsonObject.put("uin", uin);
            jsonObject.put("loginCookie", loginCookie);
            jsonObject.put("fmt", fmt);
            jsonObject.put("sdtfrom", sdtfrom);
            jsonObject.put("platform", platform);
            jsonObject.put("pu", pu);
            jsonObject.put("guid", guid);
            return jsonObject.toString();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Prints the raw playMode field, so a control-group request shows its underlying mode rather
     * than PLAY_CLOSE_AD.
     */
    @Override
    public String toString() {
        return "AdRequest["
                + "vid=" + vid
                + ",cid=" + cid
                + ",fmt=" + fmt
                + ",id=" + requestId
                + ",dtype=" + dtype
                + ",adType=" + adType
                + ",uin=" + uin
                + ",guid=" + guid
                + ",loginCookie=" + loginCookie
                + ",pu=" + pu
                + ",live=" + live
                + ",playMode=" + playMode
                + ",vDura=" + videoDura
                + ",offline=" + offline
                + ",appInfoMap=" + appInfoMap
                + ",requestInfoMap=" + requestInfoMap
                + ",reportInfoMap=" + reportInfoMap
                + "]";
    }

    public String getMobilePfId() {
        return mobilePfId;
    }

    public void setMobilePfId(String mobilePfId) {
        this.mobilePfId = mobilePfId;
    }

    /**
     * A numeric VOLUME_STRATEGY string from appInfoMap overwrites the field on every call, so it
     * takes precedence over setVolumeStatus; otherwise the last set value, 0 by default, is
     * returned.
     */
    public int getVolumeStatus() {
        Object vstatus = getAppStrategy("VOLUME_STRATEGY");
        if (vstatus instanceof String) {
            String volumeStatus = (String) vstatus;
            if (Utils.isNumeric(volumeStatus)) {
                this.volumeStatus = Integer.parseInt(volumeStatus);
            }
        }
        return volumeStatus;
    }

    public void setVolumeStatus(int volumeStatus) {
        this.volumeStatus = volumeStatus;
    }

    public void setLviewRequested(boolean lviewRequested) {
        this.lviewRequested = lviewRequested;
    }

    /**
     * Returns the flag stored by setLviewRequested.
     */
    public boolean isLivewRequested() {
        return lviewRequested;
    }

    private int volumeStatus;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
    public String getSessionId() {
        return sessionId;
    }

    public int getScaleMode() {
        return mScaleMode;
    }

    public void setScaleMode(int scaleMode) {
        mScaleMode = scaleMode;
    }

    /**
     * Reads through getPu, so an unset pu of -1 is not VIP.
     */
    public boolean isVip() {
        return getPu() == 2 || getPu() == 6;
    }

    /**
     * Reads "previd" from requestInfoMap through getSingleRequestInfo.
     */
    public String getPrevid() {
        return getSingleRequestInfo("previd");
    }

    /**
     * Builds the set once from the "ott_ad_scene_key" List in appInfoMap, keeping only Integer
     * elements; it stays null when no map is set or the value is not a List.
     */
    public Set<Integer> getPlayerScenes() {
        if (mPlayerScenes == null && appInfoMap != null) {
            Object scenes = appInfoMap.get("ott_ad_scene_key");
            if (scenes instanceof List) {
                List list = (List) scenes;
                mPlayerScenes = new HashSet<Integer>(list.size());
                for (Object scene : list) {
                    if (scene instanceof Integer) {
                        mPlayerScenes.add((Integer) scene);
                    }
                }
            }
        }
        return mPlayerScenes;
    }

}
