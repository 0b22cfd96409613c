/*
 * Looks up a guid and its secret for the configured platform code (pt) by trying a fixed chain of
 * sources, and stops at the first source that gives a usable pair. getGuid is the entry point. It
 * tries the platform-specific sources first, then other apps' shared preferences, then files on
 * external storage or the cache directory, and last two system settings keys. Every source rejects
 * an empty guid and the all-zero guid, and most also need a non-empty secret and a platform tag
 * equal to pt, ignoring case. Nothing is written back: the pair is only copied into the
 * GuidInfoCompatible that is returned.
 */
package com.tencent.qqlivetv.base.tvid.tvguid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qqlivetv.base.security.SecurityDecryptBridge;
import com.tencent.qqlivetv.base.tvid.TvidHelper;
import com.tencent.qqlivetv.base.tvid.utils.AppContext;
import com.tencent.qqlivetv.base.tvid.utils.SharedPrefsUtils;
import com.tencent.qqlivetv.base.tvid.utils.TvIdUtils;
import com.tencent.qqlivetv.base.tvid.utils.TvLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Guid兼容方案，此类里面的代码只负责获取Guid，不负责保存工作。
 */
public class TvGuidCompatibleHandle {

    private static final String TAG = "TvGuidCompatibleHandle";

    /**
     * System settings key whose value is decrypted and then parsed as a five-field record.
     */
    private static final String SETTINGS_GUID_KEY = "settings_guid_key";

    /**
     * These packages are read through foreign package contexts. KTCP_VIDEO_PKG is always probed
     * before TVVIDEO_PKG, both for preferences and for smart-screen files.
     */
    private static final String KTCP_VIDEO_PKG = "com.lanvenex.video";
    private static final String TVVIDEO_PKG = "com.lanvenex.tvvideo";
    private static final String KTCP_AUTO_UPGRADE_PKG = "com.lanvenex.autoupgrade";

    private static final String USER_SP = "open_preferences";

    /**
     * Keys inside USER_SP that hold the guid, its secret and the platform the pair was issued for.
     */
    private static final String SP_GUID_KEY = "guid";
    private static final String SP_GUID_SECRET_KEY = "guid_secret";
    private static final String SP_GUID_PT_KEY = "guid_pt";

    /**
     * SMARTSCREEN_DIR and SMARTSCREEN_GUID_PATH form the base of the smart-screen guid files.
     * GUID_TEMPLE plus the upper-cased pt names the per-package file; for example, pt "ck" gives
     * guid_CK.
     */
    private static final String SMARTSCREEN_DIR = "ktcp_smartscreen";
    private static final String SMARTSCREEN_GUID_PATH = "guid";
    private static final String GUID_TEMPLE = "guid_";

    /**
     * Hidden names under the external storage root. REPORT_DATA sits inside MTA_SDK_DIR, and
     * UPGRADE_DATA sits inside .AppUpgradeData.
     */
    private static final String MTA_SDK_DIR = ".MtaSdkData";
    private static final String REPORT_DATA = ".report.dat";
    private static final String UPGRADE_DATA = ".upgrade.dat";

    private static final String GUID_DIR = "KTCP_GUID_DIR";

    /**
     * This class never sets guid or secret when every source fails, so callers must check the
     * fields; the method never returns null. The order of the steps is the priority order, so
     * moving a step changes which stored guid wins when several exist.
     */
    public static GuidInfoCompatible getGuid() {

        //PT
        String pt = TvidHelper.getConfig().getPt();

        // All steps share this one instance. A step writes into it only when it accepts a pair, so
        // a failed step leaves no partial data behind.
        GuidInfoCompatible guidInfoCompatible = new GuidInfoCompatible();
        if(loadGuidByPlatform(guidInfoCompatible, pt)) return guidInfoCompatible;

        if(getUpgradeServiceGuid(pt, guidInfoCompatible)) {
            TvLog.info(TAG, "guid from upgrade service");
            return guidInfoCompatible;
        }

        if(getVideoSpGuid(pt, guidInfoCompatible)) {
            TvLog.info(TAG, "guid from video app");
            return guidInfoCompatible;
        }

        if(loadGuidFromSdcards(guidInfoCompatible, pt)) return guidInfoCompatible;

        /**
         * 然后尝试从Settings表中读取数据，如果是没有5字段的guid，直接放弃
         */
        String guidKey = SETTINGS_GUID_KEY;
        // If the decrypted text is null or empty, or does not split into exactly five fields,
        // parseFiveFieldGuid returns an empty map and isGuidMapValid rejects it.
        HashMap<String, String> map = parseFiveFieldGuid(SecurityDecryptBridge.decrypt(DeviceInfoMonitor.getString
                (AppContext.getAppContext().getContentResolver(), guidKey)), pt);
        if (isGuidMapValid(map)) {
            TvLog.info(TAG, "guid from system settings1.");
            guidInfoCompatible.guid = map.get("guid");
            guidInfoCompatible.secret = map.get("secret");
            return guidInfoCompatible;
        }

        /**
         * 再尝试从Settings表中按平台名读取五字段的guid
         */
        guidKey = pt.toLowerCase() + "_guid";
        // The fallback key is built from the platform code; for example, pt "CK" gives "ck_guid".
        // The record stored there must still carry the same platform in its fourth field.
        map = parseFiveFieldGuid(SecurityDecryptBridge.decrypt(DeviceInfoMonitor.getString(AppContext.getAppContext().getContentResolver(), guidKey)), pt);
        if (isGuidMapValid(map)) {
            TvLog.info(TAG, "guid from system settings2.");
            guidInfoCompatible.guid = map.get("guid");
            guidInfoCompatible.secret = map.get("secret");
        }
        // Reached with the object filled from the second settings key, or untouched since it was
        // created.
        return guidInfoCompatible;
    }

    @SuppressLint("WorldReadableFiles")
    private static SharedPreferences getAutoUpgradePrefs(Context context) {
        // Reads "autoupgrade_pref" through the supplied foreign package context.
        // MODE_MULTI_PROCESS makes the platform reload the file from disk instead of serving a
        // cached copy.
        return SharedPrefsUtils.getSharedPreferencesCompat(context, "autoupgrade_pref", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
    }

    /**
     * Tries six file sources in a fixed order and copies the first valid pair into guidInfo. It
     * returns false, with guidInfo untouched, if none matches. The first two use the ';'
     * three-field format, the three smart-screen files use the '|' six-field format, and the
     * guid-dir file uses the five-field format.
     */
    private static boolean loadGuidFromSdcards(GuidInfoCompatible guidInfo, String pt) {
        Context context = AppContext.getAppContext();
        HashMap<String, String> map = null;
        /**
         * 然后尝试从SD卡读取sdk写的文件
         */
        map = getSdkGuidFromSdcard(context, pt);
        if (isGuidMapValid(map)) {
            TvLog.info(TAG, "guid from sdk sdcard.");
            guidInfo.guid = map.get("guid");
            guidInfo.secret = map.get("secret");
            return true;
        }

        /**
         * 再次尝试从SD卡读取upgrade写的文件
         */
        map = getUpgradeGuidFromSdcard(context, pt);
        if (isGuidMapValid(map)) {
            TvLog.info(TAG, "guid from upgrade sdcard.");
            guidInfo.guid = map.get("guid");
            guidInfo.secret = map.get("secret");
            return true;
        }

        /**
         * 接着尝试从video的4.X文件读取，如果是没有6字段的guid，直接放弃
         */
        map = parseSixFieldGuid(getVideoGuidFromSmartScreenPkg(KTCP_VIDEO_PKG), pt);
        if (isGuidMapValid(map)) {
            TvLog.info(TAG, "guid from video1 sdcard 4.X.");
            guidInfo.guid = map.get("guid");
            guidInfo.secret = map.get("secret");
            return true;
        }
        // Same per-package smart-screen layout, but under TVVIDEO_PKG. It is reached only after
        // the KTCP_VIDEO_PKG file gave nothing valid.
        map = parseSixFieldGuid(getVideoGuidFromSmartScreenPkg(TVVIDEO_PKG), pt);
        if (isGuidMapValid(map)) {
            TvLog.info(TAG, "guid from video2 sdcard 4.X.");
            guidInfo.guid = map.get("guid");
            guidInfo.secret = map.get("secret");
            return true;
        }
        // Older layout: a single guid_VIDEO file directly in the smart-screen guid directory, not
        // split by package or by platform.
        map = parseSixFieldGuid(getVideoGuidFromSmartScreen(), pt);
        if (isGuidMapValid(map)) {
            TvLog.info(TAG, "guid from video sdcard 4.0.");
            guidInfo.guid = map.get("guid");
            guidInfo.secret = map.get("secret");
            return true;
        }

        /**
         * 再次尝试从video的3.3.X文件读取，如果是没有5字段的guid，直接放弃
         */
        map = parseFiveFieldGuid(getVideoGuidFromGuidDir(), pt);
        if (isGuidMapValid(map)) {
            TvLog.info(TAG, "guid from video sdcard 3.3.");
            guidInfo.guid = map.get("guid");
            guidInfo.secret = map.get("secret");
            return true;
        }
        return false;
    }

    /**
     * 解析五字段的Guid
     *
     * @param record :TEST|TEST|0|CK|TEST
     * @param pt     :CK
     * @return map，其中包含guid和secret
     */
    private static HashMap<String, String> parseFiveFieldGuid(String record, String pt) {
        // Returns an empty map on any rejection, so callers can test every result the same way
        // with isGuidMapValid. Example: "AB12|S3|0|CK|X" with pt "ck" splits into five parts, "CK"
        // matches ignoring case, and the map gets guid AB12 and secret S3.
        HashMap<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(record) && record.contains("|")) {
            // split drops trailing empty strings, so a record ending in "|" yields fewer than five
            // parts and is rejected. Empty inner fields are kept and are caught by the checks
            // below.
            String[] guidArr = record.split("\\|");
            if (guidArr.length != 5) {
                return map;
            }
            String guid = guidArr[0];
            String secret = guidArr[1];
            // The third field, index 2, is never inspected.
            String platform = guidArr[3];
            if (!TextUtils.isEmpty(guid) && !TextUtils.isEmpty(secret) && !TextUtils.isEmpty(platform)
                    && platform.equalsIgnoreCase(pt) && !"00000000000000000000000000000000".equalsIgnoreCase(guid)) {
                map.put("guid", guid);
                map.put("secret", secret);
            }
        }
        return map;
    }

    /**
     * 解析六字段的Guid
     *
     * @param record ：TEST|TEST|YYYMMDD|0|PT|TIMESTAMP
     * @param pt     :CK
     * @return map，其中包含guid和secret
     */
    private static HashMap<String, String> parseSixFieldGuid(String record, String pt) {
        // Same contract as parseFiveFieldGuid, with six fields. Example: "AB12|S3|D|0|CK|T" with
        // pt "CK" gives guid AB12 and secret S3; a record with five parts gives an empty map.
        HashMap<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(record) && record.contains("|")) {
            String[] guidArr = record.split("\\|");
            if (guidArr.length != 6) {
                return map;
            }
            String guid = guidArr[0];
            String secret = guidArr[1];
            // The platform is at index 4 here, while the five-field format keeps it at index 3.
            String platform = guidArr[4];
            if (!TextUtils.isEmpty(guid) && !TextUtils.isEmpty(secret) && !TextUtils.isEmpty(platform)
                    && platform.equalsIgnoreCase(pt) && !"00000000000000000000000000000000".equalsIgnoreCase(guid)) {
                map.put("guid", guid);
                map.put("secret", secret);
            }
        }
        return map;
    }

    /**
     * 从TOGIC平台获取Guid和密钥。
     *
     * @return true: guid和密钥在togic提供的system setting表中成功获取到
     */
    private static boolean getGuidFromTogic(GuidInfoCompatible guidInfo) {
        Context context = AppContext.getAppContext();
        // Reads two plain system settings with no decryption. No platform tag is compared, because
        // loadGuidByPlatform calls this only for its own platform code.
        final String guidSecret = DeviceInfoMonitor.getString(context.getContentResolver(), "togic_guid_secret");
        final String guid = DeviceInfoMonitor.getString(context.getContentResolver(), "togic_guid");

        TvLog.info(TAG, "getGuidFromTogic guid: " + guid);

        // The all-zero check here is case-sensitive, unlike the record parsers. A null guidInfo
        // still returns true, so a caller can test whether the pair exists without copying it.
        if (!TextUtils.isEmpty(guid) && !"00000000000000000000000000000000".equals(guid) && !TextUtils.isEmpty(guidSecret)) {
            if (guidInfo != null) {
                guidInfo.guid = guid;
                guidInfo.secret = guidSecret;
            }
            return true;
        }
        return false;
    }

    /**
     * 从WEIJING平台获取Guid和密钥。
     *
     * @return true: guid和密钥在文件/tvinfo/com.helios.vod/mta.json中成功获取到
     */
    private static boolean getGuidFromWeijingFile(GuidInfoCompatible guidInfo) {
        // /tvinfo/com.helios.vod/mta.json
        final String filePath = "/tvinfo/com.helios.vod/mta.json";
        // Expects the first line of a fixed absolute path to hold one whole JSON object, with
        // result.ret and data.guid / data.guid_secret.
        BufferedReader reader = null;
        FileReader fileReader = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                return false;
            }
            fileReader = new FileReader(filePath);
            reader = new BufferedReader(fileReader);
            String line = reader.readLine(); //只读取第一行数据
            if (!TextUtils.isEmpty(line)) {
                TvLog.info(TAG, "getGuidFromWeiJing success");
                final JSONObject jsonObject = new JSONObject(line);
                // getJSONObject, getInt and getString throw JSONException when a key is missing or
                // has the wrong type, and the catch below turns that into false.
                JSONObject objResult = jsonObject.getJSONObject("result");
                final int ret = objResult.getInt("ret");
                if (ret == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String guid = data.getString("guid");
                    String guidSecret = data.getString("guid_secret");

                    TvLog.info(TAG, "parse guid: " + guid);

                    // Only the guid is validated here; guid_secret is copied exactly as read.
                    if (!TextUtils.isEmpty(guid) && !"00000000000000000000000000000000".equals(guid)) {
                        if (guidInfo != null) {
                            guidInfo.guid = guid;
                            guidInfo.secret = guidSecret;
                        }
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            TvLog.error(TAG, "Exception: " + e);
        } finally {
            // Runs on every exit from the try, including the returns inside it. Both readers are
            // still null if the method exits before the file is opened.
            closeQuietly(reader, fileReader);
        }

        return false;
    }

    /**
     * 依据平台差异化,进行特殊数据处理
     */
    private static boolean loadGuidByPlatform(GuidInfoCompatible guidInfo, String pt) {
        // pt is compared first, so the file or the settings are read only on the matching
        // platform. Any other pt returns false without any I/O.
        if ("WEIJING".equalsIgnoreCase(pt) && getGuidFromWeijingFile(guidInfo)) {
            TvLog.info(TAG, "guid from weijing file.");
            return true;
        }

        if ("TOGIC".equalsIgnoreCase(pt) && getGuidFromTogic(guidInfo)) {
            TvLog.info(TAG, "guid from togic system setting.");
            return true;
        }

        return false;

    }

    /**
     * 从sdcard中获取sdk生产的guid
     *
     * @param context
     * @param pt
     * @return map，其中包含guid和secret
     */
    private static HashMap<String, String> getSdkGuidFromSdcard(Context context, String pt) {
        // Reads the first line of REPORT_DATA as "guid;secret;platform"; for example, "AB12;S3;CK"
        // is accepted for pt "ck". If the directory exists but the file does not, FileReader
        // throws FileNotFoundException, which is logged and gives an empty map.
        HashMap<String, String> map = new HashMap<String, String>();
        String path = getMtaSdkDataDir(context);
        if (TextUtils.isEmpty(path)) {
            return map;
        }
        BufferedReader reader = null;
        FileReader fileReader = null;
        try {
            File dir = new File(path);
            if (dir.exists()) {
                fileReader = new FileReader(path + File.separator + REPORT_DATA);
                reader = new BufferedReader(fileReader);
                String line = reader.readLine(); // 只读取第一行数据
                if (!TextUtils.isEmpty(line)) {
                    String[] guidArr = line.split(";");
                    if (isInvalidGuidRecord(guidArr, pt)) {
                        // This early return still runs the finally block, so both readers are
                        // closed.
                        return map;
                    }
                    map.put("guid", guidArr[0]);
                    map.put("secret", guidArr[1]);
                    TvLog.info(TAG, "getSDKGuidFromSdcard success, guid: " + guidArr[0]);
                }
            }
        } catch (Exception e) {
            TvLog.error(TAG, "Exception: " + e);
        } finally {
            closeQuietly(reader, fileReader);
        }
        return map;
    }

    /**
     * 返回sdcard存放sdk的MtaData
     *
     * @param context
     */
    private static String getMtaSdkDataDir(Context context) {
        // Returns an empty string when external storage can't be used or the lookup throws, and
        // the caller treats that as "no source". Unlike getGuidDir, there is no fallback to the
        // cache directory.
        String path = "";
        try {
            if (TvIdUtils.canUseExternalStorage()) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            if (!TextUtils.isEmpty(path)) {
                path = path + File.separator + MTA_SDK_DIR;
            }
        } catch (Exception e) {
            return "";
        }
        return path;
    }

    /**
     * 从sdcard中获取升级服务生产的guid
     *
     * @param context
     * @param pt
     * @return map，其中包含guid和secret
     */
    private static HashMap<String, String> getUpgradeGuidFromSdcard(Context context, String pt) {
        // Same reading and validation as getSdkGuidFromSdcard, but it reads UPGRADE_DATA inside
        // .AppUpgradeData.
        HashMap<String, String> map = new HashMap<String, String>();
        String path = getAppUpgradeDataDir(context);
        TvLog.info(TAG, "### getUpgradeGuidFromSdcard path: " + path);
        if (TextUtils.isEmpty(path)) {
            return map;
        }
        BufferedReader reader = null;
        FileReader fileReader = null;
        try {
            File dir = new File(path);
            if (dir.exists()) {
                fileReader = new FileReader(path + File.separator + UPGRADE_DATA);
                reader = new BufferedReader(fileReader);
                String line = reader.readLine(); // 只读取第一行数据
                if (!TextUtils.isEmpty(line)) {
                    String[] guidArr = line.split(";");
                    if (isInvalidGuidRecord(guidArr, pt)) {
                        return map;
                    }
                    map.put("guid", guidArr[0]);
                    map.put("secret", guidArr[1]);
                    TvLog.info(TAG, "getUpgradeGuidFromSdcard success, guid: " + guidArr[0]);
                }
            }
        } catch (Exception e) {
            TvLog.error(TAG, "Exception: " + e);
        } finally {
            closeQuietly(reader, fileReader);
        }
        return map;
    }

    /**
     * 返回sdcard存放AppUpgradeData
     *
     * @param context
     */
    private static String getAppUpgradeDataDir(Context context) {
        // Same rules as getMtaSdkDataDir: an empty string when external storage is unusable or the
        // lookup throws.
        String path = "";
        try {
            if (TvIdUtils.canUseExternalStorage()) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            if (!TextUtils.isEmpty(path)) {
                path = path + File.separator + ".AppUpgradeData";
            }
        } catch (Exception e) {
            return "";
        }
        return path;
    }

    /**
     * 从升级服务的SharedPreferences中获取Guid和密钥。
     *
     * @param guidInfo
     * @param pt
     * @return true: guid和密钥在升级服务的SharedPreferences中成功获取到
     */
    private static boolean getUpgradeServiceGuid(String pt, GuidInfoCompatible guidInfo) {
        // These final locals are assigned only inside the try. The catch returns, so all three are
        // definitely assigned by the time the check below runs.
        final String guid;
        final String guidSecret;
        final String st;

        Context context = AppContext.getAppContext();
        try {
            // createPackageContext throws NameNotFoundException when the package is not installed.
            // That exception is caught and reported as false.
            Context friendContext = context.createPackageContext(KTCP_AUTO_UPGRADE_PKG,
                    Context.CONTEXT_IGNORE_SECURITY);

            SharedPreferences sharedPreferences = getAutoUpgradePrefs(friendContext);
            guid = sharedPreferences.getString("box_guid", "");
            guidSecret = sharedPreferences.getString("box_guid_secret", "");
            st = sharedPreferences.getString("box_pt", "");
        } catch (Exception e) {
            TvLog.error(TAG, "ex: " + e.toString());// 这个异常需要处理吗？
            return false;
        }
        TvLog.info(TAG, "getUpgradeServiceGuid, usGuid: " + guid + ", usPT: " + st + ", pt: " + pt);

        // box_pt records which platform the stored pair belongs to. It must equal pt ignoring
        // case, so a pair saved for another platform is skipped.
        if (!TextUtils.isEmpty(guid) && !TextUtils.isEmpty(guidSecret) && pt.equalsIgnoreCase(st)
                && !"00000000000000000000000000000000".equalsIgnoreCase(guid)) {
            if (guidInfo != null) {
                guidInfo.guid = guid;
                guidInfo.secret = guidSecret;
            }
            return true;
        }
        return false;
    }

    /**
     * 返回sdcard存放guid的目录
     *
     * @param context
     */
    private static String getGuidDir(Context context) {
        // Falls back to this app's own cache directory when external storage can't be used, giving
        // for example <cache>/KTCP_GUID_DIR. Unlike the MTA and upgrade paths, the result is never
        // empty.
        String path;
        if (TvIdUtils.canUseExternalStorage()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            path = context.getCacheDir().getAbsolutePath();
        }
        path = path + File.separator + GUID_DIR;
        return path;
    }

    /**
     * 返回sdcard存放smartscreen数据的目录
     *
     * @param context
     */
    private static String getSmartScreenDir(Context context) {
        // Same external-or-cache choice as getGuidDir, with SMARTSCREEN_DIR as the last segment.
        String path;
        if (TvIdUtils.canUseExternalStorage()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            path = context.getCacheDir().getAbsolutePath();
        }
        path = path + File.separator + SMARTSCREEN_DIR;

        return path;
    }

    /**
     * 从sdcard获取Guid
     *
     * @return 直接整个数据都返回
     */
    private static String getVideoGuidFromGuidDir() {
        // The file name is fixed as guid_VIDEO whatever pt is; filtering by platform happens
        // later, in parseFiveFieldGuid.
        String path = getGuidDir(AppContext.getAppContext()) + File.separator + "guid_VIDEO";
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        BufferedReader reader = null;
        FileReader fileReader = null;
        try {
            // Checking exists() lets a missing file give an empty string quietly, without going
            // through the logged exception path.
            File dir = new File(path);
            if (dir.exists()) {
                fileReader = new FileReader(path);
                reader = new BufferedReader(fileReader);
                String line = reader.readLine(); // 只读取第一行数据
                if (!TextUtils.isEmpty(line)) {
                    TvLog.info(TAG, "getVideoGuidFromSdcard, line read");
                    // Returning inside the try still runs closeQuietly in the finally block.
                    return line;
                }
            }
        } catch (Exception e) {
            TvLog.error(TAG, "Exception: " + e);
        } finally {
            closeQuietly(reader, fileReader);
        }

        return "";
    }

    /**
     * 从sdcard获取Guid
     *
     * @return 直接整个数据都返回
     */
    private static String getVideoGuidFromSmartScreen() {
        Context context = AppContext.getAppContext();
        String path = getSmartScreenDir(context) + File.separator + SMARTSCREEN_GUID_PATH + File.separator + "guid_VIDEO";
        TvLog.info(TAG, "### getVideoGuidFromSdcard1 path: " + path);
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        BufferedReader reader = null;
        FileReader fileReader = null;
        try {
            File dir = new File(path);
            if (dir.exists()) {
                fileReader = new FileReader(path);
                reader = new BufferedReader(fileReader);
                String line = reader.readLine(); // 只读取第一行数据
                if (!TextUtils.isEmpty(line)) {
                    TvLog.info(TAG, "getVideoGuidFromSdcard1, line read");
                    return line;
                }
            }
        } catch (Exception e) {
            TvLog.error(TAG, "Exception: " + e);
        } finally {
            closeQuietly(reader, fileReader);
        }

        return "";
    }

    /**
     * 从sdcard获取Guid
     *
     * @return 直接整个数据都返回
     */
    private static String getVideoGuidFromSmartScreenPkg(String pkgName) {
        // A null or empty package name gives an empty record, which the six-field parser rejects.
        if (TextUtils.isEmpty(pkgName)) {
            return "";
        }
        Context context = AppContext.getAppContext();
        // The file name carries the upper-cased pt read from the config again, not passed in; for
        // example, .../guid/<pkgName>/guid_CK.
        String path = getSmartScreenDir(context) + File.separator + SMARTSCREEN_GUID_PATH + File.separator + pkgName
                + File.separator + GUID_TEMPLE + TvidHelper.getConfig().getPt().toUpperCase();
        TvLog.info(TAG, "### getVideoGuidFromSdcard2 path: " + path);
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        BufferedReader reader = null;
        FileReader fileReader = null;
        try {
            File dir = new File(path);
            if (dir.exists()) {
                fileReader = new FileReader(path);
                reader = new BufferedReader(fileReader);
                String line = reader.readLine(); // 只读取第一行数据
                if (!TextUtils.isEmpty(line)) {
                    TvLog.info(TAG, "getVideoGuidFromSdcard2, line read");
                    return line;
                }
            }
        } catch (Exception e) {
            TvLog.error(TAG, "Exception: " + e);
        } finally {
            closeQuietly(reader, fileReader);
        }

        return "";
    }

    @SuppressLint("WorldReadableFiles")
    private static SharedPreferences getOpenPreferences(Context context) {
        // Opens USER_SP in the video package's context. This class only reads it.
        return SharedPrefsUtils.getSharedPreferencesCompat(context, USER_SP, Context.MODE_WORLD_READABLE);
    }

    /**
     * True when the ';'-split record does not have exactly three fields, its third field differs
     * from pt ignoring case, the guid or secret is empty, or the guid is all zeros. The length
     * test comes before any indexing, so "AB12;S3" is simply invalid instead of throwing.
     */
    private static boolean isInvalidGuidRecord(String[] guidArr, String pt) {
        return guidArr == null || guidArr.length != 3 || !guidArr[2].equalsIgnoreCase(pt)
                || TextUtils.isEmpty(guidArr[0]) || TextUtils.isEmpty(guidArr[1])
                || "00000000000000000000000000000000".equalsIgnoreCase(guidArr[0]);
    }

    /**
     * 从video应用的SharedPreferences中获取Guid和密钥。
     *
     * @param guidInfo
     * @param pt
     * @return true: guid和密钥在video应用的SharedPreferences中成功获取到
     */
    private static boolean getVideoSpGuid(String pt, GuidInfoCompatible guidInfo) {
        // Starting as empty strings means that if opening the context or reading throws, the check
        // below sees an empty pair and falls through.
        String guid = "";
        String guidSecret = "";
        String st = "";

        Context context = AppContext.getAppContext();
        try {
            Context friendContext = context.createPackageContext(KTCP_VIDEO_PKG, Context.CONTEXT_IGNORE_SECURITY);

            SharedPreferences sharedPreferences = getOpenPreferences(friendContext);
            guid = sharedPreferences.getString(SP_GUID_KEY, "");
            guidSecret = sharedPreferences.getString(SP_GUID_SECRET_KEY, "");
            st = sharedPreferences.getString(SP_GUID_PT_KEY, "");
        } catch (Exception e) {
            TvLog.error(TAG, "ex: " + e.toString());// 这个异常需要处理吗？
        }
        TvLog.info(TAG, "getVideoSPGuid[" + KTCP_VIDEO_PKG + "], usGuid: " + guid + ", usPT: " + st + ", pt: " + pt);

        // Emptiness is decided by TvGuidUtils.isGuidPairEmpty, not by the inline checks used by
        // the other sources in this class.
        if (!TvGuidUtils.isGuidPairEmpty(guid, guidSecret) && pt.equalsIgnoreCase(st)) {
            if (guidInfo != null) {
                guidInfo.guid = guid;
                guidInfo.secret = guidSecret;
            }
            return true;
        }

        // Tried only when KTCP_VIDEO_PKG gave no pair for pt; the same locals are reused for the
        // second package.
        try {
            Context friendContext = context.createPackageContext(TVVIDEO_PKG, Context.CONTEXT_IGNORE_SECURITY);

            SharedPreferences sharedPreferences = getOpenPreferences(friendContext);
            guid = sharedPreferences.getString(SP_GUID_KEY, "");
            guidSecret = sharedPreferences.getString(SP_GUID_SECRET_KEY, "");
            st = sharedPreferences.getString(SP_GUID_PT_KEY, "");
        } catch (Exception e) {
            TvLog.error(TAG, "ex: " + e.toString());// 这个异常需要处理吗？
        }
        TvLog.info(TAG, "getVideoSPGuid[" + TVVIDEO_PKG + "], usGuid: " + guid + ", usPT: " + st + ", pt: " + pt);

        if (!TvGuidUtils.isGuidPairEmpty(guid, guidSecret) && pt.equalsIgnoreCase(st)) {
            if (guidInfo != null) {
                guidInfo.guid = guid;
                guidInfo.secret = guidSecret;
            }
            return true;
        }

        return false;
    }

    /**
     * Closes the BufferedReader first, which also closes the FileReader it wraps. Either one may
     * be null when opening failed part way. Close errors are printed, not thrown, so they can't
     * replace the caller's result.
     */
    private static void closeQuietly(BufferedReader reader, FileReader fileReader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (fileReader != null) {
            try {
                fileReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The parsers and file readers put both keys or neither, so in practice this is a non-empty
     * test. The map is never null, because every producer returns a freshly created map.
     */
    private static boolean isGuidMapValid(HashMap<String, String> map){
        return map.size() > 0
                && map.containsKey("guid")
                && map.containsKey("secret");
    }
}
