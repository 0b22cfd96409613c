/*
 * Supplies QIMEI identifiers to QimeiRegistry by wrapping one lazily created QIMEI SDK instance
 * shared by all callers. The first call to either provider method builds and initialises the SDK
 * with the app key, device values, report domain, channel, version and guid. registerListener
 * receives the server result through a callback, while getQimei36 returns whatever the SDK
 * currently holds.
 */
package com.tencent.qqlivetv.dengta;

import com.tencent.ktsdk.qimei.sdk.IQimeiSDK;
import com.tencent.ktsdk.qimei.sdk.Qimei;
import com.tencent.ktsdk.qimei.sdk.QimeiSDK;
import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.device.DeviceUtil;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.net.NetworkAddressUtils;
import com.tencent.qqlivetv.base.tvid.tvqimei.QimeiProvider;
import com.tencent.qqlivetv.base.tvid.tvqimei.ServerQimeiListener;
import com.tencent.qqlivetv.base.utils.AppContext;

public class QimeiService implements QimeiProvider {
    /**
     * Set once, under the class lock in getSdk, and never cleared.
     */
    private static IQimeiSDK qimeiSdk;

    private static synchronized IQimeiSDK getSdk() {
        if (qimeiSdk == null) {
            qimeiSdk = QimeiSDK.getInstance(AppConfig.getBeaconAppKey());
            // Each enable flag set to false is paired with a setter that passes the app's own
            // value for the same field: Android ID, model and Wi-Fi MAC.
            qimeiSdk.getStrategy()
                    .enableIMEI(false)
                    .enableIMSI(false)
                    .enableAndroidId(false)
                    .setAndroidId(DeviceUtil.getAndroidId(AppContext.getContext()))
                    .enableBuildModel(false)
                    .setBuildModel(DeviceUtil.getModel())
                    .enableMAC(false)
                    .setMAC(NetworkAddressUtils.getWifiMacAddress(AppContext.getContext()))
                    .setReportDomain(getReportDomain());

            // init runs inside the log call, so the logged text ends with the return value of
            // init.
            KTLog.i("QImeiService", "### QimeiSDK init:" + qimeiSdk
                    .setChannelID(AppConfig.getPt() + AppConfig.getOemId())
                    .setAppVersion(AppConfig.getVersionName())
                    .addUserId("guid", AppConfig.getTvGuid())
                    .setLogAble(true)
                    .setLogObserver(msg -> KTLog.i("QImeiService", msg))
                    .init(AppContext.getContext()));
        }
        return qimeiSdk;
    }

    private static String getSnowflakeAppName() {
        return "snowflake.play." + HttpUrlHelper.getOttHost();
    }

    private static String getReportDomain() {
        // The result is the https prefix, then "snowflake.play.", then the OTT host, then
        // "/ola/v2"; for host "x" the part after the prefix is "snowflake.play.x/ola/v2".
        return HttpUrlHelper.getHttpsPrefix() + getSnowflakeAppName() + "/ola/v2";
    }


    @Override
    public void registerListener(ServerQimeiListener listener) {
        getSdk().getQimei(qimei -> {
            // A null listener or a null result means nothing is delivered.
            if (listener != null && qimei != null) {
                listener.onServerQimeiResult(qimei.getQimei16(), qimei.getQimei36());
            }
        });
    }

    @Override
    public String getQimei36() {
        Qimei qimei = getSdk().getQimei();
        // Returns "" when the SDK has no QIMEI yet.
        if (qimei != null) {
            return qimei.getQimei36();
        }
        return "";
    }

}
