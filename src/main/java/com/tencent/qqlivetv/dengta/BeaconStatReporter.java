/*
 * Adds a fixed set of common parameters (app, device, network, account and timing fields) to every
 * event map. It then hands the event to the SDK as a real-time event on the compute thread pool.
 * Both public report methods funnel into reportAsync and then doReport, which merges buildParams()
 * into the caller's map. The UI version string is read through reflection on system properties and
 * cached in a static field shared by all instances.
 */
package com.tencent.qqlivetv.dengta;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.lib.timealign.TimeAlignManager;
import com.tencent.ktsdkbeacon.event.open.BeaconEvent;
import com.tencent.ktsdkbeacon.event.open.BeaconReport;
import com.tencent.ktsdkbeacon.event.open.EventType;
import com.tencent.qqlivetv.base.config.EncodedDeviceParams;
import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.device.DeviceLevelManager;
import com.tencent.qqlivetv.base.device.DeviceUtil;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.net.NetworkAddressUtils;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.base.utils.AppProperty;
import com.tencent.smartscreen.video.account.AccountConfig;
import com.tencent.smartscreen.video.report.VipProductNames;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 灯塔埋点上报：为每个事件附加公共参数后异步上报
 */
public class BeaconStatReporter implements com.tencent.qqlivetv.base.stat.StatReporter {
    /**
     * Filled lazily by getUiVersion under the class lock. An empty result is not kept, so the
     * lookup repeats on later calls until some property yields a value.
     */
    private static String uiVersionCache;

    /**
     * Current milliseconds followed by a three-digit number from 100 to 999, e.g. time 5000 and
     * draw 427 give "5000427".
     */
    private String generateUsid() {
        int random = (new Random()).nextInt(900) + 100;
        return System.currentTimeMillis() + "" + random;
    }

    /**
     * Calls SystemProperties.get(String) by reflection. Any failure is logged and yields null,
     * which the callers below treat like an empty value.
     */
    @SuppressLint("PrivateApi")
    private static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            return (String) get.invoke(c, key);
        } catch (final Exception e) {
            KTLog.printStackTrace(e);
        }

        return null;
    }

    public static synchronized String getUiVersion() {
        if (TextUtils.isEmpty(uiVersionCache)) {
            uiVersionCache = readUiVersion();
        }

        return uiVersionCache;
    }

    /**
     * 获取UI版本(依次取miui/emui/display id字段)
     *
     * @return String
     */
    private static String readUiVersion() {
        // A null or empty property falls through to the next one. An "" result after all three
        // means getUiVersion will try again on its next call.
        String uiVersion = getSystemProperty("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(uiVersion)) {
            return uiVersion;
        }

        uiVersion = getSystemProperty("ro.build.version.emui");
        if (!TextUtils.isEmpty(uiVersion)) {
            return uiVersion;
        }

        uiVersion = getSystemProperty("ro.build.display.id");
        if (!TextUtils.isEmpty(uiVersion)) {
            return uiVersion;
        }

        return "";
    }

    private void doReport(Map<String, String> map, String dtEventCode, String appKey) {
        Map<String, String> maps = map;
        // A null map is replaced by a new one, but a non-null map is changed in place, so the
        // caller's own map gains all the common parameters.
        if (maps == null) {
            maps = new HashMap<>();
        }

        // Common parameters are put last, so they overwrite any caller key with the same name,
        // such as "pt" or "ctime".
        maps.putAll(buildParams());

        BeaconEvent.Builder builder = BeaconEvent.builder()
                .withCode(dtEventCode).withType(EventType.DT_REALTIME).withParams(maps);

        // With a null or empty key the builder is given no app key; reportEvent always passes null
        // here.
        if (!TextUtils.isEmpty(appKey)) {
            builder.withAppKey(appKey);
        }
        BeaconEvent event = builder.build();
        BeaconReport.getInstance().report(event);
    }

    private void reportAsync(String appKey, String dtEventCode, Map<String, String> map) {
        // Parameters, including ctime and zdtime, are gathered when the task runs on the pool, not
        // when the event is reported.
        ThreadPools.executeCompute(() -> doReport(map, dtEventCode, appKey));
    }

    @Override
    public void reportEventWithCategory(String category, String dtEventCode, Map<String, String> map) {
        reportAsync(category, dtEventCode, map);
    }

    public Map<String, String> buildParams() {
        Map<String, String> map = new HashMap<>();
        map.put("prod_line", AppConfig.getPt());
        map.put("version_code", String.valueOf(AppConfig.getVersionCode()));
        map.put("apk_name", AppConfig.getPackageName());
        map.put("version_build", AppConfig.getPr());
        map.put("pr", AppConfig.getPr());
        // The OEM id falls back to 0 when it is empty or not an integer, e.g. "12a" logs the
        // exception and sends "0".
        int oemId = 0;
        if (!TextUtils.isEmpty(AppConfig.getOemId())) {
            try {
                oemId = Integer.parseInt(AppConfig.getOemId());
            } catch (NumberFormatException e) {
                KTLog.printStackTrace(e);
            }
        }
        map.put("v_channel_id", String.valueOf(oemId));
        map.put("zdtime", String.valueOf(TimeAlignManager.getInstance().getCalibratedTime()));

        int[] sSize = DeviceUtil.getScreenSize(AppContext.getContext());
        map.put("screen_height", String.valueOf(sSize[1]));
        map.put("screen_width", String.valueOf(sSize[0]));
        map.put("dev_level", String.valueOf(DeviceLevelManager.getInstance().getLevel()));
        map.put("dev_mf", EncodedDeviceParams.getEncodedChipId());
        map.put("dev_extend", EncodedDeviceParams.getDeviceKey());
        map.put("dev_model", EncodedDeviceParams.getEncodedBuildInfo());
        map.put("dev_device", EncodedDeviceParams.getEncodedChannel());
        map.put("dev_board", EncodedDeviceParams.getEncodedHardwareInfo());
        // bssid_mac and ip are always sent as empty strings.
        map.put("bssid_mac", "");
        map.put("eth_mac", NetworkAddressUtils.getEthernetMacAddress());
        map.put("wifi_mac", NetworkAddressUtils.getWifiMacAddress(AppContext.getContext()));
        map.put("ip", "");
        map.put("vusession", AccountConfig.getVuSession());
        map.put("ott_appid", AccountConfig.getOttAppId());
        map.put("vuserid", AccountConfig.getVuserId());
        map.put("is_vip", AccountConfig.isVip() ? "1" : "0");
        map.put("app_devid", AppConfig.getDevId());
        map.put("devid_seq", AppConfig.getCommDevIdSeq());
        map.put("qimei", AppConfig.getTvQimei());
        map.put("vip_str", VipProductNames.buildVipNames());
        map.put("devid", AppConfig.getCommDevId());

        // From here on, keys hold fixed literals or per-call values. dt_usid is new for each
        // event, while ui_vrsn comes from the cache.
        map.put("pt", "4000");
        map.put("call_from", "10000");
        map.put("multi_mode", String.valueOf(0));
        map.put("model", EncodedDeviceParams.getEncodedBuildInfo());
        map.put("dt_guid", AppConfig.getTvGuid());
        map.put("dt_starttype", "6");
        map.put("app_vr", AppConfig.getVersionName());
        map.put("ctime", String.valueOf(System.currentTimeMillis()));
        map.put("dt_usid", generateUsid());
        map.put("os", "1");
        map.put("os_vrsn", String.valueOf(Build.VERSION.SDK_INT));
        map.put("ui_vrsn", getUiVersion());
        map.put("app_type", AppProperty.getAppType());

        return map;
    }

    @Override
    public void reportEvent(String dtEventCode, Map<String, String> map) {
        reportAsync(null, dtEventCode, map);
    }
}
