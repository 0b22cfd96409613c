/*
 * Supplies the common parameters attached to reported events. putParam and putParamIfAbsent drop
 * null or empty values before writing into the caller's map. The two overridden setters fill
 * device, network, account and app fields through these helpers. Several device and account
 * identifiers are written only after KTVideoSDKHelper reports the SDK as initialized; the other
 * fields are written unconditionally. Subclasses such as VoiceEventParams add identity getters on
 * top.
 */
package com.tencent.qqliveaudiobox.vr;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqlive.module.videoreport.DefaultEventDynamicParams;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqliveaudiobox.account.AccountManager;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.basicapi.net.NetworkUtils;
import com.tencent.qqliveaudiobox.basicapi.utils.DeviceInfo2;
import com.tencent.qqliveaudiobox.ktvideosdk.KTVideoSDKHelper;
import com.tencent.qqliveaudiobox.lifecycler.LifeCycleHelper;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.proxy.ProxyInfo;
import com.tencent.qqliveaudiobox.proxy.ProxyLocator;
import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.device.DeviceUtil;
import com.tencent.qqlive.utils.AppUtils;
import com.tencent.smartscreen.video.api.KTAccountInfo;

import java.util.Map;

public abstract class BaseEventParams extends DefaultEventDynamicParams {

    /**
     * Maps the code from NetworkUtils.updateOperator: 0, 1 and 2 become cmcc, unicom and telecom,
     * and any other code, such as -1, gives unknown.
     */
    public static String getCarrierType() {
        //判断运营商并返回，运营商类型（cmcc,unicom,telecom)
        int operator = NetworkUtils.updateOperator(BasicConfig.getContext());
        switch (operator) {
            case 0:
                return "cmcc";
            case 1:
                return "unicom";
            case 2:
                return "telecom";
            default:
                return "unknown";
        }
    }

    /**
     * Returns without writing on a null map or an empty key, and logs before skipping a null value
     * or an empty string. Non-string values are stored as they are, including zero.
     */
    protected void putParam(Map<String, Object> params, String key, Object value) {
        if (params == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (value == null) {
            TvLog.debug("BaseEventParams", "value is null , ignore key = " + key);
            return;
        }
        if (value instanceof String && TextUtils.isEmpty((String) value)) {
            TvLog.debug("BaseEventParams", "value is empty , ignore key = " + key);
            return;
        }
        params.put(key, value);
    }

    /**
     * A key that is already present is left alone, even if it maps to null; otherwise the same
     * filtering as putParam applies.
     */
    protected void putParamIfAbsent(Map<String, Object> params, String key, Object value) {
        if (params == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (params.containsKey(key)) {
            return;
        }
        putParam(params, key, value);
    }

    @Override
    public void setNonRealtimePublicDynamicParams(Map<String, Object> map) {
        putParam(map, "os_vrsn", String.valueOf(Build.VERSION.SDK_INT));
        // Short side first: 1080 and 1920 give "1080*1920".
        putParam(map, "screen_res", Integer.toString(DeviceInfo2.getScreenShortSide()) + "*" +
                Integer.toString(DeviceInfo2.getScreenLongSide()));
        // These identifiers are read only after SDK initialization; before that the keys are not
        // written at all.
        if (KTVideoSDKHelper.isSdkInitialized()) {
            putParam(map, "dev_model", DeviceInfo2.getDeviceModel());
            putParam(map, "dev_brand", Build.MANUFACTURER);
            putParam(map, "devid", DeviceUtil.getAndroidId(AppContext.getContext()));
        }
        putParam(map, "biz_type", TVKSDKMgr.getChannelId());
        if (KTVideoSDKHelper.isSdkInitialized()) {
            putParam(map, "imei", DeviceInfo2.getImei());
            putParam(map, "imsi", DeviceInfo2.getSerialNumber());
        }
        putParam(map, "qimei", AppConfig.getTvQimei());
        putParam(map, "qimei36", AppConfig.getTvQimei36());
        putParam(map, "carrier_type", getCarrierType());
        // Account and proxy values are optional: a null account or a null ProxyInfo leaves vuserid
        // or omgid out of the map.
        if (KTVideoSDKHelper.isSdkInitialized()) {
            KTAccountInfo account = AccountManager.getInstance().getAccountInfo();
            if (account != null) {
                putParam(map, "vuserid", account.vUserId);
            }
            ProxyInfo proxyInfo = ProxyLocator.getInstance(ProxyInfo.class);
            if (proxyInfo != null) {
                putParam(map, "omgid", proxyInfo.getOmgId());
            }
        }
        putParam(map, "app_mode", "0");
    }

    @Override
    public void setRealtimePublicDynamicParams(Map<String, Object> map) {
        // Unlike the non-realtime set, these keys are written on every call, and putParam
        // overwrites keys already in the map.
        putParam(map, "call_type", getCallType());
        putParam(map, "network_type", String.valueOf(NetworkUtils.getNetworkType()));
        // putParamIfAbsent keeps a timestamp the caller already supplied; otherwise the current
        // epoch milliseconds are used.
        putParamIfAbsent(map, "ctime", String.valueOf(System.currentTimeMillis()));
        putParam(map, "app_vr", AppUtils.getVersion());
        putParam(map, "screen_width", Integer.toString(DeviceInfo2.getScreenShortSide()));
        putParam(map, "screen_height", Integer.toString(DeviceInfo2.getScreenLongSide()));
        if (KTVideoSDKHelper.isSdkInitialized()) {
            putParam(map, "android_id", DeviceUtil.getAndroidId(AppContext.getContext()));
        }
        // Booleans become strings: is_vip is "1" or "0", and call_type_big is "1" in the
        // foreground and "2" otherwise.
        putParam(map, "is_vip", String.valueOf(AccountManager.getInstance().isVip() ? 1 : 0));
        putParam(map, "call_type_big", LifeCycleHelper.isForeground() ? "1" : "2");

        ProxyInfo localInfo = ProxyLocator.getInstance(ProxyInfo.class);
        if (localInfo != null) {
            putParam(map, "v_channel_id", localInfo.getAppId());
        }
    }

    /**
     * Constant "1", written as call_type in every realtime parameter set.
     */
    public static String getCallType() {
        return "1";
    }
}
