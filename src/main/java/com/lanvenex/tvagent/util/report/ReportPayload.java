/*
 * Collects report fields into a string map through a builder. The builder holds the provider
 * objects and one payload; build runs fillIdentity and then fillDeviceInfo, each pulling every
 * getter of its provider into the map through putParam. The two sections write disjoint keys, five
 * for identity and 32 for device info, so their order does not change the result.
 */
package com.lanvenex.tvagent.util.report;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报参数集合
 */
public class ReportPayload {

    /**
     * A HashMap with no locking; the builder hands this same object to its caller.
     */
    private final Map<String, String> params = new HashMap<>();

    /**
     * Drops entries with a null or empty key, and stores an empty string instead of a null value,
     * so every key from a provider is present even when its value is absent.
     */
    private void putParam(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        params.put(key, value);
    }

    /**
     * Returns the live map rather than a copy, so later changes by the caller alter the payload's
     * own map.
     */
    private Map<String, String> getParams() {
        return params;
    }

    /**
     * Private, so payloads are created only through the builder.
     */
    private ReportPayload() {

    }

    /**
     * 参数集合构造者
     */
    public static final class ReportPayloadBuilder {

        /**
         * One payload per builder; calling build a second time refills and returns the same map.
         */
        private final ReportPayload payload = new ReportPayload();
        private IdentityProvider identityProvider;
        private ReportInfo infoProvider;

        /**
         * A null provider, or one never set, makes fillIdentity skip all identity keys.
         */
        public ReportPayloadBuilder setIdentityProvider(IdentityProvider provider) {
            identityProvider = provider;
            return this;
        }

        /**
         * Likewise, when this is null, fillDeviceInfo adds no device keys.
         */
        public ReportPayloadBuilder setInfoProvider(ReportInfo provider) {
            infoProvider = provider;
            return this;
        }


        /**
         * 填入用户身份信息参数
         */
        private void fillIdentity() {
            IdentityProvider idProvider = identityProvider;
            if (idProvider == null) {
                return;
            }
            // Each getter is called exactly once per fill, in this order.
            payload.putParam("model", idProvider.getModel());
            payload.putParam("dt_guid", idProvider.getDtGuid());
            payload.putParam("dt_starttype", idProvider.getDtStartType());
            payload.putParam("android_id", idProvider.getAndroidId());
            payload.putParam("qimei", idProvider.getQimei());

        }

        /**
         * 填入设备信息参数
         */
        private void fillDeviceInfo() {
            // The local copy shadows the field so the null check and every read below use the same
            // provider object.
            ReportInfo infoProvider = this.infoProvider;
            if (infoProvider == null) {
                return;
            }
            payload.putParam("prod_line", infoProvider.getProdLine());
            payload.putParam("version_code", infoProvider.getVersionCode());
            payload.putParam("apk_name", infoProvider.getApkName());
            payload.putParam("version_build", infoProvider.getVersionBuild());
            payload.putParam("pr", infoProvider.getPr());
            payload.putParam("v_channel_id", infoProvider.getChannelId());

            // zdtime and ctime both come from the provider's clock; with DefaultReportInfo they
            // are separate reads taken at different moments.
            payload.putParam("zdtime", infoProvider.getZdtime());
            payload.putParam("call_from", infoProvider.getCallFrom());
            payload.putParam("dev_level", infoProvider.getDevLevel());
            payload.putParam("dev_extend", infoProvider.getDevExtend());
            payload.putParam("dev_device", infoProvider.getDevDevice());

            payload.putParam("dev_board", infoProvider.getDevBoard());
            payload.putParam("dev_mf", infoProvider.getDevMf());
            payload.putParam("pt", infoProvider.getPt());
            payload.putParam("bssid_mac", infoProvider.getBssidMac());

            payload.putParam("eth_mac", infoProvider.getEthMac());
            payload.putParam("ip", infoProvider.getIp());
            payload.putParam("license_user_id", infoProvider.getLicenseUserId());
            payload.putParam("license_account", infoProvider.getLicenseAccount());

            payload.putParam("vusession", infoProvider.getVusession());
            payload.putParam("ott_appid", infoProvider.getOttAppId());
            payload.putParam("vuserid", infoProvider.getVuserId());
            payload.putParam("app_devid", infoProvider.getAppDevId());

            payload.putParam("devid_seq", infoProvider.getDevIdSeq());
            payload.putParam("multi_mode", infoProvider.getMultiMode());
            payload.putParam("devid", infoProvider.getDevid());

            payload.putParam("app_vr", infoProvider.getAppVersion());
            payload.putParam("os", infoProvider.getOs());
            payload.putParam("os_vrsn", infoProvider.getOsVersion());
            payload.putParam("ui_vrsn", infoProvider.getUiVersion());
            payload.putParam("ctime", infoProvider.getCtime());
            payload.putParam("app_mode", infoProvider.getAppMode());
        }


        /**
         * 构建上报参数
         */
        public Map<String, String> build() {
            // Providers must be set before this call; setting them afterwards has no effect on the
            // returned map.
            fillIdentity();
            fillDeviceInfo();
            return payload.getParams();
        }


    }
}
