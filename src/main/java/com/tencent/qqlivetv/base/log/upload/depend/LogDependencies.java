package com.tencent.qqlivetv.base.log.upload.depend;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqlivetv.base.config.AppConfig;

import java.io.File;

/**
 * What the log upload needs from the app: the provider the video SDK sets (paths, domains, stat
 * reporting) and the app's identity from its config.
 */
public class LogDependencies {

    /** Supplied by the app that hosts the log upload. */
    public interface Provider {
        String getFlavor();

        String getGuid();

        String getSmartScreenDataDir(Context context);

        String getSmartScreenTempDir(Context context);

        String getSmartScreenCacheDir(Context context);

        String getProtocol();

        void reportStat(Context context, int playType, String cid, int vt, int errorCode, String moreInfo);

        String getLogcatDir(Context context);

        String getSmartScreenExternalDir(Context context);

        String getOttDomain();

        String getPlayerSignFor(boolean release);

        String getPrimaryCacheDir(Context context);

        @Deprecated
        String getLegacyDir(Context context);
    }

    private static volatile Provider provider;

    public static void setProvider(Provider newProvider) {
        provider = newProvider;
    }

    public static String getScheme() {
        Provider p = provider;
        String protocol = p == null ? null : p.getProtocol();
        return TextUtils.isEmpty(protocol) ? "https" : protocol;
    }

    /** The folder the upload zips into, created when missing; empty without a provider. */
    public static String getZipLogDir(Context context) {
        Provider p = provider;
        if (p == null) {
            return "";
        }
        String dir = p.getSmartScreenTempDir(context) + File.separator + "logzip";
        new File(dir).mkdirs();
        return dir;
    }

    public static String getUuid(Context context) {
        Provider p = provider;
        return p == null ? AppConfig.getTvGuid() : p.getGuid();
    }

    public static String getAppVersion(Context context) {
        return AppConfig.getAppVersion();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getChannelId(Context context) {
        return AppConfig.getAppName();
    }

    public static String getDebugTag(Context context) {
        Provider p = provider;
        return p == null ? "" : p.getFlavor();
    }

    public static String getDeviceModel(Context context) {
        return AppConfig.getAppVersionName();
    }

    /** The base layer knows no signed-in user; the upload goes out under the device's guid. */
    public static String getUserId() {
        return AppConfig.getTvGuid();
    }

    public static String getAccountType() {
        return "guid";
    }

    public static String getDeviceInfo(boolean withModel) {
        String info = "sdk=" + Build.VERSION.SDK_INT;
        return withModel ? info + "&model=" + Build.MANUFACTURER + " " + Build.MODEL : info;
    }

    public static String getLogServerDomain() {
        Provider p = provider;
        return p == null ? "" : p.getOttDomain();
    }

    /** Stat reports of the upload go through the provider; without one they are dropped. */
    public static void reportEvent(Context context, int playType, String name, int retryCount, int errorCode, String moreInfo) {
        Provider p = provider;
        if (p != null) {
            p.reportStat(context, playType, name, retryCount, errorCode, moreInfo);
        }
    }
}
