/*
 * Configures and starts the analytics reporting SDK with device identifiers, app version, channel
 * and user ID. It then installs a BeaconStatReporter as the app-wide stat reporter, so later
 * events flow through it. SDK log output is routed into KTLog by a forwarding logger. A failed
 * start is only logged, and the reporter is installed even then.
 */
package com.tencent.qqlivetv.dengta;

import android.content.Context;

import com.tencent.ktsdkbeacon.base.util.BeaconLogger;
import com.tencent.ktsdkbeacon.event.open.BeaconConfig;
import com.tencent.ktsdkbeacon.event.open.BeaconInitException;
import com.tencent.ktsdkbeacon.event.open.BeaconReport;
import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.device.DeviceUtil;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.net.NetworkAddressUtils;
import com.tencent.qqlivetv.base.utils.DebugConfig;
import com.tencent.smartscreen.video.api.ApiConfig;

public class BeaconInit {
    /**
     * Forwards each SDK log level and stack trace one-to-one to the matching KTLog method, so SDK
     * output lands in the app's own log.
     */
    private static final BeaconLogger beaconLogger = new BeaconLogger() {
        @Override
        public void v(String tag, String msg) {
            KTLog.v(tag, msg);
        }

        @Override
        public void d(String tag, String msg) {
            KTLog.d(tag, msg);
        }

        @Override
        public void i(String tag, String msg) {
            KTLog.i(tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            KTLog.w(tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            KTLog.e(tag, msg);
        }

        @Override
        public void printStackTrace(Throwable throwable) {
            KTLog.printStackTrace(throwable);
        }
    };

    /**
     * 初始化灯塔sdk
     */
    public static void initBeacon(Context context) {
        // Audit and QMSP are off, BID is on, and QIMEI initialisation is skipped here. Socket mode
        // copies the ApiConfig setting as read at this moment.
        BeaconConfig config = BeaconConfig.builder()
                .setAndroidID(DeviceUtil.getAndroidId(context))
                .setModel(DeviceUtil.getModel())
                .setMac(NetworkAddressUtils.getEthernetMacAddress())
                .setWifiMacAddress(NetworkAddressUtils.getWifiMacAddress(context))
                .setWifiSSID(NetworkAddressUtils.getWifiSsid(context))
                .auditEnable(false)
                .qmspEnable(false)
                .bidEnable(true)
                .setNeedInitQimei(false)
                .setIsSocketMode(ApiConfig.getInstance().isSocketMode)
                .build();

        BeaconReport beaconReport = BeaconReport.getInstance();
        beaconReport.setAppVersion(AppConfig.getVersionName()); // 自定义app版本

        // The channel ID is plain string concatenation of pt and OEM id, e.g. pt "ABC" and OEM
        // "12" give "ABC12".
        beaconReport.setChannelID(AppConfig.getPt() + AppConfig.getOemId()); // 自定义渠道号
        // SDK log printing follows DebugConfig.isDebug.
        boolean isDebugBuild = false | DebugConfig.isDebug;
        beaconReport.setLogAble(isDebugBuild); // 是否需要printLog
        beaconReport.setLogger(beaconLogger);

        beaconReport.setUserID(AppConfig.getTvGuid()); // 用户ID

        try {
            beaconReport.start(context, AppConfig.getBeaconAppKey(), config); // 开始灯塔

        } catch (BeaconInitException e) {
            KTLog.printStackTrace(e);
        }

        // This runs even when start threw, so StatReporter2 callers still get a reporter that
        // hands events to BeaconReport.
        com.tencent.qqlivetv.base.stat.StatReporter2.setReporter(new BeaconStatReporter());
    }
}
