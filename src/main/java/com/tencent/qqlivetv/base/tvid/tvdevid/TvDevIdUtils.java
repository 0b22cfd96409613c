/*
 * Static helpers behind the TV device-id code: thin pass-throughs to preferences, device info, app
 * config, ticket, file I/O and HTTP, plus the logic that finds previously stored device-id records
 * on shared storage. getTvDevIdList is the main reader; it picks a path by API level, either
 * querying MediaStore image rows (Android 10 and later) or walking two directory trees under
 * external storage. Both paths put entries of the form "appDevId|commDevId|commDevIdSeq" into one
 * JSON object. The static mDisableMediaStore flag, when true, makes every MediaStore method return
 * its empty or false result before touching the ContentResolver.
 */
package com.tencent.qqlivetv.base.tvid.tvdevid;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.TvTicketTool.TicketManager;
import com.tencent.qmethod.pandoraex.monitor.ContactsMonitor;
import com.tencent.qqlivetv.base.tvid.TvidHelper;
import com.tencent.qqlivetv.base.tvid.utils.AppContext;
import com.tencent.qqlivetv.base.tvid.utils.ConfigFacade;
import com.tencent.qqlivetv.base.tvid.utils.FileIo;
import com.tencent.qqlivetv.base.tvid.utils.SharedPrefsUtils;
import com.tencent.qqlivetv.base.tvid.utils.TvIdUtils;
import com.tencent.qqlivetv.base.tvid.utils.TvLog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TvDevIdUtils {
    /**
     * Android10的mediastore disable标记，默认enable
     */
    private static boolean mDisableMediaStore = false;

    /**
     * Column order is a contract: getAndroidQFileString reads positions 0, 2, 3 and 4 of the array
     * it is given, and isAndroidQFileExists reads position 1, so callers must pass arrays laid out
     * like this one. The _ID column must also be present, because getMediaStoreFileString looks it
     * up by name.
     */
    public static final String[] MEDIA_PROJECTION = new String[]{
            MediaStore.MediaColumns.DATA,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.MediaColumns.RELATIVE_PATH
    };

    public static Context getAppContext() {
        return AppContext.getAppContext();
    }

    public static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isExternalStorageReady() {
        return TvIdUtils.canUseExternalStorage();
    }

    public static long getLongPref(String key, long defValue) {
        return SharedPrefsUtils.getLong(key, defValue);
    }

    public static void putLongPref(String key, long value) {
        SharedPrefsUtils.putLong(key, value);
    }

    public static String getStringPref(String key, String defValue) {
        return SharedPrefsUtils.getString(key, defValue);
    }

    public static void putStringPref(String key, String value) {
        SharedPrefsUtils.putString(key, value);
    }

    public static int getTotalMemoryKb() {
        return TvIdUtils.getTotalMemory();
    }

    public static int getCpuCoreCount() {
        return TvIdUtils.getCpuCoreCount();
    }

    public static String getLocalIpAddress() {
        return TvIdUtils.getLocalIpAddress();
    }

    public static String getEncodedHardwareId() {
        return TvIdUtils.getEncodedHardwareId();
    }

    /**
     * Reads the Ethernet interface address using the application context, whereas
     * getWifiMacAddress takes the caller's context.
     */
    public static String getDeviceMacAddr() {
        return TvIdUtils.getEthernetMacAddress(getAppContext());
    }

    public static String getRouterMacAddress(Context context) {
        return TvIdUtils.getRouterMacAddress(context);
    }

    public static String getProductId() {
        return TvidHelper.getConfig().getProductId();
    }

    /** The Settings keys of the app's dev id are "<product id>_<app tag>_appdevid". */
    public static String getAppSettingPrefix() {
        return getProductId();
    }

    public static String getAppSettingQualifier() {
        return TvidHelper.getConfig().getAppTag();
    }

    public static String getChannelVersion() {
        return TvidHelper.getConfig().getChannelVersion();
    }

    /**
     * Example: true gives "tvDevId.jpg" and false gives "tvCommId.jpg". The .jpg suffix matches
     * the image MIME type that the MediaStore rows are stored under.
     */
    public static String getDevIdFileName(boolean isTvDevId) {
        String filePrefix = isTvDevId ? "tvDevId" : "tvCommId";
        String fileSuffix = ".jpg";
        return filePrefix + fileSuffix;
    }

    public static String getJpegMimeType() {
        return "image/jpeg";
    }

    /**
     * Example: with product id "P" and channel version "C", true gives
     * "Pictures/systemKTCP/tvdevid/P+C/" and false drops the "P+C/" part. The trailing separator
     * is kept because getDevIdListParamMediaStore compares RELATIVE_PATH against this string
     * exactly.
     */
    public static String getPicturesRelativePath(boolean isWithChannel) {
        String result;
        if (isWithChannel) {
            String chPath = getProductId() + "+" + getChannelVersion();
            result = Environment.DIRECTORY_PICTURES + File.separator
                    + "systemKTCP" + File.separator + "tvdevid"
                    + File.separator + chPath + File.separator;
        } else {
            result = Environment.DIRECTORY_PICTURES + File.separator
                    + "systemKTCP" + File.separator + "tvdevid" + File.separator;
        }
        return result;
    }

    public static String getTicketToken() {
        return TicketManager.getInstance().getTicket();
    }

    public static String readFileText(File file) {
        return FileIo.readLineFromFile(file);
    }

    public static void writeFileText(File file, String text) {
        FileIo.writeLineToFile(file, text);
    }

    public static String httpPost(String url, String cookie, String contentData) {
        return ConfigFacade.httpPost(url, cookie, contentData, true);
    }

    /**
     * Builds "Q-UA=<qua>&guid=<guid>&licence=<licence>" by plain concatenation of the configured
     * values, without encoding them.
     */
    public static String getQuaQuery() {
        String qua = "Q-UA=" + TvidHelper.getConfig().getQua();
        String guid = "&guid=" + TvidHelper.getConfig().getGuid();
        String licence = "&licence=" + TvidHelper.getConfig().getLicence();
        return qua + guid + licence;
    }

    /**
     * On success returns {"sd_app_devid_list":{...}}. If a JSONException is thrown before the
     * inner object is attached, the result stays empty and "{}" is returned.
     */
    public static String getTvDevIdList() {
        JSONObject result = new JSONObject();
        try {
            JSONObject sdcardInfoList = new JSONObject();
            if (isAndroidQOrLater()) {
                getDevIdListParamMediaStore(sdcardInfoList);
            } else {
                // Below Android 10 two trees are scanned: <external>/ktcp_smartscreen/tvdevid
                // holds raw ids (isTvDevId true) and <external>/.system_ktcp/tvdevid holds
                // serialized records. An empty base path means storage is not ready, and that tree
                // is skipped.
                String path = getSdcardTvDevIdDir();
                String sdcaredPath = TextUtils.isEmpty(path) ? "" :
                        path + File.separator + "tvdevid";
                if (!TextUtils.isEmpty(sdcaredPath)) {
                    File dir = new File(sdcaredPath);
                    if (dir.exists() && dir.isDirectory()) {
                        appendSdcardPkgDirs(dir, sdcardInfoList, true);
                    }
                }

                // This tree is scanned second, so when a package directory has the same name in
                // both trees, JSONObject.put replaces the earlier value with this one.
                path = getHiddenTvDevIdDir();
                String hiddenPath = TextUtils.isEmpty(path) ? "" :
                        path + File.separator + "tvdevid";
                if (!TextUtils.isEmpty(hiddenPath)) {
                    File dir = new File(hiddenPath);
                    if (dir.exists() && dir.isDirectory()) {
                        appendSdcardPkgDirs(dir, sdcardInfoList, false);
                    }
                }
            }
            result.put("sd_app_devid_list", sdcardInfoList);
        } catch (JSONException e) {
            TvLog.error("TvDevIdUtils", "getTvDevIdList JSONException:" + e.toString());
        }
        String resultStr = result.toString();
        TvLog.info("TvDevIdUtils", "### getTvDevIdList :" + resultStr);
        return resultStr;
    }

    public static String getAndroidId(Context context) {
        return TvIdUtils.getDeviceId(context);
    }

    public static String getWifiMacAddress(Context context) {
        return TvIdUtils.getMacAddress(context);
    }

    /**
     * Handles one package directory. Its name becomes the JSON key, and a file inside named
     * "tv_devid" (any letter case) supplies the value. Missing, unreadable or empty directories
     * add nothing.
     */
    private static void appendSdcardSinglePkgPtDir(File fileDir, JSONObject sdcardInfoList,
            boolean isTvDevId) throws JSONException {
        if (null != fileDir && fileDir.isDirectory() && null != sdcardInfoList) {
            File[] fileArray = fileDir.listFiles();
            if (null == fileArray || TextUtils.isEmpty(fileDir.getName()) || fileArray.length <= 0) {
                return;
            }
            final int size = fileArray.length;
            for (int i = 0; i < size; i++) {
                File tmpFile = fileArray[i];
                if (null != tmpFile && tmpFile.isFile() && "tv_devid".equalsIgnoreCase(
                        tmpFile.getName())) {
                    // Files whose text reads back as empty add no entry.
                    String content = readFileText(tmpFile);
                    TvLog.info("TvDevIdUtils", "appendSdcardSinglePkgPtDir:" + content);
                    if (!TextUtils.isEmpty(content)) {
                        // a tv devid file holds the raw id, otherwise a serialized record
                        String appDevId = content;
                        String commDevId = "";
                        String commDevIdSeq = "";
                        // Example: raw content "abc" in the plain tree gives "abc||". In the
                        // hidden tree the content is parsed as an AppDevId, and a parse result of
                        // null gives "||", which still records the directory name.
                        if (!isTvDevId) {
                            AppDevId tmpAppDevId = AppDevId.fromString(content);
                            if (null != tmpAppDevId) {
                                appDevId = tmpAppDevId.appDevId;
                                commDevId = tmpAppDevId.commDevId;
                                commDevIdSeq = tmpAppDevId.commDevIdSeq;
                            } else {
                                appDevId = "";
                            }
                        }

                        String value = appDevId + "|" + commDevId + "|" + commDevIdSeq;
                        sdcardInfoList.put(fileDir.getName(), value);
                    }
                }
            }
        }
    }

    /**
     * Only subdirectories are passed on. Plain files directly under the tvdevid directory are
     * ignored.
     */
    private static void appendSdcardPkgDirs(File fileDir, JSONObject sdcardInfoList,
            boolean isTvDevId) throws JSONException {
        if (null != fileDir && fileDir.isDirectory()) {
            File[] fileArray = fileDir.listFiles();
            if (null == fileArray || fileArray.length <= 0) {
                return;
            }
            final int size = fileArray.length;
            for (int i = 0; i < size; i++) {
                File tmpDir = fileArray[i];
                if (null != tmpDir && tmpDir.isDirectory()) {
                    appendSdcardSinglePkgPtDir(tmpDir, sdcardInfoList, isTvDevId);
                }
            }
        }
    }

    /**
     * Example: with product "P" and channel "C", returns "<external>/.system_ktcp/tvdevid/P+C",
     * the same per-channel layout getTvDevIdList scans below Android 10. Returns "" when external
     * storage is unavailable.
     */
    public static String getTvDevIdDir() {
        String result = "";
        String devIdPath = getHiddenTvDevIdDir();
        if (TextUtils.isEmpty(devIdPath)) {
            return result;
        }
        final String chPath = getProductId() + "+" + getChannelVersion();
        result = devIdPath + File.separator + "tvdevid" + File.separator + chPath;
        return result;
    }

    /**
     * Queries image rows matching selection/args and decodes only the first row. If the query
     * finds nothing, reading columns after moveToFirst throws; the catch logs this and the method
     * returns "".
     */
    public static String getAndroidQFileString(String[] queryStrArray, String selection,
            String[] args) {
        String result = "";
        if (mDisableMediaStore) {
            TvLog.debug("TvDevIdUtils", "getAndroidQFileString disable load media store");
            return result;
        }
        Cursor cursor = null;
        try {
            ContentResolver resolver = getAppContext().getContentResolver();
            cursor = ContactsMonitor.query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    queryStrArray, selection, args,
                    null);
            if (cursor != null) {
                cursor.moveToFirst();
                // The projection is indexed by position, so queryStrArray must follow the
                // MEDIA_PROJECTION order.
                String mediaColumn = queryStrArray[0];
                String fileName = queryStrArray[2];
                String filetype = queryStrArray[3];
                String filedir = queryStrArray[4];
                // These reads only feed the debug logs below. getColumnIndexOrThrow throws if a
                // projected column is missing, which also ends in an empty result.
                String mediaPath = cursor.getString(cursor.getColumnIndexOrThrow(mediaColumn));
                String mediaName = cursor.getString(cursor.getColumnIndexOrThrow(fileName));
                String mediaType = cursor.getString(cursor.getColumnIndexOrThrow(filetype));
                String mediaDir = cursor.getString(cursor.getColumnIndexOrThrow(filedir));
                TvLog.debug("TvDevIdUtils", "### getAndroidQFileString data:" + mediaPath);
                TvLog.debug("TvDevIdUtils", "### getAndroidQFileString displayName:" + mediaName);
                TvLog.debug("TvDevIdUtils", "### getAndroidQFileString mimeType:" + mediaType);
                TvLog.debug("TvDevIdUtils", "### getAndroidQFileString relativePath:" + mediaDir);
                result = getMediaStoreFileString(cursor, resolver);
            }
        } catch (Exception e) {
            TvLog.error("TvDevIdUtils", "### getAndroidQFileString ex: " + e.toString());
        } finally {
            // The finally block closes the cursor on every path, including the early exception.
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns true only if the first matching row's content URI can be opened for reading. A query
     * error, a missing column or an open failure gives false.
     */
    public static boolean isAndroidQFileExists(String[] queryStrArray, String selection,
            String[] args) {
        if (mDisableMediaStore) {
            TvLog.debug("TvDevIdUtils", "isAndroidQFileExists disable load media store");
            return false;
        }
        AssetFileDescriptor asset = null;
        Cursor cursor = null;
        try {
            ContentResolver resolver = getAppContext().getContentResolver();
            cursor = ContactsMonitor.query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    queryStrArray, selection, args,
                    null);
            if (cursor != null) {
                cursor.moveToFirst();
                String mediaColumn = queryStrArray[1];
                int mediaId = cursor.getInt(cursor.getColumnIndexOrThrow(mediaColumn));
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
                        .appendPath(String.valueOf(mediaId)).build();
                String pathString = uri.toString();
                TvLog.info("TvDevIdUtils", "### isAndroidQFileExists path:" + pathString);
                // The descriptor is used only to prove the row's content is readable. The finally
                // block closes it and the cursor even after the return true below.
                asset = resolver.openAssetFileDescriptor(Uri.parse(pathString), "r");
                if (asset != null) {
                    return true;
                }
            }
        } catch (Exception e) {
            TvLog.error("TvDevIdUtils", "### isAndroidQFileExists ex: " + e.toString());
            return false;
        } finally {
            if (asset != null) {
                try {
                    asset.close();
                } catch (Exception e) {
                    TvLog.error("TvDevIdUtils", "###  isAndroidQFileExists ex: " + e.toString());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Inserts a new image row with the given name, MIME type and relative path, then passes
     * fileName to TvIdUtils.saveIdInfoToImage to write it under the returned URI. Failures are
     * logged and swallowed, so callers get no signal.
     */
    public static void saveAndroidQFile(String fileName, String displayName, String mimeType,
            String relativePath) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            Uri insertTable = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = getAppContext().getContentResolver();
            Uri insertUri = resolver.insert(insertTable, contentValues);
            TvLog.debug("TvDevIdUtils", "### saveAndroidQFile insertUri:" + insertUri);
            TvLog.info("TvDevIdUtils", "### saveAndroidQFile ret:"
                    + TvIdUtils.saveIdInfoToImage(resolver, insertUri, fileName));
        } catch (Exception e) {
            TvLog.error("TvDevIdUtils", "### saveAndroidQFile ex:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Uses the row the cursor currently points at, so the caller must position the cursor first.
     */
    private static String getMediaStoreFileString(Cursor cursor, ContentResolver resolver) {
        String result = "";
        if (null == cursor || null == resolver) {
            return result;
        }
        try {
            int mediaId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            TvLog.debug("TvDevIdUtils", "### getMediaStoreFileString id:" + mediaId);
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
                    .appendPath(String.valueOf(mediaId)).build();
            String pathString = uri.toString();
            TvLog.debug("TvDevIdUtils", "### getAndroidQFileString path:" + pathString);
            result = TvIdUtils.readIdInfoFromImage(resolver, Uri.parse(pathString));
        } catch (Exception e) {
            TvLog.error("TvDevIdUtils", "### getMediaStoreFileString ex: " + e.toString());
        }
        return result;
    }

    /**
     * Collects records from every JPEG row under the per-channel Pictures path.
     */
    public static void getDevIdListParamMediaStore(JSONObject sdcardInfoList) {
        if (null == sdcardInfoList || mDisableMediaStore) {
            TvLog.debug("TvDevIdUtils", "getDevIdListParamMediaStore disable load media store");
            return;
        }
        Cursor cursor = null;
        try {
            // The selection arguments must follow the order of the two "?" placeholders: MIME type
            // first, then relative path.
            final String[] args = new String[]{getJpegMimeType(), getPicturesRelativePath(true)};
            String selection = MediaStore.Images.Media.MIME_TYPE + "=? and "
                    + MediaStore.MediaColumns.RELATIVE_PATH + "=?";
            ContentResolver resolver = getAppContext().getContentResolver();
            cursor = ContactsMonitor.query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MEDIA_PROJECTION, selection, args, null);
            // moveToNext starts before the first row, so each matching row is visited once.
            while (cursor.moveToNext()) {
                int indexId = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                String mediaName1 = cursor.getString(indexId);
                TvLog.debug("TvDevIdUtils", "### getDevIdListParamMediaStore displayName:"
                        + mediaName1);

                String info = getMediaStoreFileString(cursor, resolver);
                if (!TextUtils.isEmpty(info)) {
                    // An entry that cannot be parsed becomes "||" rather than being dropped.
                    AppDevId tmpAppDevId = AppDevId.fromString(info);
                    String appDevId = "";
                    String commDevId = "";
                    String commDevIdSeq = "";
                    if (null != tmpAppDevId) {
                        appDevId = tmpAppDevId.appDevId;
                        commDevId = tmpAppDevId.commDevId;
                        commDevIdSeq = tmpAppDevId.commDevIdSeq;
                    }
                    String devIdValue = appDevId + "|" + commDevId + "|" + commDevIdSeq;
                    // Every row is stored under the same "<product>+<channel>" key, so when
                    // several rows match, only the last row with non-empty content remains in the
                    // result.
                    sdcardInfoList.put(getProductId() + "+" + getChannelVersion(), devIdValue);
                }
            }
        } catch (Exception e) {
            TvLog.error("TvDevIdUtils", "### getDevIdListParamMediaStore ex: " + e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Copies the three fields into a new record, so later edits to the copy leave the source
     * unchanged. A null source yields a fresh AppDevId with its constructed defaults, never null.
     */
    public static AppDevId copyTvDevIdRecord(AppDevId source) {
        AppDevId target = new AppDevId();
        if (source != null) {
            target.appDevId = source.appDevId;
            target.commDevId = source.commDevId;
            target.commDevIdSeq = source.commDevIdSeq;
        }
        return target;
    }

    /**
     * Same as copyTvDevIdRecord for the two-field pair. A null source still returns a new,
     * non-null object.
     */
    public static CommDevId copyTvDevIdPair(CommDevId source) {
        CommDevId target = new CommDevId();
        if (source != null) {
            target.commDevid = source.commDevid;
            target.commDevIdSeq = source.commDevIdSeq;
        }
        return target;
    }

    /**
     * Base of the raw-id tree. Returns "" when TvIdUtils reports external storage unusable, and
     * callers treat "" as skip.
     */
    public static final String getSdcardTvDevIdDir() {
        return isExternalStorageReady() ? Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "ktcp_smartscreen" : "";
    }

    /**
     * Dot-prefixed base directory used both by getTvDevIdDir and by the second scan in
     * getTvDevIdList. Returns "" under the same storage check.
     */
    public static final String getHiddenTvDevIdDir() {
        return isExternalStorageReady() ? Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + ".system_ktcp" : "";
    }
}
