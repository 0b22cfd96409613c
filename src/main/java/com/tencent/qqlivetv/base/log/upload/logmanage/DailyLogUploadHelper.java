/*
 * Assembles a DailyLogUploader for automatic daily uploads. createDailyUpload checks that the zip
 * directory exists, fills LogUploadParams with app, channel and device values, and fills
 * LogRequestParams with network and account values. It then wires in an OkHttpLogUploadEngine and
 * an error listener. getLogDomain separately turns the configured log server domain into the
 * upload host, which LogUploadManager sets on the uploader after building it.
 */
package com.tencent.qqlivetv.base.log.upload.logmanage;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlivetv.base.device.DeviceUtil;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.log.upload.DailyLogUploader;
import com.tencent.qqlivetv.base.log.upload.depend.LogDependencies;
import com.tencent.qqlivetv.base.log.upload.log.LogRequestParams;
import com.tencent.qqlivetv.base.log.upload.log.LogUploadParams;
import com.tencent.qqlivetv.base.net.NetworkAddressUtils;
import com.tencent.qqlivetv.base.utils.AppFilePaths;
import com.tencent.qqlivetv.base.utils.ProcessUtils;

import java.io.File;

public class DailyLogUploadHelper {
    private static final String TAG = "DailyLogUploadHelper";

    /**
     * Always true as shown: logMode starts at 1 and nothing in this class assigns it again, so the
     * debug tag is always attached.
     */
    public static boolean isLogMode() {
        return logMode == 1;
    }

    private static int logMode = 1;

    public static DailyLogUploader createDailyUpload(Context context) {
        // Returns null rather than throwing when the context is missing, the zip directory path is
        // empty, or the directory does not exist, so callers must handle null.
        if (context == null) return null;
        String zipLogDir = LogDependencies.getZipLogDir(context);
        if (TextUtils.isEmpty(zipLogDir)) {
            KTLog.e(TAG, "createDailyLogUpload fail, ZipLogDir = null");
            return null;
        }
        File zipLogDirFile = new File(zipLogDir);
        if (!zipLogDirFile.exists()) {
            KTLog.e(TAG, "createDailyLogUpload fail, ZipLogDir=" + zipLogDir + ", is not exists");
            return null;
        }
        DailyLogUploader.Builder builder = new DailyLogUploader.Builder();

        builder.setContext(context);
        builder.setFlushAction("com.lanvenex.video.TVCommonLog.flushlog");
        LogUploadParams params = new LogUploadParams();
        params.isManual = false;
        params.uuid = LogDependencies.getUuid(context);
        params.appVersion = LogDependencies.getAppVersion(context);
        params.packageName = LogDependencies.getPackageName(context);
        params.channelId = LogDependencies.getChannelId(context);
        if(isLogMode()){
            params.debugTag = LogDependencies.getDebugTag(context);
        }
        params.deviceModel = LogDependencies.getDeviceModel(context);
        params.zipDir = zipLogDir;
        // The day's log is the folder the SDK's log writes in (CommonLogInitializer); no control log is kept.
        params.mainLogPath = AppFilePaths.getSmartScreenNamedDir(context, ProcessUtils.getProcessName(context));
        params.controlLogPath = "";

        LogRequestParams userInfo = new LogRequestParams();
        // Network type is 4 for an Ethernet connection and 1 for anything else, including no
        // connection at all.
        userInfo.networkType = NetworkAddressUtils.isEthernetConnected(context) ? 4 : 1;
        userInfo.vuserId = LogDependencies.getUserId();
        userInfo.accountType = LogDependencies.getAccountType();
        userInfo.deviceInfo = LogDependencies.getDeviceInfo(true);
        userInfo.androidId = DeviceUtil.getAndroidId(context);

        builder.setParams(params);
        builder.setUserInfo(userInfo);
        // The 5 becomes the engine's retryCount, which the engine only passes along as a value in
        // its reportEvent calls.
        builder.setUploadEngine(new OkHttpLogUploadEngine(context, 5));
        // Of the listener's arguments, only retryType and url are forwarded to the event report.
        builder.setErrorListener((retryType, url, retryCount, errorCode, isIpRequest) -> {
            LogDependencies.reportEvent(context, 3, "logUpload", 5, retryType, url);
        });
        return builder.build();
    }

    /**
     * Derives the log upload domain from the configured domain: drops a leading "1." or "2."
     * and replaces the first label with "tvlog".
     */
    public static String getLogDomain() {
        String oldDomain = LogDependencies.getLogServerDomain();
        if (TextUtils.isEmpty(oldDomain)) {
            return "";
        }
        // Example: "1.abc.example.com" splits with first part "1", so substring(2) gives
        // "abc.example.com". Replacing everything before the first dot then gives
        // "tvlog.example.com". "api.example.com" also ends as "tvlog.example.com".
        String[] parts = oldDomain.split("\\.");
        String newDomain = oldDomain;
        if (!TextUtils.isEmpty(parts[0])) {
            if ("1".equals(parts[0]) || "2".equals(parts[0])) {
                newDomain = newDomain.substring(2);
            }
        }
        // A domain with no dot is returned unchanged, apart from any prefix already removed.
        int idx = newDomain.indexOf(".");
        if (idx >= 0) {
            newDomain = "tvlog" + newDomain.substring(idx);
        }
        KTLog.d(TAG, "getNewLogDomain =" + newDomain);
        return newDomain;
    }
}
