/*
 * Helpers for the push channels. Static parsers turn server JSON strings into response and entity
 * objects. The start and stop methods build a ConnectParam, then connect or disconnect the config
 * and TV web singletons along with one shared listener for each. Whether each channel runs is read
 * from the remote setting "projection_connect_config", which is parsed once into connectConfig and
 * cached. The remaining methods supply device, user, network and config values for the connect
 * parameters, and setupLogger routes InteractLog output to AppLog.
 */
package com.tencent.smartscreen.video.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.AppLog;
import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.config.ConfigManager2;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.log.upload.logmanage.LogUploadManager;
import com.tencent.qqlivetv.base.net.NetworkAddressUtils;
import com.tencent.qqlivetv.base.net.NetworkManager;
import com.tencent.qqlivetv.base.security.SdkSslBridge;
import com.tencent.qqlivetv.base.tvid.tvguid.GuidManager;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.smartscreen.video.account.AccountConfig;
import com.tencent.smartscreen.video.api.VideoServiceLocator;
import com.tencent.smartscreen.video.push.data.TvInfo;
import com.tencent.smartscreen.video.push.data.UserInfo;
import com.tencent.smartscreen.video.push.event.DailyLogUploadEvent;
import com.tencent.smartscreen.video.push.event.ScanReportEvent;
import com.tencent.smartscreen.video.push.log.InteractLog;
import com.tencent.smartscreen.video.push.log.InteractLogListener;
import com.tencent.smartscreen.video.push.stat.StatReporter;
import com.tencent.smartscreen.video.push.wss.entity.CategoryState;
import com.tencent.smartscreen.video.push.wss.entity.Config;
import com.tencent.smartscreen.video.push.wss.entity.Dest;
import com.tencent.smartscreen.video.push.wss.entity.Device;
import com.tencent.smartscreen.video.push.wss.entity.DeviceTag;
import com.tencent.smartscreen.video.push.wss.entity.Group;
import com.tencent.smartscreen.video.push.wss.entity.Heartbeat;
import com.tencent.smartscreen.video.push.wss.entity.NetInfo;
import com.tencent.smartscreen.video.push.wss.entity.Result;
import com.tencent.smartscreen.video.push.wss.entity.Source;
import com.tencent.smartscreen.video.push.wss.request.ConnectParam;
import com.tencent.smartscreen.video.push.wss.response.ConfigsRes;
import com.tencent.smartscreen.video.push.wss.response.FeedbackRes;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushUtils {

    /**
     * These are single listener instances, so start and stop register and unregister the same
     * object; the identity checks in BasePushChannel depend on that.
     */
    private final static ScanReportEvent tvWebListener = new ScanReportEvent();
    private final static DailyLogUploadEvent configListener = new DailyLogUploadEvent();

    /**
     * A parse failure is printed and the partly filled FeedbackRes is returned, never null; absent
     * fields read as empty strings or 0 through the opt getters.
     */
    public static FeedbackRes parseServerResponse(String msg) {
        FeedbackRes res = new FeedbackRes();
        try {
            JSONObject json = new JSONObject(msg);
            res.version = json.optString("version");
            res.type = json.optString("type");
            res.category = json.optString("category");
            JSONArray array = json.optJSONArray("send_seqs");
            // sendSeqs stays null when send_seqs is absent or empty; for example, [3,4] gives
            // {3,4}, while a non-integer element throws JSONException and leaves the array partly
            // filled.
            if (array != null && array.length() > 0) {
                res.sendSeqs = new int[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    res.sendSeqs[i] = array.getInt(i);
                }
            }
            JSONObject resultJson = json.optJSONObject("result");
            if (resultJson != null) {
                res.result = new Result();
                res.result.code = resultJson.optInt("code");
                res.result.msg = resultJson.optString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * device is null when the JSON has no device object; invalid JSON yields an empty Source.
     */
    public static Source parseSource(String msg) {
        Source source = new Source();
        try {
            JSONObject json = new JSONObject(msg);
            source.device = parseDevice(json.optJSONObject("device"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return source;
    }

    /**
     * heartbeat is filled only when both config and config.heartbeat are objects; missing numbers
     * read as 0.
     */
    public static ConfigsRes parseConfigsRes(String msg) {
        ConfigsRes res = new ConfigsRes();
        try {
            JSONObject json = new JSONObject(msg);
            res.type = json.optString("type");
            res.category = json.optString("category");
            JSONObject configJson = json.optJSONObject("config");
            if (configJson != null) {
                res.config = new Config();
                JSONObject heartbeatJson = configJson.optJSONObject("heartbeat");
                if (heartbeatJson != null) {
                    res.config.heartbeat = new Heartbeat();
                    res.config.heartbeat.period = heartbeatJson.optInt("period");
                    res.config.heartbeat.failNum = heartbeatJson.optInt("fail_num");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    public static Dest parseDest(String msg) {
        Dest dest = new Dest();
        try {
            JSONObject json = new JSONObject(msg);
            dest.type = json.optInt("type");
            JSONObject groupJson = json.optJSONObject("group");
            if (groupJson != null) {
                // Built with empty strings first, then overwritten from the group object.
                dest.group = new Group("", "");
                dest.group.type = groupJson.optString("type");
                dest.group.id = groupJson.optString("id");
            }
            dest.device = parseDevice(json.optJSONObject("device"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dest;
    }

    /**
     * Returns null for a null input; otherwise it builds a Device from the fields present, leaving
     * the nested user, network, tags and states null when they are absent or empty.
     */
    private static Device parseDevice(JSONObject json) {
        Device device = null;
        if (json != null) {
            device = new Device(null, null, "");
            device.type = json.optString("type");
            device.id = json.optString("id");

            JSONObject childJson = json.optJSONObject("user");
            if (childJson != null) {
                device.user = new UserInfo();
                device.user.type = childJson.optString("type");
                device.user.id = childJson.optString("id");
            }

            device.state = json.optString("state");
            childJson = json.optJSONObject("network");
            if (childJson != null) {
                device.network = new NetInfo();
                device.network.wireMac = childJson.optString("wire_mac");
                device.network.wirelessMac = childJson.optString("wireless_mac");
                device.network.wifiMac = childJson.optString("wifi_mac");
            }

            device.qua = json.optString("qua");
            JSONArray tagsArray = json.optJSONArray("tags");
            if (tagsArray != null && tagsArray.length() > 0) {
                device.tags = new ArrayList<DeviceTag>();
                for (int i = 0; i < tagsArray.length(); i++) {
                    // Entries in tags that are not objects are skipped, so tags can hold fewer
                    // items than the array.
                    JSONObject tagsJson = tagsArray.optJSONObject(i);
                    if (tagsJson != null) {
                        DeviceTag deviceTag = new DeviceTag();
                        deviceTag.type = tagsJson.optString("type");
                        deviceTag.value = tagsJson.optString("value");
                        device.tags.add(deviceTag);
                    }
                }
            }

            device.name = json.optString("name");
            device.uuid = json.optString("uuid");
            JSONArray statesArray = json.optJSONArray("states");
            parseDeviceStates(statesArray, device);
        }
        return device;
    }

    /**
     * states stays null for a missing or empty array; each object entry becomes a CategoryState,
     * with last_seq read as a long that is 0 when absent.
     */
    private static void parseDeviceStates(JSONArray stateArray, Device device) {
        if (stateArray != null && stateArray.length() > 0) {
            device.states = new ArrayList<CategoryState>();
            for (int i = 0; i < stateArray.length(); i++) {
                JSONObject stateJson = stateArray.optJSONObject(i);
                if (stateJson != null) {
                    CategoryState categoryState = new CategoryState("");
                    categoryState.category = stateJson.optString("category");
                    categoryState.connState = stateJson.optString("conn_state");
                    categoryState.lastSeq = stateJson.optLong("last_seq");
                    device.states.add(categoryState);
                }
            }
        }
    }

    public static void uploadLogs() {
        LogUploadManager.getInstance().upload(getContext());
    }

    /**
     * 启动配置长连接
     */
    public static void startConfigWssChannel() {
        // Stops early if the push channel is disabled in the video service config, if the
        // config_wss setting is not 1, or if no guid is available yet.
        if (!isConfigWssEnabled()) {
            InteractLog.logInfo(TAG, "### startConfigWssChannel config not open");
            return;
        }
        String guid = GuidManager.getInstance().getGuid();
        if (TextUtils.isEmpty(guid)) {
            InteractLog.logError(TAG, "### startConfigWssChannel, can't find guid");
            return;
        }

        ConnectParam param = new ConnectParam();
        param.wssHost = getWssHost();
        param.userInfo = createUserInfo();
        param.tvInfo = createTvInfo();
        // createTvInfo already sets guid and qua, and they are set again here; name is derived
        // from the last four characters of the guid.
        param.tvInfo.guid = guid;
        param.tvInfo.name = buildTvName(guid);
        param.tvInfo.qua = AppConfig.getPlayerSignFor(false);
        param.connectTimeOut = CONNECT_TIMEOUT;
        param.uuid = getDefaultValue();
        // connect runs before registerEvent so that ConfigWssChannel has fetched its client;
        // registerEvent then sends onError(null) to the listener if the link is already up.
        ConfigWssChannel.getInstance().connect(param);
        ConfigWssChannel.getInstance().registerEvent(configListener);
        InteractLog.logInfo(TAG, "### startConfigWssChannel success");
    }

    /**
     * 启动扫码上报长连接
     * @param guid 设备id
     */
    public static void startTVWebWssChannel(String guid) {
        // Unlike the config channel, this takes the guid from the caller and does not check it for
        // empty.
        if (!isTvWebWssEnabled()) {
            InteractLog.logInfo(TAG, "### startTVWebWssChannel config not open");
            return;
        }
        ConnectParam param = new ConnectParam();
        param.wssHost = getWssHost();
        param.wssCgi = "/tv/web-channel/web-set/connect";
        param.userInfo = createUserInfo();
        param.tvInfo = createTvInfo();
        param.tvInfo.guid = guid;
        param.tvInfo.name = buildTvName(guid);
        param.tvInfo.qua = AppConfig.getPlayerSignFor(false);
        param.connectTimeOut = CONNECT_TIMEOUT;
        param.uuid = getDefaultValue();
        TvWebWssChannel.getInstance().connect(param);
        TvWebWssChannel.getInstance().registerEvent(tvWebListener);
        InteractLog.logInfo(TAG, "### startTVWebWssChannel success");
    }

    /**
     * 停止配置长连接
     */
    public static void stopConfigWssChannel() {
        if (!isConfigWssEnabled()) {
            InteractLog.logInfo(TAG, "### stopConfigWssChannel config not open");
            return;
        }
        // The listener is unregistered before disconnect, so any callbacks that follow from the
        // disconnect no longer reach it.
        ConfigWssChannel.getInstance().unregisterEvent(configListener);
        ConfigWssChannel.getInstance().disconnect();
        InteractLog.logInfo(TAG, "### stopConfigWssChannel success");
    }

    /**
     * 停止扫码上报长连接
     */
    public static void stopTVWebWssChannel() {
        if (!isTvWebWssEnabled()) {
            InteractLog.logInfo(TAG, "### stopTVWebWssChannel config not open");
            return;
        }
        TvWebWssChannel.getInstance().unregisterEvent(tvWebListener);
        TvWebWssChannel.getInstance().disconnect();
        InteractLog.logInfo(TAG, "### stopTVWebWssChannel success");
    }

    private static String buildTvName(String guid) {
        final String OPEN_BRACKET = "(";
        final String CLOSE_BRACKET = ")";
        final String prefix = "\u667a\u6167\u5c4f";
        // A guid longer than four characters adds its last four in parentheses; for example,
        // "ABCD123456" gives the prefix plus "(3456)". A null, empty or four-character guid
        // returns the bare prefix.
        if (!TextUtils.isEmpty(guid) && guid.length() > 4) {
            return prefix + OPEN_BRACKET + guid.substring(guid.length() - 4) + CLOSE_BRACKET;
        }
        return prefix;
    }

    public static Context getContext() {
        return AppContext.getContext();
    }

    public static String getDefaultValue() {
        return "";
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceSerial() {
        return stringFilter("");
    }

    // strips one pair of surrounding double quotes
    private static String stringFilter(String str) {
        // Needs at least two characters, so a lone quote is left as it is; for example, "\"abc\""
        // becomes abc.
        if (str != null && str.length() >= 2) {
            if (str.startsWith("\"") && str.endsWith("\"")) {
                return str.substring(1, str.length() - 1);
            }
        }
        return str;
    }

    public static SSLSocketFactory getSslSocketFactory() {
        return SdkSslBridge.getSslSocketFactory();
    }

    public static String getConfigOrDefault(String key, String def) {
        String value = ConfigManager2.getInstance().getConfig(key);
        // A null or empty stored value falls back to def.
        return !TextUtils.isEmpty(value) ? value : def;
    }

    public static String getWirelessMac() {
        return NetworkAddressUtils.getWifiMacAddress(getContext());
    }

    public static String getWireMac() {
        return NetworkAddressUtils.getEthernetMacAddress();
    }

    /** The setting "wss_host" (host:port) points the channel at another server. */
    private static String getWssHost() {
        // When wss_host is unset or empty, the host from HttpUrlHelper.getConnectHost is used.
        return getConfigOrDefault("wss_host", HttpUrlHelper.getConnectHost());
    }

    public static String getWifiMac() {
        return NetworkAddressUtils.getEmptyId(getContext());
    }

    public static String getAppVersion() {
        return AppConfig.getAppVersion();
    }

    /**
     * Info for the TV device
     */
    public static TvInfo createTvInfo() {
        TvInfo tv = new TvInfo();
        tv.guid = GuidManager.getInstance().getGuid();
        tv.qua = AppConfig.getPlayerSignFor(false);
        return tv;
    }

    /**
     * Info for user
     */
    public static UserInfo createUserInfo() {
        // Account type "vu" is sent as "ph". A "qq" account tries the QQ id first, and any type
        // falls back to the general account id when no id is set yet.
        UserInfo user = new UserInfo();
        user.type = AccountConfig.getAccountType();
        if ("vu".equalsIgnoreCase(user.type)) {
            user.type = "ph";
        }
        if ("qq".equalsIgnoreCase(user.type)) {
            user.id = AccountConfig.getQqAccountId();
        }
        if (TextUtils.isEmpty(user.id)) {
            user.id = AccountConfig.getAccountId();
        }
        return user;
    }

    /**
     * 连接超时
     */
    private static final long CONNECT_TIMEOUT = 5000;
    private static final String TAG = "PushUtils";

    /**
     * The service-level pushChannelDisabled flag overrides the config_wss setting; the TV web
     * check has no such override.
     */
    private static boolean isConfigWssEnabled() {
        if (VideoServiceLocator.getConfig().pushChannelDisabled) {
            InteractLog.logInfo(TAG, "### isStartConfigWss disable push channel.");
            return false;
        }
        return 1 == getConnectConfig("config_wss", 1);
    }

    public static boolean isTvWebWssEnabled() {
        return 1 == getConnectConfig("tvweb_wss", 1);
    }

    /**
     * Returns the int stored under configKey in the cached connect config. It returns defaultValue
     * when no config is stored, when the key is absent or when the stored JSON fails to parse. For
     * example, {"config_wss":0} turns the config channel off, while a non-numeric value reads as 0
     * through optInt.
     */
    public static int getConnectConfig(String configKey, int defaultValue) {
        try {
            loadConnectConfig();
            if (connectConfig == null) {
                return defaultValue;
            }

            if (connectConfig.has(configKey)) {
                return connectConfig.optInt(configKey);
            }
        } catch (JSONException e) {
            AppLog.error(TAG, "getConnectConfig error: " + e);
        }
        return defaultValue;
    }

    private static JSONObject connectConfig;

    /**
     * Caches only a successful parse. An empty setting leaves connectConfig null and is read again
     * on each call, and malformed JSON throws to getConnectConfig every time. Once a parse is
     * cached, later changes to the setting are not picked up.
     */
    private static synchronized void loadConnectConfig() throws JSONException {
        if (connectConfig != null) {
            return;
        }
        String configStr = ConfigManager2.getInstance().getConfig("projection_connect_config");
        if (TextUtils.isEmpty(configStr)) {
            return;
        }
        connectConfig = new JSONObject(configStr);
    }

    /**
     * True for null or size 0.
     */
    public static <T> boolean isEmpty(List<T> list) {
        return !(list != null && list.size() > 0);
    }


    public static boolean isNetworkAvailable() {
        return NetworkManager.getInstance(AppContext.getContext()).isNetworkConnected();
    }

    public static void initLogger() {
        setupLogger();
    }

    private static void setupLogger() {
        // InteractLog error, info and warn output goes to AppLog at the matching level, returning
        // AppLog's result.
        InteractLog.setOnICLogListener(new InteractLogListener() {
            @Override
            public int e(String tag, String content) {
                return AppLog.error(tag, content);
            }

            @Override
            public int i(String tag, String content) {
                return AppLog.info(tag, content);
            }

            @Override
            public int w(String tag, String content) {
                return AppLog.warn(tag, content);
            }
        });
        StatReporter.setListener(null);
    }
}
