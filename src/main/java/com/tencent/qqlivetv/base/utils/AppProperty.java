/*
 * Lazily loads app metadata into static fields and caches it. The label, version name and version
 * code come from the package info of the app context. PR, PT, APP_TYPE and CHANNEL_ID come from a
 * properties file in assets that is loaded once into configProperties, and the channel is read
 * first from its own asset file. Every asset is opened under a kt_video_ prefixed name first, with
 * the plain name as fallback. An empty string, null or -1 means 'not loaded yet', so a lookup that
 * yields nothing is retried on the next call.
 */
package com.tencent.qqlivetv.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;
import com.tencent.qqlivetv.base.log.ElapsedLogger;
import com.tencent.qqlivetv.base.log.KTLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

public class AppProperty {

    /**
     * Filled from AppContext.getContext() on the first getAppContext call and then kept for the
     * life of the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    private static String appName = "";
    private static String versionName = "";
    /**
     * -1 marks the version code as not yet read. getVersionName also fills this field, so either
     * getter primes both values.
     */
    private static int versionCode = -1;
    private static String buildNumber = "";
    private static String prValue = "";
    private static String ptCode = "";
    private static String appType = "";
    private static String channelIdValue = "";
    private static String customParam = "";
    /**
     * The shared cache for the asset config. loadConfig treats it as loaded once it holds at least
     * one entry.
     */
    private static final Properties configProperties = new Properties();

    public static String getAppName() {
        try {
            if (TextUtils.isEmpty(appName)) {
                PackageManager manager = getAppContext().getPackageManager();
                PackageInfo info = InstalledAppListMonitor.getPackageInfo(manager, getAppContext().getPackageName(), 0);
                appName = String.valueOf(info.applicationInfo.loadLabel(manager));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("KTVideoProperty", "Exception: " + e);
        }
        return appName;
    }

    public static String getAppType() {
        // For example, APP_TYPE=CAR is kept silently, while APP_TYPE=TV is logged as invalid but
        // still kept and returned. A missing key leaves null, which the block below replaces with
        // SMART.
        if(TextUtils.isEmpty(appType)) {
            appType = getConfigValue("APP_TYPE");
            if(TextUtils.isEmpty(appType)
                    || ("CAR".equals(appType) == false
                    && "AUDIOBOX".equals(appType) == false)) {
                KTLog.e("KTVideoProperty", "!!!The APP_TYPE in config.ini is invalid: " + appType);
            }
        }

        if(TextUtils.isEmpty(appType)) {
            appType = "SMART";
        }

        return appType;
    }

    public static String getBuildNumber() {
        if (TextUtils.isEmpty(buildNumber)) {
            String[] strings = getVersionName().split("\\.");
            if (strings.length == 4) {
                buildNumber = strings[3];
            }
        }
        return buildNumber;
    }

    public static int getVersionCode() {
        try {
            if (-1 == versionCode) {
                PackageManager manager = getAppContext().getPackageManager();
                PackageInfo info = InstalledAppListMonitor.getPackageInfo(manager, getAppContext().getPackageName(), 0);
                versionCode = info.versionCode;
                versionName = info.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("KTVideoProperty", "Exception: " + e);
            // On failure this returns 0 but leaves versionCode at -1, so the lookup is retried
            // next time.
            return 0;
        }
        return versionCode;
    }

    public static String getVersionName() {
        try {
            if (TextUtils.isEmpty(versionName)) {
                PackageManager manager = getAppContext().getPackageManager();
                PackageInfo info = InstalledAppListMonitor.getPackageInfo(manager, getAppContext().getPackageName(), 0);
                versionName = info.versionName;
                versionCode = info.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("KTVideoProperty", "Exception: " + e);
            return "0.0.0.0";
        }
        return versionName;
    }

    /**
     * 优先从channel.ini读取渠道号
     *
     * @return 应用渠道号
     */
    public static String getChannelId() {
        // The cache holds only a non-empty result; an empty one makes every call re-read the
        // asset.
        if (!TextUtils.isEmpty(channelIdValue)) {
            return channelIdValue;
        }

        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            // This throws IOException only if both asset names fail to open. The exception is
            // caught below, and the config fallback still runs.
            inputStream = openAssetStream("kt_video_channel.ini", "channel.ini");
            reader = new BufferedReader(new InputStreamReader(inputStream));
            // Only the first line is examined. For example, "CHANNEL=12345" yields "12345", while
            // "CHANNEL=12a" or "CHANNEL=" is rejected and leaves channelIdValue empty.
            String line = reader.readLine();
            if (!TextUtils.isEmpty(line) && line.contains("CHANNEL=")) {
                String channel = line.substring(line.indexOf("=") + 1);
                if (!TextUtils.isEmpty(channel) && TextUtils.isDigitsOnly(channel)) {
                    channelIdValue = channel.trim();
                }
            }
        } catch (IOException e) {
            Log.e("KTVideoProperty", "IOException: " + e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                Log.e("KTVideoProperty", "IOException: " + e);
            }
        }
        // channel为空或查找失败，从config中读取
        if (TextUtils.isEmpty(channelIdValue)) {
            // getConfigValue returns null when the key is absent, so this method can return null.
            channelIdValue = getConfigValue("CHANNEL_ID");
        }
        return channelIdValue;
    }

    private static Context getAppContext() {
        if (appContext == null) {
            appContext = AppContext.getContext();
        }
        return appContext;
    }

    public static String getPr() {
        if (TextUtils.isEmpty(prValue)) {
            prValue = getConfigValue("PR");
        }
        return prValue;
    }

    private static Properties loadConfig() {
        // Emptiness is the only 'loaded' flag, so a missing or empty asset makes every later call
        // try the load again.
        if (!configProperties.isEmpty()) {
            return configProperties;
        }
        InputStream inputStream = null;
        ElapsedLogger.current().begin("loadProperties");
        try {
            inputStream = openAssetStream("kt_video_config.ini", "config.ini");
            configProperties.load(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ElapsedLogger.current().step("loadProperties.done");
            // closeQuietly also covers the case where the stream is still null because both opens
            // failed.
            IOUtils.closeQuietly(inputStream);
        }
        return configProperties;
    }

    public static String getConfigValue(String key) {
        // Properties.getProperty returns null for an absent key.
        return loadConfig().getProperty(key);
    }

    /**
     * 获取ptcode
     *
     * @return ptcode
     */
    public static String getPt() {
        if (TextUtils.isEmpty(ptCode)) {
            ptCode = getConfigValue("PT");
        }
        return ptCode;
    }

    public static String getBuildNumberText() {
        return getBuildNumber();
    }

    public static int getVersionCodeInt() {
        return getVersionCode();
    }

    public static String getVersionNameText() {
        return getVersionName();
    }

    /**
     * Both constants are fixed in code. getFixedVersionName does not read the package, unlike
     * getVersionName.
     */
    public static int getBuildCode() {
        return 2400;
    }

    public static String getFixedVersionName() {
        return "2.15.0.1";
    }

    /**
     * 优先打开assetFile，打开失败时改用assetFileFallback
     * @return 配置文件的InputStream
     */
    private static InputStream openAssetStream(String assetFile, String assetFileFallback) throws IOException {
        // Only an IOException from the first open triggers the fallback. If the fallback also
        // fails, its IOException propagates to the caller.
        final AssetManager assetManager = getAppContext().getAssets();
        InputStream inputStream;
        try {
            inputStream = assetManager.open(assetFile);
        } catch (IOException ignored) {
            inputStream = assetManager.open(assetFileFallback);
        }
        return inputStream;
    }

    public static void setCustomParam(String param) {
        customParam = param;
    }
}
