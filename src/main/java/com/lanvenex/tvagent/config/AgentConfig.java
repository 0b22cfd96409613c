/*
 * Holds the agent's global configuration as static state. Most getters resolve a value in order:
 * an injected AppInfoProvider or AppConfigReader, then a cached static field, then ConfigManager2
 * through getConfigValue, then an ini file in assets loaded once into the shared Properties, then
 * a literal default. Device fields for the QUA query string come from Build, reflected
 * SystemProperties and vendor ROM detection; they are URL-encoded, cached and joined by buildQua.
 * Small values persist in the tv_agent_helper store returned by getPrefs. init stores the context,
 * registers a listener that refreshes the video cookie, and sends three broadcasts to the default
 * video package.
 */
package com.lanvenex.tvagent.config;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lanvenex.aiagent.base.data.StringUtils;
import com.lanvenex.aiagent.base.device.DeviceInfoCache;
import com.lanvenex.aiagent.base.log.ElapsedTimeLogger;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.net.NetworkUtils;
import com.lanvenex.aiagent.base.net.UrlRewriter;
import com.lanvenex.aiagent.base.thread.ThreadPools;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.tvagent.ability.voiceprint.VoicePrintManager;
import com.lanvenex.tvagent.app.AppConfigReader;
import com.lanvenex.tvagent.app.AppInfoProvider;
import com.lanvenex.tvagent.app.VoiceAgentMode;
import com.lanvenex.tvagent.http.UrlHelper;
import com.lanvenex.tvagent.prefs.RemoteSharedPrefs;
import com.lanvenex.tvagent.util.app.AppChangeListener;
import com.lanvenex.tvagent.util.app.AppManager;
import com.lanvenex.tvagent.util.guid.GuidCallback;
import com.lanvenex.tvagent.util.guid.GuidManager;
import com.lanvenex.tvagent.voice.VoiceRecognizerManager;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;
import com.tencent.qqliveaudiobox.hook.MMKVPoolManager;
import com.tencent.smartscreen.video.config.item.HookSpConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

/**
 * AI Agent 全局配置管理类。
 *
 * <p>统一管理应用运行所需的各项参数，包括：</p>
 * <ul>
 *   <li>应用信息：包名、版本号、应用 Scheme 等</li>
 *   <li>设备信息：厂商、型号、屏幕分辨率、ROM 类型等</li>
 *   <li>服务地址：视频服务、语音服务、日志上报等域名</li>
 *   <li>运行参数：QUA、GUID、渠道 ID 等</li>
 *   <li>视频模式</li>
 * </ul>
 *
 * <p>配置项读取顺序：注入的 provider &gt; ConfigManager2 &gt; 本地配置文件 &gt; 默认值</p>
 */
public class AgentConfig {

    // ======================== 缓存的配置值 ========================
    private static String voiceAppId;
    /**
     * Starts null, so getBeaconAppKey uses the configured key until setBeaconKeyOverride stores a
     * non-empty value; the override itself is never written to prefs.
     */
    private static String beaconKeyOverride;
    /**
     * omgId and omgBizId use null, not empty, as the unread marker. After the first read even an
     * empty string is cached, so later writes to the omg_id or omg_biz_id pref keys are not seen
     * by this process.
     */
    private static String omgId;
    private static String omgBizId;

    // ======================== 应用信息回调 ========================
    private static AppInfoProvider appInfoProvider;
    /**
     * When set, getVoiceDomain, getLicenseTag, getPr, getPt, getVoiceAppId, getRunEnv,
     * getVideoDomain, getVoiceDomainResolved, getVideoDomainDefault and getChannelId return its
     * values directly and skip their cached fields and the ini file.
     */
    private static AppConfigReader appConfigProvider;

    // ======================== 本地配置（来自 agent_config.ini） ========================
    private static final Properties properties = new Properties();

    /**
     * Set by init or setContext, or filled from AppContextHolder by getContext. getNetId and
     * getModel read this field directly rather than through getContext, so they pass whatever it
     * holds at that moment.
     */
    private static Context context = null;

    // ======================== 应用基础信息 ========================
    private static String appLabel = "";
    /**
     * versionName and versionCode are filled together by whichever of getVersionName or
     * getVersionCode reads PackageInfo first; empty and -1 mark the unread state.
     */
    private static String versionName = "";
    private static int versionCode = -1;

    // ======================== 应用 Scheme ========================
    private static String appScheme = "";

    // ======================== QUA 相关 ========================
    private static String pr = "";
    /**
     * Empty means unread. getPr and getPt repeat the config lookup on every call for as long as
     * the resolved value stays empty.
     */
    private static String pt = "";
    /**
     * -1 until getChannelId runs. That method stores 10009 before opening the channel file, so a
     * missing or malformed file leaves 10009 cached.
     */
    private static int channelId = -1;
    /**
     * encodedQua and qua are written by buildQua for the encoded and plain forms. getQua returns
     * them once non-empty, and a direct buildQua call overwrites them.
     */
    private static String encodedQua = "";
    private static String qua = "";
    private static String playerTag = "";
    private static String hostAddress = "";
    private static String customAppTag = "";
    /**
     * -1 means detection has not run. detectVRomType assigns a value of 0 to 7 once, and later
     * calls reuse it.
     */
    private static int vRomType = -1;
    /**
     * encodedDeviceModel, encodedModel, encodedBoard and encodedManufacturer hold already
     * URL-encoded values, so buildQua appends them without encoding them again.
     */
    private static String encodedDeviceModel = "";
    private static String encodedModel = "";
    private static String encodedBoard = "";
    private static String encodedManufacturer = "";
    /**
     * Hold the raw configured host. resolveUrl is applied on each return and its result is not
     * stored, so UrlRewriter always receives the raw value.
     */
    private static String videoDomain = "";
    private static String voiceDomain = "";
    private static String licenseTag = "";
    /**
     * -1 is the only unread marker for getRunEnv.
     */
    private static int runEnv = -1;
    private static String defaultVideoPackage = "";
    /**
     * These three are written by fetchRemoteVideoCookie and fetchRemoteVideoQua, which may run on
     * the IO pool. volatile makes the new values visible to getters on other threads.
     */
    private static volatile String remoteVideoQua = "";
    private static volatile String remoteEncodedQua = "";
    private static volatile String remoteVideoCookie = "";

    // ======================== 视频模式 ========================
    private static int videoMode = -1;
    private static int videoModeSaved = -1;

    // ======================== Beacon 配置 ========================
    private static String beaconAppKey = "";
    /**
     * Caches for the beacon hosts before UrlRewriter is applied. Each is filled once its lookup
     * yields a non-empty string.
     */
    private static String beaconPolicyDomain = "";
    private static String beaconLogDomain = "";

    // ======================== 内部状态 ========================
    private static boolean initialized = false;
    /**
     * Mirrors the last value passed to setChildVarifyType, which also persists it under
     * child_varify_type.
     */
    private static String childVarifyType = "";
    /**
     * Empty until isDismissScreenSaverEnable reads it. The "0" default is non-empty, so after the
     * first call the ini file is not read again for this flag.
     */
    private static String dismissScreenSaver = "";

    /** 应用变更监听器，默认视频包变更时刷新 Cookie */
    private static AppChangeListener appChangeListener = new AppChangeListener() {
        @Override
        public void onAppChanged(String packageName) {
            // Only a change to the package named by getDefaultVideoPackage triggers a refresh.
            // getRemoteVideoCookie(true) schedules the read on the IO pool, and its return value
            // is ignored here.
            if (TextUtils.equals(packageName, getDefaultVideoPackage())) {
                Logger2.error("TVAgentHelper", "Default video package changed, update cookie");
                getRemoteVideoCookie(true);
            }
        }
    };

    /**
     * 获取默认语音服务域名。
     *
     * @return 语音服务域名地址
     */
    public static String getVoiceDomain() {
        // Unlike getVoiceDomainResolved, this always uses the VOICE_DOMAIN_DEFAULT key and the
        // default license host. It caches nothing, so every call runs the lookup chain again.
        AppConfigReader ap = appConfigProvider;
        if (ap != null) {
            return resolveUrl(ap.getStringValue("VOICE_DOMAIN_DEFAULT"));
        }
        return resolveUrl(getConfigValue("VOICE_DOMAIN_DEFAULT", LicenseDomain.DEFAULT.getVoiceHost()));
    }

    /**
     * 设置 SharedPreferences 字符串值（tv_agent_helper）。
     *
     * @param key   键名
     * @param value 字符串值
     */
    public static void setPrefString(String key, String value) {
        // Every tv_agent_helper read and write goes through getPrefs with mode 0, so the
        // HookSpConfig hook switch applies to all of them.
        SharedPreferences sp = getPrefs(getContext(), "tv_agent_helper", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 获取设备名称（经 URL 编码），ROM 类型为 2 时使用系统型号。
     *
     * @return 设备名称（URL 编码后）
     */
    public static String getDeviceModel() {
        // Computed once and reused. A type 2 ROM reports the DeviceInfoMonitor model and any other
        // type reports Build.DEVICE, both UTF-8 URL-encoded; the result is the DV field of the
        // QUA.
        if (TextUtils.isEmpty(encodedDeviceModel)) {
            detectVRomType();
            if (vRomType == 2) {
                try {
                    encodedDeviceModel = URLEncoder.encode(DeviceInfoMonitor.getModel(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    encodedDeviceModel = URLEncoder.encode(Build.DEVICE, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return encodedDeviceModel;
    }

    /**
     * Calls the hidden SystemProperties.set through reflection, passing the Class object as
     * receiver, which a static method ignores. Any exception from lookup or invocation is printed
     * and swallowed, so the caller gets no signal of failure.
     */
    public static void setSystemProperty(String key, String value) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method setMethod = clazz.getDeclaredMethod("set", String.class, String.class);
            setMethod.invoke(clazz, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a provider, the key is the Ethernet MAC address from NetworkUtils, read fresh on
     * each call.
     */
    public static String getAppKey() {
        AppInfoProvider cb = appInfoProvider;
        if (cb != null) {
            return cb.getAppKey();
        }
        return NetworkUtils.getEthernetMacAddress();
    }

    /**
     * 设置视频模式并持久化到 SharedPreferences。
     *
     * @param mode 视频模式值
     */
    public static void setVideoMode(int mode) {
        // Updates the in-memory mode and persists it under video_multi_mode, the key
        // getVideoModeValue reads when the mode is still -1.
        Logger2.info("TVAgentHelper", "setVideoMode : " + mode);
        videoMode = mode;
        setPrefInt("video_multi_mode", mode);
    }

    /**
     * A provider's getAppId serves as the GUID. Otherwise GuidManager's getGuid supplies it,
     * whereas getDeviceId reads only GuidManager's cache.
     */
    public static String getGuid() {
        AppInfoProvider cb = appInfoProvider;
        if (cb != null) {
            return cb.getAppId();
        }
        return GuidManager.getInstance().getGuid();
    }

    /**
     * 将版本号字符串拆分为主版本号和次版本号。
     *
     * @param version 完整版本号，如 "7.0.0.1"
     * @return 数组 [主版本号, 次版本号]
     */
    public static String[] splitVersion(String version) {
        String primary;
        String secondary;

        String[] parts = version.split("\\.");
        if (parts.length > 3) {
            // 版本号由多段组成，取前三段为主版本号，第四段为次版本号
            primary = parts[0] + "." + parts[1] + "." + parts[2];
            secondary = parts[3];
        } else {
            primary = version;
            secondary = "0";
        }
        return new String[]{primary, secondary};
    }

    /**
     * 异步请求设备 GUID。如果已通过 AppInfoProvider 提供 GUID，则立即返回。
     *
     * @param callback GUID 获取结果回调
     */
    public static void requestGuid(GuidCallback callback) {
        // With a provider, the callback runs at once on the caller's thread and reports success
        // only when the id is non-empty. Without one, the callback, even null, is handed to
        // GuidManager as is.
        AppInfoProvider cb = appInfoProvider;
        if (cb != null) {
            String guid = cb.getAppId();
            if (callback != null) {
                callback.onGuidResult(!TextUtils.isEmpty(guid), guid);
            }
            return;
        }
        // 无外部 AppInfoProvider 时，使用本地 GuidManager 异步获取
        GuidManager.getInstance().getGuidAsync(callback);
    }

    /**
     * Unlike getGuid, the fallback reads GuidManager's cached value through getGuidFromCache
     * rather than getGuid.
     */
    public static String getDeviceId() {
        AppInfoProvider cb = appInfoProvider;
        if (cb != null) {
            return cb.getAppId();
        }
        return GuidManager.getInstance().getGuidFromCache();
    }

    /**
     * 从 SharedPreferences 读取整型值（tv_agent_helper）。
     *
     * @param key          键名
     * @param defaultValue 默认值
     * @return 读取到的值，读取失败时尝试从全部偏好中提取
     */
    public static int getPrefInt(String key, int defaultValue) {
        // getPrefs does not read its context argument; it picks the store by file name, so passing
        // getContext here only logs it.
        SharedPreferences sp = getPrefs(getContext(), "tv_agent_helper", 0);
        Logger2.debug("TVAgentHelper", "getContext() =" + getContext());
        try {
            return sp.getInt(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            // 类型不匹配时，按原值的类型转换
            Object val = sp.getAll().get(key);
            // Reached when the key holds another type and getInt throws. The raw value is coerced:
            // "12" gives 12, 3.9f gives 3, true gives 1, and anything else gives 0, not
            // defaultValue. A non-numeric string makes parseInt throw NumberFormatException to the
            // caller.
            if (val instanceof String) {
                return Integer.parseInt(val.toString());
            } else if (val instanceof Float) {
                return (int) ((Float) val).floatValue();
            } else {
                if (val instanceof Boolean) {
                    return ((Boolean) val) ? 1 : 0;
                }
                return 0;
            }
        }
    }

    /**
     * 获取 LicenseTag，有 AppConfigReader 时从其读取。
     *
     * @return LicenseTag 标识
     */
    public static String getLicenseTag() {
        // The tag picks the host through LicenseDomain.fromTag in the type 2 domain lookups. An
        // empty result is looked up again on the next call.
        AppConfigReader ap = appConfigProvider;
        if (ap != null) {
            return ap.getStringValue("LICENSE_TAG");
        }
        if (TextUtils.isEmpty(licenseTag)) {
            licenseTag = getConfigValue("LICENSE_TAG", "");
        }
        return licenseTag;
    }

    /**
     * 获取设备制造商名称（经 URL 编码）。
     *
     * @return 制造商名称（URL 编码后）
     */
    public static String getManufacturer() {
        // Encoded once from Build.MANUFACTURER and reused; it is the MF field of the QUA.
        if (TextUtils.isEmpty(encodedManufacturer)) {
            try {
                encodedManufacturer = URLEncoder.encode(Build.MANUFACTURER, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return encodedManufacturer;
    }

    /**
     * 获取设备型号。优先从品牌适配获取，通用设备使用系统型号。
     *
     * @return 型号（URL 编码后），语音遥控模式下返回空字符串
     */
    public static String getModel() {
        // In voice remote control mode the MD field is empty, and this check comes before the
        // provider.
        if (VoiceAgentMode.isVoiceRemoteControl()) {
            return "";
        }
        AppInfoProvider cb = appInfoProvider;
        if (cb != null) {
            return cb.getModel();
        }
        // A model already held by DeviceInfoCache is reused before any ROM detection runs.
        if (TextUtils.isEmpty(encodedModel)) {
            encodedModel = DeviceInfoCache.getModel(context);
        }
        if (TextUtils.isEmpty(encodedModel)) {
            detectVRomType();
            // For a vendor ROM (type above 0), the property chosen by getBuildForVendor wins when
            // non-empty. Types 4, 5 and 7 have such a property, and types 1, 2 and 3 fall through
            // to the generic model.
            if (vRomType > 0) {
                encodedModel = getBuildForVendor(getContext(), vRomType);
                if (!TextUtils.isEmpty(encodedModel)) {
                    try {
                        encodedModel = URLEncoder.encode(encodedModel, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return encodedModel;
                }
            }
            try {
                encodedModel = URLEncoder.encode(DeviceInfoMonitor.getModel(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Only the generic DeviceInfoMonitor model is written to DeviceInfoCache; the vendor
            // branch returns before reaching this write.
            DeviceInfoCache.setModel(context, encodedModel);
        }
        return encodedModel;
    }

    /**
     * 获取主机 IP 地址（从 SharedPreferences 读取）。
     *
     * @return 主机 IP，未设置时返回空字符串
     */
    public static String getHostIp() {
        return getPrefString("host_ip", "");
    }

    /**
     * 获取 OMG 业务 ID。首次调用时从 SharedPreferences 读取并缓存。
     *
     * @return OMG 业务 ID
     */
    public static String getOmgBizId() {
        if (omgBizId != null) {
            return omgBizId;
        }
        omgBizId = getPrefString("omg_biz_id", "");
        return omgBizId;
    }

    /**
     * 获取 OMG ID。首次调用时从 SharedPreferences 读取并缓存。
     *
     * @return OMG ID
     */
    public static String getOmgId() {
        if (omgId != null) {
            return omgId;
        }
        omgId = getPrefString("omg_id", "");
        return omgId;
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    /**
     * 获取产品渠道编码（PR），有 AppConfigReader 时从其读取。
     *
     * @return 产品渠道编码
     */
    public static String getPr() {
        AppConfigReader ap = appConfigProvider;
        if (ap != null) {
            return ap.getStringValue("PR");
        }
        if (TextUtils.isEmpty(pr)) {
            pr = getConfigValue("PR", "");
        }
        return pr;
    }

    /**
     * 从 assets 加载本地属性文件（agent_config.ini / config.ini）。
     * 首次调用时读取文件，后续调用直接返回缓存。
     *
     * @return 属性对象
     */
    public static Properties loadProperties() {
        // Emptiness is the only guard, so a missing or empty asset file makes every later call
        // attempt the load again.
        if (!properties.isEmpty()) {
            return properties;
        }

        InputStream is = null;
        // The start and mark calls bracket the load for timing logs. mark sits in finally, so it
        // is recorded even when the load fails.
        ElapsedTimeLogger.current().start("loadProperties");
        try {
            // 优先加载 agent_config.ini，不存在时加载 config.ini
            is = openAsset("agent_config.ini", "config.ini");
            // If both assets are missing, openAsset throws, the exception is printed, and
            // properties stays empty. closeQuietly then receives null, which it accepts.
            properties.load(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ElapsedTimeLogger.current().mark("loadProperties.done");
            IOUtils.closeQuietly(is);
        }

        return properties;
    }

    /**
     * 获取产品类型（PT），有 AppConfigReader 时从其读取。
     *
     * @return 产品类型
     */
    public static String getPt() {
        AppConfigReader ap = appConfigProvider;
        if (ap != null) {
            return ap.getStringValue("PT");
        }
        if (TextUtils.isEmpty(pt)) {
            pt = getConfigValue("PT", "");
        }
        return pt;
    }

    /**
     * 从远程偏好读取视频 Cookie 并缓存。
     *
     * @return Cookie 字符串
     */
    public static String fetchRemoteVideoCookie() {
        // Reads video_cookie through RemoteSharedPrefs on the calling thread. getRemoteVideoCookie
        // calls this from the IO pool.
        remoteVideoCookie = RemoteSharedPrefs.getVideoString(getContext(), "video_cookie", "");
        Logger2.info("TVAgentHelper", "getRemoteVideoCookie: " + remoteVideoCookie);
        return remoteVideoCookie;
    }

    /**
     * 从远程偏好读取视频 QUA，同时生成 URL 编码版本并缓存。
     *
     * @return QUA 字符串
     */
    public static String fetchRemoteVideoQua() {
        remoteVideoQua = RemoteSharedPrefs.getVideoString(getContext(), "video_qua", "");
        // An empty QUA yields an empty encoded form instead of an encoding of the empty string.
        remoteEncodedQua = TextUtils.isEmpty(remoteVideoQua) ? "" : UrlHelper.urlEncode(remoteVideoQua);
        Logger2.info("TVAgentHelper", "getRemoteVideoQua: " + remoteVideoQua + " encoded: " + remoteEncodedQua);
        return remoteVideoQua;
    }

    /**
     * 获取屏幕分辨率字符串。
     *
     * @return 格式为 "宽*高" 的字符串
     */
    public static String getScreenResolution() {
        // Example: a 1920 by 1080 display gives "1920*1080". URLEncoder leaves '*' as is, so
        // buildQua's RL field keeps this form.
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /**
     * 获取服务器环境标识（从 SharedPreferences 读取）。
     *
     * @return 服务器环境标识，未设置时返回 null
     */
    public static String getServerEnv() {
        // The key is spelled serverEvn here and in setServerEnv, and the two spellings must stay
        // the same. An unset key returns null, not an empty string.
        return getPrefString("serverEvn", null);
    }

    /**
     * 从 SharedPreferences 读取字符串值（tv_agent_helper）。
     *
     * @param key          键名
     * @param defaultValue 默认值
     * @return 配置值
     */
    public static String getPrefString(String key, String defaultValue) {
        // Reached when the key holds another type and getString throws; the raw value's toString
        // is returned, so an int 5 becomes "5".
        SharedPreferences sp = getPrefs(getContext(), "tv_agent_helper", 0);
        try {
            return sp.getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            // 类型不匹配时，将原值转换为字符串
            Object val = sp.getAll().get(key);
            return val == null ? "" : val.toString();
        }
    }

    /**
     * 通过反射读取系统属性（SystemProperties.get）。
     *
     * @param key          属性键名
     * @param defaultValue 默认值
     * @return 属性值
     */
    public static String getSystemProperty(String key, String defaultValue) {
        // value starts as "", so a reflection failure returns "" rather than defaultValue. On
        // success, SystemProperties itself returns defaultValue for an unset key.
        String value = "";
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getDeclaredMethod("get", String.class, String.class);
            value = (String) getMethod.invoke(clazz, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 构建 QUA 字符串。
     *
     * <p>QUA 包含模块渠道(PR)、平台类型(PT)、渠道号(CHID)、分辨率(RL)、
     * 版本号(VN/VN_CODE/VN_BUILD)、系统版本(SV)、设备信息(DV/MD/BD/DE/MF) 等。</p>
     *
     * @param pr     模块渠道编码
     * @param pt     平台类型
     * @param encode 是否进行 URL 编码
     * @return 构建好的 QUA 字符串
     */
    public static String buildQua(String pr, String pt, boolean encode) {
        String version = getAppVersion();
        int chid = getChannelId();
        String vnBuild;
        String[] parts = version.split("\\.");
        if (parts.length > 3) {
            vnBuild = parts[3];
            version = parts[0] + "." + parts[1] + "." + parts[2];
        } else {
            vnBuild = "0";
        }
        String resolution = getScreenResolution();
        StringBuilder buffer = new StringBuilder();
        buffer.append("QV=1");
        buffer.append("&PR=");
        buffer.append(pr);
        buffer.append("&PT=");
        buffer.append(pt);
        Logger2.info("TVAgentHelper", "pr: " + pr + ", pt: " + pt + ", chid: " + chid);
        buffer.append("&CHID=");
        buffer.append(chid);
        // Snapshot of QV, PR, PT and CHID, for example "QV=1&PR=a&PT=b&CHID=10009". The
        // encoding-failure path returns this prefix and does not cache it.
        String beforeEncode = buffer.toString();
        try {
            // Only RL, VN and SV are encoded here. DV, MD, BD and MF come already encoded from
            // their getters, and DE is appended exactly as the provider returns it.
            String encodedRes = URLEncoder.encode(resolution, "UTF-8");
            buffer.append("&RL=");
            buffer.append(encodedRes);
            String encodedVersion = URLEncoder.encode(version, "UTF-8");

            buffer.append("&VN=");
            buffer.append(encodedVersion);
            buffer.append("&VN_CODE=");
            buffer.append(getVnCode());
            String encodedOs = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
            buffer.append("&SV=");
            buffer.append(encodedOs);
            buffer.append("&DV=");
            buffer.append(getDeviceModel());
            buffer.append("&VN_BUILD=");
            buffer.append(vnBuild);
            buffer.append("&MD=");
            buffer.append(getModel());
            buffer.append("&BD=");
            buffer.append(getBoardModel());
            // getDeviceExtra is called twice, so the provider's getExtras runs twice per build. DE
            // appears only when that value is non-empty.
            if (!TextUtils.isEmpty(getDeviceExtra())) {
                buffer.append("&DE=");
                buffer.append(getDeviceExtra());
            }
            buffer.append("&MF=");
            buffer.append(getManufacturer());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger2.info("TVAgentHelper", "exception qua: " + qua);
            return beforeEncode;
        }
        if (encode) {
            // The one-argument overload uses the platform default charset and encodes the whole
            // query, so '&' becomes %26 and '=' becomes %3D. A '+' produced when an earlier field
            // was encoded becomes %2B.
            encodedQua = URLEncoder.encode(buffer.toString());
            Logger2.info("TVAgentHelper", "qua: " + encodedQua);
            return encodedQua;
        } else {
            qua = buffer.toString();
            Logger2.info("TVAgentHelper", "qua: " + qua);
            return qua;
        }
    }

    /**
     * 获取完整的 QUA 参数，已缓存时直接返回。
     *
     * @param encode 是否返回 URL 编码版本
     * @return QUA 字符串
     */
    public static String getQua(boolean encode) {
        // Each form has its own cache, so building the encoded form leaves qua empty. Neither
        // cache is cleared here, so later changes to PR, PT or device data do not show until
        // buildQua runs again.
        if (encode && !TextUtils.isEmpty(encodedQua)) {
            return encodedQua;
        }
        if (!encode && !TextUtils.isEmpty(qua)) {
            return qua;
        }
        return buildQua(getPr(), getPt(), encode);
    }

    /**
     * 检测 ROM 类型（Vendor ROM Type）。
     *
     * <p>通过 SystemProperties 的特定属性判断：</p>
     * <ul>
     *   <li>konka.version 非空 → 2</li>
     *   <li>ro.build.TPV.BRAND 非空 → 4</li>
     *   <li>ro.sharp.modulename 非空 → 5</li>
     *   <li>ro.build.skytype 非空 → 7</li>
     *   <li>否则 ro.tencent.tvrom 为 true → 1；Build.DEVICE 为 ChangHong → 3；其余 → 0</li>
     * </ul>
     *
     * @return ROM 类型
     */
    public static int detectVRomType() {
        // The properties are checked in a fixed order and the first non-empty one decides. A
        // device that exposes several of them gets the type of the earliest one checked.
        if (vRomType < 0) {
            boolean detected = false;
            try {
                Class<?> spClass = Class.forName("android.os.SystemProperties");
                Method getMethod = spClass.getDeclaredMethod("get", String.class, String.class);
                if (!TextUtils.isEmpty((String) getMethod.invoke(spClass, "konka.version", ""))) {
                    vRomType = 2;
                    detected = true;
                } else if (!TextUtils.isEmpty((String) getMethod.invoke(spClass, "ro.build.TPV.BRAND", ""))) {
                    vRomType = 4;
                    detected = true;
                } else if (!TextUtils.isEmpty((String) getMethod.invoke(spClass, "ro.sharp.modulename", ""))) {
                    vRomType = 5;
                    detected = true;
                } else if (!TextUtils.isEmpty((String) getMethod.invoke(spClass, "ro.build.skytype", ""))) {
                    vRomType = 7;
                    detected = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!detected) {
                if (isTvRom()) {
                    vRomType = 1;
                } else if ("ChangHong".equalsIgnoreCase(Build.DEVICE)) {
                    vRomType = 3;
                } else {
                    vRomType = 0;
                }
            }
        }
        // Logs on every call, including calls that return the cached value.
        Logger2.info("TVAgentHelper", "getVRomType, mVRomType=" + vRomType);
        return vRomType;
    }

    /**
     * 获取 SharedPreferences 实例。
     *
     * @param context 上下文
     * @param filename SharedPreferences 文件名
     * @param mode    打开模式
     * @return SharedPreferences 实例
     */
    public static SharedPreferences getPrefs(Context context, String filename, int mode) {
        // The context argument is not used; MMKVPoolManager returns the store by file name and
        // mode. Hooking defaults to on and is turned off only when HookSpConfig has data with
        // isSupportHookSp false.
        HookSpConfig config = HookSpConfig.getData();
        boolean enableHook = true;
        if (config != null) {
            enableHook = config.isSupportHookSp;
        }
        return MMKVPoolManager.obtainSharedPreferences(filename, mode, enableHook);
    }

    /**
     * 获取语音应用ID。
     *
     * <p>读取顺序：
     * <ol>
     *   <li>AppConfigReader</li>
     *   <li>内存缓存</li>
     *   <li>ConfigManager2 / 配置文件，默认 "1"</li>
     * </ol></p>
     *
     * @return 语音应用ID
     */
    public static String getVoiceAppId() {
        // A value stored by setVoiceAppId is returned only when no AppConfigReader is set, because
        // the reader is checked first.
        AppConfigReader ap = appConfigProvider;
        if (ap != null) {
            return ap.getStringValue("VOICE_APP_ID");
        }
        if (!TextUtils.isEmpty(voiceAppId)) {
            return voiceAppId;
        }
        voiceAppId = getConfigValue("VOICE_APP_ID", "1");
        return voiceAppId;
    }

    /**
     * 获取应用名称。
     *
     * @return 应用名称
     */
    public static String getAppName() {
        try {
            // The label is cached after the first success. A failure, such as a null PackageInfo,
            // is logged and the empty label is returned, so the next call tries again.
            if (!TextUtils.isEmpty(appLabel)) return appLabel;
            PackageManager pm = getContext().getPackageManager();
            PackageInfo pi = InstalledAppListMonitor.getPackageInfo(pm, getContext().getPackageName(), 0);
            appLabel = String.valueOf(pi.applicationInfo.loadLabel(pm));
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("TVAgentHelper", "Exception: " + e);
        }
        return appLabel;
    }

    /**
     * 获取视频应用的 Scheme（默认 "tenvideo2"）。
     *
     * <p>通过 PackageManager 读取默认视频应用 Manifest 中的 APP_SCHEME 元数据。</p>
     *
     * @return 应用 Scheme 字符串
     */
    public static String getAppScheme() {
        // Reads APP_SCHEME from the default video package's manifest metadata. A missing package
        // or null metaData throws and is logged, then the literal fallback is cached, so the
        // metadata is not read again in this process.
        if (TextUtils.isEmpty(appScheme)) {
            try {
                // 从视频应用的 META_DATA 读取 APP_SCHEME
                ApplicationInfo ai = getContext().getPackageManager()
                        .getApplicationInfo(getDefaultVideoPackage(),
                                PackageManager.GET_META_DATA);
                appScheme = ai.metaData.getString("APP_SCHEME");
            } catch (Exception e) {
                Logger2.error("TVAgentHelper", e.getMessage());
            }
        }
        if (TextUtils.isEmpty(appScheme)) {
            appScheme = "tenvideo2";
        }
        return appScheme;
    }

    /**
     * 获取运行环境。
     *
     * @return 运行环境值，对应 ServerEnvConfig.ServerEnv 的 ordinal
     */
    public static int getRunEnv() {
        AppConfigReader ap = appConfigProvider;
        if (ap != null) {
            // Values that StringUtils cannot parse fall back to the RELEASE ordinal. The result is
            // cached unless it resolves to -1.
            return StringUtils.parseIntOrDefault(ap.getStringValue("APP_RUN_ENV"), ServerEnvConfig.ServerEnv.RELEASE.ordinal());
        }
        if (runEnv == -1) {
            runEnv = StringUtils.parseIntOrDefault(getConfigValue("APP_RUN_ENV", ""),
                    ServerEnvConfig.ServerEnv.RELEASE.ordinal());
        }
        return runEnv;
    }

    /**
     * 获取视频服务域名地址。
     *
     * <p>平台类型为 2 时使用 VIDEO_DOMAIN，否则使用 VIDEO_DOMAIN_DEFAULT。
     * 优先通过 AppConfigReader 获取，
     * 没有 AppConfigReader 时从 ConfigManager2 / agent_config.ini 读取。</p>
     *
     * @return 视频域名地址
     */
    public static String getVideoDomain() {
        // getPlatformType returns the constant 2, so the VIDEO_DOMAIN key with the license tag
        // host is the branch taken at both levels.
        int romType = getPlatformType();
        AppConfigReader ap = appConfigProvider;
        if (ap != null) {
            if (romType == 2) {
                return resolveUrl(ap.getStringValue("VIDEO_DOMAIN"));
            }
            return resolveUrl(ap.getStringValue("VIDEO_DOMAIN_DEFAULT"));
        }
        if (TextUtils.isEmpty(videoDomain)) {
            if (romType == 2) {
                videoDomain = getConfigValue("VIDEO_DOMAIN", LicenseDomain.fromTag(getLicenseTag()).getTvHost());
            } else {
                videoDomain = getConfigValue("VIDEO_DOMAIN_DEFAULT", LicenseDomain.DEFAULT.getTvHost());
            }
        }
        return resolveUrl(videoDomain);
    }

    public static String getVendorName() {
        // Returns the fixed literal whatever the device or the detected ROM type.
        String vendorName = "skyworth";
        TextUtils.isEmpty(vendorName);
        return vendorName;
    }

    /**
     * 获取视频模式值。
     *
     * <p>语音识别配置中的值不为 -1 时采用，有回调时以回调的值为准，
     * 仍为 -1 时从本地存储读取。</p>
     *
     * @return 视频模式值
     */
    public static int getVideoModeValue() {
        Logger2.info("TVAgentHelper", "getVideoMode start : " + videoMode);
        // The order is: the recognizer config replaces the current field when not -1, then a
        // provider's getNetType replaces it unconditionally, then prefs are read only if the
        // result is still -1. Example: config 3 and a provider returning 1 give 1.
        int configMode = VoiceRecognizerManager.getInstance().getRecognizerConfig().getVideoMode();
        if (configMode != -1) {
            videoMode = configMode;
        }
        AppInfoProvider cb = appInfoProvider;
        if (cb != null) {
            videoMode = cb.getNetType();
        }
        if (videoMode == -1) {
            // The result stays in videoMode, so a later call starts from this value and the pref
            // is read again only while it stays -1.
            videoMode = getPrefInt("video_multi_mode", -1);
        }
        Logger2.info("TVAgentHelper", "getVideoMode end : " + videoMode);
        return videoMode;
    }

    /**
     * 获取应用版本号（versionCode）。
     *
     * @return 版本号整型
     */
    public static int getVersionCode() {
        try {
            // A failure returns 0 without caching, so the next call retries. A successful read
            // also fills versionName.
            if (-1 == versionCode) {
                PackageManager pm = getContext().getPackageManager();
                PackageInfo pi = InstalledAppListMonitor.getPackageInfo(pm, getContext().getPackageName(), 0);
                versionCode = pi.versionCode;
                versionName = pi.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("TVAgentHelper", "Exception: " + e);
            return 0;
        }
        return versionCode;
    }

    /**
     * 获取语音服务域名。
     *
     * <p>平台类型为 2 时使用 VOICE_DOMAIN，否则使用 VOICE_DOMAIN_DEFAULT。
     * 优先通过 AppConfigReader 获取，否则从 ConfigManager2 / 配置文件读取。</p>
     *
     * @return 语音服务域名地址
     */
    public static String getVoiceDomainResolved() {
        // Same resolution as getVideoDomain but with the voice keys and getVoiceHost. The raw host
        // is cached and rewritten on every return.
        int romType = getPlatformType();
        AppConfigReader ap = appConfigProvider;
        if (ap != null) {
            if (romType == 2) {
                return resolveUrl(ap.getStringValue("VOICE_DOMAIN"));
            }
            return resolveUrl(ap.getStringValue("VOICE_DOMAIN_DEFAULT"));
        }
        if (TextUtils.isEmpty(voiceDomain)) {
            if (romType == 2) {
                voiceDomain = getConfigValue("VOICE_DOMAIN", LicenseDomain.fromTag(getLicenseTag()).getVoiceHost());
            } else {
                voiceDomain = getConfigValue("VOICE_DOMAIN_DEFAULT", LicenseDomain.DEFAULT.getVoiceHost());
            }
        }
        return resolveUrl(voiceDomain);
    }

    /**
     * 获取应用版本名称（versionName）。
     *
     * @return 版本名称字符串
     */
    public static String getVersionName() {
        try {
            // A failure returns "0" without caching. A successful read also fills versionCode.
            if (TextUtils.isEmpty(versionName)) {
                PackageManager pm = getContext().getPackageManager();
                PackageInfo pi = InstalledAppListMonitor.getPackageInfo(pm, getContext().getPackageName(), 0);
                versionName = pi.versionName;
                versionCode = pi.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("TVAgentHelper", "Exception: " + e);
            return "0";
        }
        return versionName;
    }

    public static String getNetId() {
        AppInfoProvider cb = appInfoProvider;
        if (cb != null) {
            return cb.getUserId();
        }
        // Without a provider, the id is the Wi-Fi MAC address. It is read with the raw context
        // field, which may still be null if nothing has set it.
        return NetworkUtils.getWifiMacAddress(context);
    }

    /**
     * 获取 Beacon 统计的 AppKey。
     *
     * @return Beacon AppKey
     */
    public static String getBeaconAppKey() {
        // A non-empty override wins over the configured key.
        if (!TextUtils.isEmpty(beaconKeyOverride)) {
            return beaconKeyOverride;
        }
        // The configured key is cached after the first lookup. The override is checked before it
        // and never cached, so clearing the override back to empty brings back the configured key.
        if (TextUtils.isEmpty(beaconAppKey)) {
            beaconAppKey = getConfigValue("BEACON_APP_KEY", "YOUR_BEACON_APP_KEY");
        }
        Logger2.info("TVAgentHelper", "sBeaconAppKey=" + beaconAppKey);
        return beaconAppKey;
    }

    /**
     * 全局初始化。
     *
     * <p>首次调用时注册应用变更监听器，并向默认视频应用发送视频模式、
     * 语音应用和儿童验证请求广播。</p>
     *
     * @param appContext 应用上下文
     */
    public static synchronized void init(Context appContext) {
        // The context is replaced on every call, but the listener and broadcasts run only on the
        // first call. synchronized stops two concurrent first calls from both registering.
        context = appContext;
        Logger2.debug("TVAgentHelper", "init context" + context);

        if (!initialized) {
            AppManager.getInstance(appContext).addListener(appChangeListener);
            // Reads the video mode, which can touch prefs through getContext. The context must be
            // set above first.
            requestVideoModeBroadcast();
            requestLauncherApp();
            requestChildVerify();
            // Set only after all three steps finish. If one of them throws, the next init call
            // repeats every step, including addListener.
            initialized = true;
        }
    }

    /**
     * 获取 Beacon 日志上报域名。
     *
     * <p>平台类型为 2 时使用 BEACON_LOG_HOST，否则使用 BEACON_LOG_HOST_DEFAULT。</p>
     *
     * @return Beacon 日志上报域名
     */
    public static String getBeaconLogDomain() {
        if (TextUtils.isEmpty(beaconLogDomain)) {
            // Type 2, the constant platform type, falls back to the license tag's event host. The
            // raw host is cached and passed through UrlRewriter on each return.
            if (getPlatformType() == 2) {
                beaconLogDomain = getConfigValue("BEACON_LOG_HOST", LicenseDomain.fromTag(getLicenseTag()).getOtherEventHost());
            } else {
                beaconLogDomain = getConfigValue("BEACON_LOG_HOST_DEFAULT", LicenseDomain.DEFAULT.getOtherEventHost());
            }
        }
        Logger2.info("TVAgentHelper", "sBeaconLogDomain=" + beaconLogDomain);
        return resolveUrl(beaconLogDomain);
    }

    /**
     * 设置语音应用ID。
     *
     * @param id 语音应用ID
     */
    public static void setVoiceAppId(String id) {
        voiceAppId = id;
    }

    /**
     * 获取 Beacon 策略配置下发域名。
     *
     * @return Beacon 策略域名
     */
    public static String getBeaconPolicyDomain() {
        if (TextUtils.isEmpty(beaconPolicyDomain)) {
            // Same pattern as getBeaconLogDomain, using the policy keys and getOtherStrHost as the
            // fallback host.
            if (getPlatformType() == 2) {
                beaconPolicyDomain = getConfigValue("BEACON_POLICY_HOST", LicenseDomain.fromTag(getLicenseTag()).getOtherStrHost());
            } else {
                beaconPolicyDomain = getConfigValue("BEACON_POLICY_HOST_DEFAULT", LicenseDomain.DEFAULT.getOtherStrHost());
            }
        }
        Logger2.info("TVAgentHelper", "sBeaconPolicyDomain=" + beaconPolicyDomain);
        return resolveUrl(beaconPolicyDomain);
    }

    /**
     * 设置 BeaconKeyOverride。
     *
     * @param key Beacon 密钥
     */
    public static void setBeaconKeyOverride(String key) {
        beaconKeyOverride = key;
    }

    /**
     * 获取设备板型（经 URL 编码）。
     *
     * @return 板型信息（URL 编码后）
     */
    public static String getBoardModel() {
        if (TextUtils.isEmpty(encodedBoard)) {
            detectVRomType();
            // ROM types 3, 4 and 7 use getModelForVendor. Other types, or an empty vendor value,
            // fall back to Build.BOARD, which is the BD field of the QUA.
            if (vRomType > 0) {
                encodedBoard = getModelForVendor(getContext(), vRomType);
                if (!TextUtils.isEmpty(encodedBoard)) {
                    try {
                        encodedBoard = URLEncoder.encode(encodedBoard, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return encodedBoard;
                }
            }
            try {
                encodedBoard = URLEncoder.encode(Build.BOARD, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return encodedBoard;
    }

    /**
     * 检查是否启用关闭屏保（DISMISS_SCREEN_SAVER_ENABLE 为 "1"）。
     *
     * @return true 表示启用
     */
    public static boolean isDismissScreenSaverEnable() {
        if (TextUtils.isEmpty(dismissScreenSaver)) {
            // Reads the ini file directly and skips ConfigManager2 and both providers. Only the
            // exact string "1" enables the flag, so "true" or "yes" count as off.
            dismissScreenSaver = loadProperties().getProperty("DISMISS_SCREEN_SAVER_ENABLE", "0");
        }
        Logger2.info("TVAgentHelper", "isDismissScreenSaverEnable, sDismissScreenSaverEnable: " + dismissScreenSaver);
        return "1".equals(dismissScreenSaver);
    }

    /**
     * 从 SharedPreferences 读取布尔值（tv_agent_helper）。
     *
     * @param key          键名
     * @param defaultValue 默认值
     * @return 配置值
     */
    public static boolean getPrefBoolean(String key, boolean defaultValue) {
        SharedPreferences sp = getPrefs(getContext(), "tv_agent_helper", 0);
        try {
            return sp.getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            // 类型不匹配时，按原值的类型转换
            Object val = sp.getAll().get(key);
            // Reached when the key holds another type. "true" in any case gives true, a nonzero
            // Integer or Float gives true, and anything else gives false, not defaultValue.
            if (val instanceof String) {
                return Boolean.parseBoolean(val.toString());
            } else if (val instanceof Integer) {
                return ((Integer) val).intValue() != 0;
            } else {
                if (val instanceof Float) {
                    return ((Float) val).floatValue() != 0.0f;
                }
                return false;
            }
        }
    }

    /**
     * 检查儿童声纹功能是否启用。
     *
     * <p>满足以下任一条件即视为启用：</p>
     * <ul>
     *   <li>{@link #isChildVoicePrintSearch()} 为 true</li>
     *   <li>{@link VoicePrintManager#isVoicePrintReady()} 为 true</li>
     * </ul>
     *
     * @return true 表示儿童声纹功能已启用
     */
    public static boolean isChildVoicePrintEnabled() {
        // The pref switch is checked first, so VoicePrintManager is not consulted when the switch
        // is on.
        return isChildVoicePrintSearch() || VoicePrintManager.isVoicePrintReady();
    }

    /**
     * 获取视频 Cookie。需要刷新或缓存为空时异步重新读取。
     *
     * @param refresh 是否重新读取
     * @return Cookie 字符串
     */
    public static String getRemoteVideoCookie(boolean refresh) {
        // Returns the cached value at once while the read runs later on the IO pool. The first
        // call with an empty cache returns "", and only later calls see the fetched cookie.
        if (refresh || TextUtils.isEmpty(remoteVideoCookie)) {
            ThreadPools.executeOnIoPool(new Runnable() {
                @Override
                public void run() {
                    fetchRemoteVideoCookie();
                }
            });
        }
        return remoteVideoCookie;
    }

    /**
     * 检查儿童声纹搜索开关（IS_OPEN_CHILD_VOICE_PRINT_SEARCH）是否开启。
     *
     * @return true 表示已开启
     */
    public static boolean isChildVoicePrintSearch() {
        return getPrefBoolean("IS_OPEN_CHILD_VOICE_PRINT_SEARCH", false);
    }

    /**
     * 获取远程 QUA 参数。需要刷新或缓存为空时重新读取。
     *
     * @param refresh 是否重新读取
     * @param encode  是否返回 URL 编码版本
     * @return QUA 字符串
     */
    public static String getRemoteVideoQua(boolean refresh, boolean encode) {
        if (refresh || TextUtils.isEmpty(remoteVideoQua)) {
            // In default mode 1 the read runs on this thread, so the caller gets the fresh value.
            // In other modes the previous cached value is returned while the IO pool reloads it.
            if (VoiceAgentMode.getDefaultMode() == 1) {
                // 默认模式为 1 时同步读取
                fetchRemoteVideoQua();
            } else {
                ThreadPools.executeOnIoPool(new Runnable() {
                    @Override
                    public void run() {
                        fetchRemoteVideoQua();
                    }
                });
            }
        }
        // encode picks remoteEncodedQua, which fetchRemoteVideoQua derives from the plain value
        // with UrlHelper.
        return encode ? remoteEncodedQua : remoteVideoQua;
    }

    private static boolean isTvRom() {
        try {
            // "true" matches in any case. A reflection failure makes getSystemProperty return "",
            // which also counts as false.
            String value = getSystemProperty("ro.tencent.tvrom", "false");
            if ("true".equalsIgnoreCase(value)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取渠道 ID（CHID）。有 AppConfigReader 时从其读取，否则从配置文件读取，默认 10009。
     *
     * @return 渠道 ID
     */
    public static int getChannelId() {
        AppConfigReader ap = appConfigProvider;
        if (ap != null) {
            // With a reader, its getConfigVersion value is used as CHID and the channel file is
            // never read.
            return ap.getConfigVersion();
        }
        if (channelId >= 0) {
            return channelId;
        }
        // The default is cached before the read, so any failure below leaves 10009 in place and
        // the file is not read again.
        channelId = 10009;

        InputStream is = null;
        BufferedReader br = null;
        try {
            is = openAsset("agent_channel.ini", "channel.ini");
            br = new BufferedReader(new InputStreamReader(is));
            String line = br.readLine();
            // Only the first line is examined. It must contain CHANNEL=, and the text after the
            // first '=' must be all digits, so "CHANNEL=10020" gives 10020. Trailing spaces fail
            // isDigitsOnly before trim runs, and an empty file yields a null line; both keep the
            // default.
            if (!TextUtils.isEmpty(line) && line.contains("CHANNEL=")) {
                String value = line.substring(line.indexOf("=") + 1);
                if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                    String value2 = value.trim();
                    try {
                        // All-digit text beyond the int range, such as "99999999999", throws here
                        // and is logged, and 10009 remains.
                        channelId = Integer.parseInt(value2);
                    } catch (NumberFormatException e) {
                        Logger2.error("TVAgentHelper", "NumberFormatException: " + e);
                    }
                }
            }
        } catch (IOException e2) {
            // Also covers the case where openAsset finds neither channel file.
            Logger2.error("TVAgentHelper", "IOException: " + e2);
        } finally {
            // The raw stream is closed before the reader that wraps it. Closing the reader also
            // closes that stream, so the second close acts on an already closed stream.
            try {
                if (is != null) {
                    is.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                Logger2.error("TVAgentHelper", "IOException: " + e);
            }
        }
        return channelId;
    }

    /**
     * 从 assets 中打开第一个可用的资源文件。
     *
     * @param primary 优先尝试的文件名
     * @param fallback 次之尝试的文件名
     * @return 文件输入流
     * @throws IOException 如果所有尝试的文件都不存在
     */
    public static InputStream openAsset(String primary, String fallback) throws IOException {
        Context ctx = getContext();
        AssetManager assets = ctx.getAssets();
        try {
            // Any IOException from the primary name, not only a missing file, triggers the
            // fallback. An IOException from the fallback propagates, and the caller owns and must
            // close the returned stream.
            return assets.open(primary);
        } catch (IOException e) {
            return assets.open(fallback);
        }
    }

    /**
     * 按 ROM 类型从厂商系统属性中读取板型信息（用于 BD）。
     *
     * <ul>
     *   <li>类型 4：ktc.customer.tvid 非空时取 ro.product.model</li>
     *   <li>类型 7：ro.build.skymodel</li>
     *   <li>类型 3：ro.build.firmwaretag</li>
     * </ul>
     *
     * @param context 上下文
     * @param vRomType ROM 类型
     * @return 属性值，无法获取时返回空字符串
     */
    private static String getModelForVendor(Context context, int vRomType) {
        String model = "";
        // Types other than 3, 4 and 7 return "", which makes getBoardModel use Build.BOARD. For
        // type 4 the model is read only when the tvid property is set.
        if (vRomType == 4) {
            String tvId = getSystemProperty("ktc.customer.tvid", "");
            if (!TextUtils.isEmpty(tvId)) {
                model = getSystemProperty("ro.product.model", "");
            }
        } else if (vRomType == 7) {
            model = getSystemProperty("ro.build.skymodel", "");
        } else if (vRomType == 3) {
            model = getSystemProperty("ro.build.firmwaretag", "");
        }
        return (!TextUtils.isEmpty(model)) ? model : "";
    }

    /**
     * 通过 UrlRewriter 处理 URL。
     *
     * @param url 原始 URL
     * @return 处理后的 URL
     */
    private static String resolveUrl(String url) {
        // Every domain getter passes its value through here on each return, so UrlRewriter always
        // receives the raw configured host.
        return UrlRewriter.rewrite(url);
    }

    /**
     * 按 ROM 类型从厂商系统属性中读取型号信息（用于 MD）。
     *
     * @param context 上下文
     * @param vRomType ROM 类型
     * @return 属性值，无法获取时返回空字符串
     */
    private static String getBuildForVendor(Context context, int vRomType) {
        String buildInfo = "";
        // Types 4, 5 and 7 each read one property; every other type returns "", and getModel then
        // uses the DeviceInfoMonitor model. The context parameter is not read.
        if (vRomType == 4) {
            buildInfo = getSystemProperty("ktc.customer.tvid", "");
        } else if (vRomType == 5) {
            buildInfo = getSystemProperty("ro.sharp.modulename", "");
        } else if (vRomType == 7) {
            buildInfo = getSystemProperty("ro.build.skytype", "");
        }
        return (!TextUtils.isEmpty(buildInfo)) ? buildInfo : "";
    }

    /**
     * 替换 URL 中的 scheme 前缀。
     *
     * @param url 原始 URL
     * @return 替换后的 URL
     */
    public static String replaceScheme(String url) {
        if (!TextUtils.isEmpty(url) && !"tenvideo2".equals(getAppScheme()) && url.startsWith("tenvideo2")) {
            StringBuilder buffer = new StringBuilder();
            buffer.append(getAppScheme());
            buffer.append(url.substring("tenvideo2".length()));
            return buffer.toString();
        }
        return url;
    }

    /**
     * 获取应用信息回调接口。
     *
     * @return AppInfoProvider 实例，未设置时返回 null
     */
    public static AppInfoProvider getAppCallback() {
        return appInfoProvider;
    }

    /**
     * 向默认视频应用发送儿童验证请求广播。
     */
    private static void requestChildVerify() {
        Logger2.info("TVAgentHelper", "requestChildVarify");
        Intent intent = new Intent();
        intent.setAction("QQLIVETV.OPEN.INTENT.CHILD.VARIFY");
        // setPackage limits delivery to the default video package. In default mode 1 that package
        // is this app itself.
        intent.setPackage(getDefaultVideoPackage());
        getContext().sendBroadcast(intent);
    }

    /**
     * 获取配置值，依次从 ConfigManager2 和本地配置文件读取，提供默认值兜底。
     *
     * @param key        配置项键名
     * @param defaultValue 默认值
     * @return 最终的配置值
     */
    private static String getConfigValue(String key, String defaultValue) {
        // An empty string counts as absent at both levels, so a key set to "" in ConfigManager2
        // still falls through to the ini file and then to the default.
        String value = ConfigManager2.getInstance().getConfig(key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        Properties props = loadProperties();
        String configValue = props.getProperty(key);
        if (!TextUtils.isEmpty(configValue)) {
            return configValue;
        }
        return defaultValue;
    }

    /**
     * 向默认视频应用发送语音应用请求广播。
     */
    private static void requestLauncherApp() {
        Logger2.info("TVAgentHelper", "requestLauncherApp");
        Intent intent = new Intent();
        intent.setAction("com.lanvenex.partner.action.VOICE_REQUEST_APP");
        intent.setPackage(getDefaultVideoPackage());
        getContext().sendBroadcast(intent);
    }

    /**
     * 获取配置读取 provider。
     *
     * @return AppConfigReader 实例，未设置时返回 null
     */
    public static AppConfigReader getAppConfigProvider() {
        return appConfigProvider;
    }

    /**
     * 向默认视频应用发送视频模式请求广播。
     * 仅在视频模式为 -1 时才发送请求。
     */
    private static void requestVideoModeBroadcast() {
        // getVideoModeValue also stores the mode it finds. The broadcast goes out only when the
        // config, the provider and the video_multi_mode pref all leave it at -1.
        if (getVideoModeValue() == -1) {
            Logger2.info("TVAgentHelper", "requestVideoMode");
            Intent intent = new Intent();
            intent.setAction("com.lanvenex.partner.action.VOICE_REQUEST_MODE");
            intent.setPackage(getDefaultVideoPackage());
            getContext().sendBroadcast(intent);
        }
    }

    /**
     * 获取上下文，优先使用注入的上下文，否则从 AppContextHolder 获取。
     *
     * @return 应用上下文
     */
    public static Context getContext() {
        // Fills the field lazily from AppContextHolder. Once a context is set here, getNetId and
        // getModel also see it through the shared field.
        if (context == null) {
            context = AppContextHolder.getAppContext();
        }
        return context;
    }

    /**
     * 设置 SharedPreferences 布尔值（tv_agent_helper）。
     *
     * @param key   键名
     * @param value 布尔值
     */
    public static void setPrefBoolean(String key, boolean value) {
        SharedPreferences sp = getPrefs(getContext(), "tv_agent_helper", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 设置儿童模式验证类型。
     *
     * @param type 验证类型
     */
    public static void setChildVarifyType(String type) {
        Logger2.info("TVAgentHelper", "setChildVarifyType : " + type);
        childVarifyType = type;
        setPrefString("child_varify_type", type);
    }

    /**
     * 获取自定义应用标签，从配置读取。
     *
     * @return 自定义应用标签
     */
    public static String getCustomAppTag() {
        if (TextUtils.isEmpty(customAppTag)) {
            // The "1" default is non-empty, so the value is cached after the first call even when
            // no source configures it.
            customAppTag = getConfigValue("CUSTOM_APP_TAG", "1");
        }
        return customAppTag;
    }

    /**
     * 设置应用信息回调。
     *
     * @param provider 应用信息回调实现
     */
    public static void setAppInfoProvider(AppInfoProvider provider) {
        // Getters that read the provider on each call see the change at once. A QUA already cached
        // by getQua still carries fields from before the change.
        appInfoProvider = provider;
    }

    /**
     * 获取设备扩展信息，来自回调或空字符串。
     *
     * @return 设备扩展信息
     */
    public static String getDeviceExtra() {
        AppInfoProvider cb = appInfoProvider;
        if (cb != null) {
            // The provider's getExtras result goes into the DE field as its toString form, without
            // URL encoding.
            return cb.getExtras().toString();
        }
        return "";
    }

    /**
     * 设置 Context。
     *
     * @param ctx 应用上下文
     */
    public static void setContext(Context ctx) {
        // Unlike init, this only replaces the context. It neither registers the listener nor sends
        // the broadcasts.
        context = ctx;
    }

    /**
     * 获取视频服务默认域名。
     * 与 getVideoDomain() 不同，此方法始终返回默认域名地址。
     *
     * @return 默认视频域名地址
     */
    public static String getVideoDomainDefault() {
        AppConfigReader ap = appConfigProvider;
        if (ap != null) {
            // Ignores the platform type and caches nothing, so each call runs the lookup chain and
            // the rewrite again.
            return resolveUrl(ap.getStringValue("VIDEO_DOMAIN_DEFAULT"));
        }
        return resolveUrl(getConfigValue("VIDEO_DOMAIN_DEFAULT", LicenseDomain.DEFAULT.getTvHost()));
    }

    /**
     * 设置 SharedPreferences 整型值（tv_agent_helper）。
     *
     * @param key   键名
     * @param value 整型值
     */
    public static void setPrefInt(String key, int value) {
        SharedPreferences sp = getPrefs(getContext(), "tv_agent_helper", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 获取默认视频应用包名。
     * 默认模式为 1 时使用自身包名，否则从配置读取。
     *
     * @return 默认视频应用包名
     */
    public static String getDefaultVideoPackage() {
        // In default mode 1 the agent's own package is the target, so init's broadcasts and the
        // cookie listener address this app itself.
        if (VoiceAgentMode.getDefaultMode() == 1) {
            return getContext().getPackageName();
        }
        // The value comes from config or "com.lanvenex.tvvideo" and is cached for the process.
        if (TextUtils.isEmpty(defaultVideoPackage)) {
            defaultVideoPackage = getConfigValue("DEFAULT_VIDEO_PACKAGE", "com.lanvenex.tvvideo");
        }
        return defaultVideoPackage;
    }

    /**
     * 设置服务器环境标识。
     *
     * @param env 服务器环境标识
     */
    public static void setServerEnv(String env) {
        setPrefString("serverEvn", env);
    }

    /**
     * 获取 VN 代码。
     *
     * @return VN 代码
     */
    public static int getVnCode() {
        // Sent as VN_CODE in the QUA. It is a constant and does not depend on the installed
        // versionCode.
        return 7401;
    }

    /**
     * 获取 APP 版本号字符串。
     *
     * @return APP 版本号（"7.4.0.5"）
     */
    public static String getAppVersion() {
        // buildQua uses this constant rather than getVersionName, so the QUA version does not
        // follow the installed package.
        return "7.4.0.5";
    }

    /**
     * 获取平台类型，固定为 2。
     *
     * @return 平台类型
     */
    public static int getPlatformType() {
        // Because this is constant, every type 2 check in the domain getters takes the license tag
        // branch, and the *_DEFAULT keys are used only by getVoiceDomain and
        // getVideoDomainDefault.
        return 2;
    }
}
