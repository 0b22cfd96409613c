/*
 * Builds, parses and stores the device guid records for the tvid code. It formats and parses the
 * pipe-separated guid and fetch-state records, builds the signed guid request URL and the shared
 * query parameters, and collects guids left by apps on the device into the ext_guid JSON
 * parameter. On API 29 and later those records live in JPEG rows of MediaStore images under a
 * Pictures path for each product code. Earlier systems use plain files under a hidden directory on
 * external storage. Small helpers wrap SharedPrefsUtils keys. Apart from constants, the only
 * static field is the mediaStoreDisabled switch, which the three public MediaStore readers check
 * before querying.
 */
package com.tencent.qqlivetv.base.tvid.tvguid;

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

import com.TvTicketTool.TicketCallback;
import com.TvTicketTool.TicketManager;
import com.tencent.qmethod.pandoraex.monitor.ContactsMonitor;
import com.tencent.qqlivetv.base.tvid.TvidHelper;
import com.tencent.qqlivetv.base.tvid.tvdevid.TvDevIdManager;
import com.tencent.qqlivetv.base.tvid.tvqimei.QimeiManager;
import com.tencent.qqlivetv.base.tvid.utils.AppContext;
import com.tencent.qqlivetv.base.tvid.utils.ConfigFacade;
import com.tencent.qqlivetv.base.tvid.utils.FileIo;
import com.tencent.qqlivetv.base.tvid.utils.ServerUrls;
import com.tencent.qqlivetv.base.tvid.utils.SharedPrefsUtils;
import com.tencent.qqlivetv.base.tvid.utils.TvIdUtils;
import com.tencent.qqlivetv.base.tvid.utils.TvLog;

import java.io.File;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class TvGuidUtils {
    /**
     * When true, isAndroidQFileExists, readMediaStoreString and putMediaStoreGuids return their
     * empty result (false, "" or no change) without querying MediaStore.
     */
    private static boolean mediaStoreDisabled;
    static final String TAG = "TvGuidUtils";
    /**
     * Column order matters: readMediaStoreString reads indices 0, 2, 3 and 4, and
     * isAndroidQFileExists reads index 1 as the row id, so a projection passed in must keep this
     * layout. It must also contain _ID, because readMediaStoreFile looks that column up by name.
     */
    public static final String[] MEDIA_PROJECTION = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.RELATIVE_PATH};

    /**
     * Always passes true as the fourth argument to ConfigFacade.httpPost.
     */
    public static String httpPost(String url, String cookie, String contentData) {
        return ConfigFacade.httpPost(url, cookie, contentData, true);
    }

    public static Context getAppContext() {
        return AppContext.getAppContext();
    }

    public static String httpGet(String url, String cookie) {
        return ConfigFacade.httpGet(url, cookie);
    }

    public static String getProductCode() {
        return TvidHelper.getConfig().getProductCode();
    }

    /**
     * API level 29 is Android Q; getExtGuidParam uses this check to choose MediaStore over
     * external-storage files.
     */
    public static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= 29;
    }

    /**
     * Reports whether the first MediaStore image row matching the selection can actually be opened
     * for reading, not just whether a row exists. The row id read from projection[1] becomes a
     * content URI under EXTERNAL_CONTENT_URI and is opened with mode "r"; only a non-null
     * descriptor gives true.
     */
    public static boolean isAndroidQFileExists(String[] projection, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        if (mediaStoreDisabled) {
            TvLog.debug(TAG, "isAndroidQFileExists disable load media store");
            return false;
        }
        boolean exists = false;
        try {
            try {
                ContentResolver contentResolver = getAppContext().getContentResolver();
                cursor = ContactsMonitor.query(contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                if (cursor != null) {
                    // The result of moveToFirst is not checked, so on an empty cursor the column
                    // read below throws and the catch turns that into false.
                    cursor.moveToFirst();
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow(projection[1]));
                    String uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build().toString();
                    TvLog.info(TAG, "### isAndroidQFileExists path:" + uri);
                    // The descriptor is opened only as a probe and is closed straight away; a
                    // failure while closing is logged but still counts as existing.
                    AssetFileDescriptor openAssetFileDescriptor = contentResolver.openAssetFileDescriptor(Uri.parse(uri), "r");
                    if (openAssetFileDescriptor != null) {
                        try {
                            openAssetFileDescriptor.close();
                        } catch (Exception e) {
                            TvLog.error(TAG, "### isAndroidQFileExists ex: " + e.toString());
                        }
                        cursor.close();
                        exists = true;
                    } else if (openAssetFileDescriptor != null) {
                        try {
                            openAssetFileDescriptor.close();
                        } catch (Exception e) {
                            TvLog.error(TAG, "### isAndroidQFileExists ex: " + e.toString());
                        }
                        cursor.close();
                    } else {
                        cursor.close();
                    }
                } else if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                TvLog.error(TAG, "### isAndroidQFileExists ex: " + e.toString());
                if (cursor != null) {
                    cursor.close();
                }
            }
            return exists;
        } catch (Throwable throwable) {
            if (cursor != null) {
                cursor.close();
            }
            throw throwable;
        }
    }

    /**
     * Accepts a millisecond timestamp string only if it falls in the last ten minutes: now -
     * 600000 < tick <= now. With a clock of 1,000,000, a tick of 500,000 passes because 400,000 <
     * 500,000, while 400,000 and 1,000,001 fail. Empty or unparsable input leaves the tick at 0
     * and fails, and a tick in the future is rejected as well.
     */
    public static boolean isFetchingTimeStampValid(String timeStamp) {
        boolean valid = false;
        if (!TextUtils.isEmpty(timeStamp)) {
            long fetchingTick = 0;
            try {
                fetchingTick = Long.parseLong(timeStamp);
            } catch (Exception e) {
                TvLog.error(TAG, "### isFetchingTimeStampValid parse fecthing time ex: " + e.toString());
            }
            long currentTimeMillis = System.currentTimeMillis();
            TvLog.info(TAG, "### isFetchingTimeStampValid currentTick: " + currentTimeMillis + ", fetchingTick:" + fetchingTick);
            if (currentTimeMillis - 600000 < fetchingTick && fetchingTick <= currentTimeMillis) {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * A guid counts as unset when it is empty or equals, in any case, the 32-zero placeholder that
     * newFetchingRecord and the format methods write for missing values.
     */
    public static boolean isGuidUnset(String guid) {
        return TextUtils.isEmpty(guid) || "00000000000000000000000000000000".equalsIgnoreCase(guid);
    }

    /**
     * True when either half is unset, so a usable pair needs both the guid and the value.
     */
    public static boolean isGuidPairEmpty(String guid, String value) {
        return isGuidUnset(guid) || isGuidValueUnset(value);
    }

    public static boolean isGuidValueUnset(String value) {
        return TextUtils.isEmpty(value) || "00000000000000000000000000000000".equalsIgnoreCase(value);
    }

    public static boolean isExternalStorageReady() {
        return TvIdUtils.canUseExternalStorage();
    }

    /**
     * A FETCHING record is usable even though its guid is the zero placeholder, because it marks a
     * request in flight. Otherwise only a FETCHED record with a real guid qualifies, and null
     * never does.
     */
    public static boolean isGuidStateUsable(GuidInfoCommon guidInfoCommon) {
        return guidInfoCommon != null && ("FETCHING".equalsIgnoreCase(guidInfoCommon.state) || isFetchedRecordValid(guidInfoCommon));
    }

    /**
     * Requires state FETCHED in any case and a non-empty, non-zero guid; the secret is not
     * checked.
     */
    public static boolean isFetchedRecordValid(GuidInfoCommon guidInfoCommon) {
        return (guidInfoCommon == null || TextUtils.isEmpty(guidInfoCommon.guid) || "00000000000000000000000000000000".equalsIgnoreCase(guidInfoCommon.guid) || !"FETCHED".equalsIgnoreCase(guidInfoCommon.state)) ? false : true;
    }

    public static boolean isGuidValueValid(GuidInfoCompatible guidInfoCompatible) {
        return (guidInfoCompatible == null || TextUtils.isEmpty(guidInfoCompatible.guid) || "00000000000000000000000000000000".equalsIgnoreCase(guidInfoCompatible.guid)) ? false : true;
    }

    public static boolean isGuidInfoValid(GuidInfo guidInfo) {
        return (guidInfo == null || TextUtils.isEmpty(guidInfo.guid) || "00000000000000000000000000000000".equalsIgnoreCase(guidInfo.guid)) ? false : true;
    }

    /**
     * The flag must be the text "true" in any case. In this class only parseGuidInfo fills the
     * flag, and only for the TvGuidCacheLayerPrivateSP cache layer.
     */
    public static boolean isGuidInfoFlagged(GuidInfo guidInfo) {
        return isGuidInfoValid(guidInfo) && "true".equalsIgnoreCase(guidInfo.flag);
    }

    /**
     * Two separate triggers. The first fires when setting tv_guid_check_update_flg is 1 and the
     * guid matches the tv_guid_check_guid setting, ignoring case. The second fires when preference
     * force_request_guid is 1 and the guid equals the one GuidManager currently holds. An invalid
     * GuidInfo never forces an update. Example: a flag of 1, a setting of "ABC" and a guid of
     * "abc" give true through the first branch.
     */
    public static boolean needsForceUpdate(GuidInfo guidInfo) {
        if (isGuidInfoValid(guidInfo)) {
            String stringSetting = getStringSetting("tv_guid_check_guid", "");
            int intSetting = getIntSetting("tv_guid_check_update_flg", 0);
            if (1 == intSetting && guidInfo.guid.equalsIgnoreCase(stringSetting)) {
                TvLog.info(TAG, "guid check forceUpdate");
                return true;
            } else if (1 == SharedPrefsUtils.getInt("force_request_guid", 0)) {
                return guidInfo.guid.equalsIgnoreCase(GuidManager.getInstance().getGuid());
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Applies the same empty and zero-placeholder test to the secret.
     */
    public static boolean isGuidSecretValid(GuidInfo guidInfo) {
        return (guidInfo == null || TextUtils.isEmpty(guidInfo.secret) || "00000000000000000000000000000000".equalsIgnoreCase(guidInfo.secret)) ? false : true;
    }

    /**
     * Wraps a valid GuidInfo into a FETCHED record stamped with the current millisecond time, and
     * returns null for an invalid one, so callers must check before formatting. The secret is
     * copied as it is, even when empty.
     */
    public static GuidInfoCommon toFetchedRecord(GuidInfo guidInfo) {
        if (isGuidInfoValid(guidInfo)) {
            GuidInfoCommon guidInfoCommon = new GuidInfoCommon();
            guidInfoCommon.state = "FETCHED";
            guidInfoCommon.timestamp = "" + System.currentTimeMillis();
            guidInfoCommon.guid = guidInfo.guid;
            guidInfoCommon.secret = guidInfo.secret;
            return guidInfoCommon;
        }
        return null;
    }

    /**
     * Marks a fetch in progress. Guid and secret are the zero placeholder, so isFetchedRecordValid
     * rejects the record while isGuidStateUsable accepts it. The timestamp is the clock value that
     * isFetchingTimeStampValid accepts for ten minutes.
     */
    public static GuidInfoCommon newFetchingRecord() {
        GuidInfoCommon guidInfoCommon = new GuidInfoCommon();
        guidInfoCommon.state = "FETCHING";
        guidInfoCommon.timestamp = "" + System.currentTimeMillis();
        guidInfoCommon.guid = "00000000000000000000000000000000";
        guidInfoCommon.secret = "00000000000000000000000000000000";
        return guidInfoCommon;
    }

    /**
     * Query string for other requests. It starts from the suffixed server URL and appends the
     * cached device ids, both QIMEI values, the cached TV skey and, last, the Q-UA, guid and
     * licence fragment from buildAuthParams. Values are appended without URL encoding and reflect
     * the caches at call time.
     */
    public static String buildCommonParams() {
        return new StringBuilder(ServerUrls.getSuffixedUrl()).append("&app_devid=").append(TvDevIdManager.getInstance().getCachedDevId()).append("&comm_devid=").append(TvDevIdManager.getInstance().getCachedCommDevId()).append("&comm_devid_seq=").append(TvDevIdManager.getInstance().getCachedCommDevIdSeq()).append("&tv_qimei=").append(QimeiManager.getQimei16()).append("&qimei36=").append(QimeiManager.getQimei36()).append("&tv_skey=").append(getTvSkey()).append("&").append(buildAuthParams()).toString();
    }

    /**
     * Builds the guid request URL from these parts in order: version 2, device_id, sn and the
     * three MAC values, an optional guid and flag, format and hv, Q-UA, the getQimei16 value and
     * finally a SHA-1 sign.
     */
    public static String buildRequestUrl(int flag) {
        Context appContext = AppContext.getAppContext();
        String macAddress = TvIdUtils.getMacAddress(appContext);
        String ethernetMac = TvIdUtils.getEthernetMacAddress(appContext);
        String routerMac = TvIdUtils.getRouterMacAddress(appContext);
        StringBuilder sb = new StringBuilder(ServerUrls.getBasePathUrl());
        sb.append("version=");
        sb.append(2);
        sb.append("&device_id=");
        sb.append(TvIdUtils.getDeviceId(appContext));
        sb.append("&sn=");
        sb.append(TvIdUtils.getEncodedHardwareId());
        sb.append("&mac_address=");
        sb.append(macAddress);
        sb.append("&mac_wire=");
        sb.append(ethernetMac);
        sb.append("&router_mac=");
        sb.append(routerMac);
        // Flags 4, 5 and 101 send the current guid, and flag 7 sends the common guid instead; any
        // other flag adds neither a guid nor a flag. Example: flag 7 appends &guid=<common
        // guid>&flag=7.
        if (5 == flag || 4 == flag || 101 == flag) {
            sb.append("&guid=");
            sb.append(GuidManager.getInstance().getGuid());
            sb.append("&flag=");
            sb.append(flag);
        } else if (7 == flag) {
            sb.append("&guid=");
            sb.append(GuidManager.getInstance().getCommonGuid());
            sb.append("&flag=");
            sb.append(7);
        }
        sb.append("&format=json");
        sb.append("&hv=1");
        String qua = TvidHelper.getConfig().getQua();
        sb.append("&Q-UA=");
        sb.append(qua);
        sb.append("&tv_qimei=").append(QimeiManager.getQimei16());
        // The signed text covers only the MAC, the wired MAC, a fixed magic value, Q-UA and
        // version, in that key order. The MACs are URL-encoded inside the signed text, although
        // the URL above carries them raw. device_id, sn, router_mac and guid are not part of the
        // sign.
        String sha1Hex = sha1Hex("mac_address=" + URLEncoder.encode(macAddress) + "&mac_wire=" + URLEncoder.encode(ethernetMac) + "&magic=SIGN_MAGIC_PLACEHOLDER&qua=" + qua + "&version=" + 2);
        sb.append("&sign=");
        sb.append(sha1Hex);
        String sb2 = sb.toString();
        TvLog.info(TAG, "### makeRequestUrl:" + sb2);
        return sb2;
    }

    /**
     * Returns null unless both guid and secret are non-empty; zero placeholders are accepted here.
     * The numeric type is stored as decimal text, so type 3 becomes "3". pr and pt come from the
     * current config, and flag is left unset.
     */
    public static GuidInfo createGuidInfo(String guid, String secret, int type) {
        if (TextUtils.isEmpty(guid) || TextUtils.isEmpty(secret)) {
            return null;
        }
        GuidInfo guidInfo = new GuidInfo();
        guidInfo.guid = guid;
        guidInfo.secret = secret;
        guidInfo.type = "" + type;
        guidInfo.pr = TvidHelper.getConfig().getPr();
        guidInfo.pt = TvidHelper.getConfig().getPt();
        return guidInfo;
    }

    /**
     * The ticket request only schedules the dev id and guid checks in its callbacks, whether it
     * succeeds or fails. The new-guid or update notification below is sent right away and does not
     * wait for it.
     */
    public static void refreshGuid(String guid, String secret, boolean isNewGuid) {
        TicketManager.getInstance().getTVSKey(new TicketCallback() {
            @Override
            public void onFailure(int code, String message) {
                TvidHelper.checkTvDevId();
                TvidHelper.checkTvGuid();
            }

            @Override
            public void onSuccess(String key, int code) {
                TvidHelper.checkTvDevId();
                TvidHelper.checkTvGuid();
            }
        });
        // isNewGuid alone picks which of the two GuidManager notifications is sent; both carry the
        // guid passed in.
        if (isNewGuid) {
            GuidManager.getInstance().notifyNewGuid(guid);
        } else {
            GuidManager.getInstance().notifyGuidUpdated(guid);
        }
    }

    /**
     * Guid files are read as a single line, matching writeGuidFile, which writes one.
     */
    public static String readGuidFile(File file) {
        return FileIo.readLineFromFile(file);
    }

    /**
     * Inserts a new MediaStore image row with the given name and MIME type, then hands its URI to
     * TvIdUtils.saveIdInfoToImage to write the content. RELATIVE_PATH is set only on API 29 and
     * later. Each call inserts a row rather than updating one. Any exception is logged and
     * swallowed, so callers get no failure signal.
     */
    public static void saveToMediaStore(String content, String displayName, String mimeType, String relativePath) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            if (Build.VERSION.SDK_INT >= 29) {
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            }
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver contentResolver = getAppContext().getContentResolver();
            Uri insert = contentResolver.insert(uri, contentValues);
            TvLog.debug(TAG, "### saveAndroidQFile insertUri:" + insert);
            TvLog.info(TAG, "### saveAndroidQFile ret:" + TvIdUtils.saveIdInfoToImage(contentResolver, insert, content));
        } catch (Exception e) {
            TvLog.error(TAG, "### saveAndroidQFile ex:" + e.toString());
        }
    }

    /**
     * Adds one JSON object for a product directory, keyed by the directory name, with an entry for
     * each regular file inside. Subdirectories are ignored. A directory that is empty, or whose
     * listFiles returns null, adds nothing, not even an empty object.
     */
    private static void addDirectoryGuids(File dir, JSONObject result) throws JSONException {
        if (dir == null || TextUtils.isEmpty(dir.getName()) || result == null) {
            return;
        }
        File[] listFiles = dir.listFiles();
        if (listFiles == null || listFiles.length <= 0) {
            return;
        }
        JSONObject dirObject = new JSONObject();
        for (File child : listFiles) {
            if (child != null && child.isFile()) {
                addGuidEntry(child, dirObject);
            }
        }
        result.put(dir.getName(), dirObject);
    }

    public static void setBoxGuid(String value) {
        SharedPrefsUtils.putString("box_guid", value);
    }

    /**
     * The entry key is the file name and the value is guid|type|pr|pt. The secret is left out, and
     * empty fields are filled with zeros: ten for type, five each for pr and pt. Files that do not
     * parse or hold no real guid are skipped.
     */
    private static void addFileGuid(File file, JSONObject result) throws JSONException {
        if (file == null || TextUtils.isEmpty(file.getName()) || result == null) {
            return;
        }
        String name = file.getName();
        GuidInfo parseGuidInfo = parseGuidInfo(readGuidFile(file), null);
        if (isGuidInfoValid(parseGuidInfo)) {
            result.put(name, parseGuidInfo.guid + "|" + (TextUtils.isEmpty(parseGuidInfo.type) ? "0000000000" : parseGuidInfo.type) + "|" + (TextUtils.isEmpty(parseGuidInfo.pr) ? "00000" : parseGuidInfo.pr) + "|" + (TextUtils.isEmpty(parseGuidInfo.pt) ? "00000" : parseGuidInfo.pt));
        }
    }

    public static void setBoxChannel(String value) {
        SharedPrefsUtils.putString("box_channel", value);
    }

    /**
     * Only a FETCHED record with a real guid is reported, under the key "common"; FETCHING or
     * unparsable records add nothing.
     */
    private static void addCommonGuid(File file, JSONObject result) throws JSONException {
        if (result == null) {
            return;
        }
        GuidInfoCommon parseFetchRecord = parseFetchRecord(readGuidFile(file));
        if (isFetchedRecordValid(parseFetchRecord)) {
            result.put("common", parseFetchRecord.guid);
        }
    }

    /**
     * The preference key is spelled box_guid_generatime, and getBoxGuidGenerateTime reads that
     * same key.
     */
    public static void setBoxGuidGenerateTime(String value) {
        SharedPrefsUtils.putString("box_guid_generatime", value);
    }

    /**
     * The file named common (any case) holds a fetch-state record, while every other file holds a
     * per-app guid record, so each kind needs its own parser.
     */
    private static void addGuidEntry(File file, JSONObject result) throws JSONException {
        if (file == null) {
            return;
        }
        if ("common".equalsIgnoreCase(file.getName())) {
            addCommonGuid(file, result);
        } else {
            addFileGuid(file, result);
        }
    }

    public static void setBoxPr(String value) {
        SharedPrefsUtils.putString("box_pr", value);
    }

    /**
     * Reads the stored text of the first MediaStore image row matching the selection. Projection
     * indices 0, 2, 3 and 4 are read only for logging, but they must exist, because
     * getColumnIndexOrThrow would throw and end in an empty result. Returns "" when disabled, when
     * nothing matches or on any exception.
     */
    public static String readMediaStoreString(String[] projection, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String result = "";
        if (mediaStoreDisabled) {
            TvLog.debug(TAG, "getAndroidQFileString disable load media store");
            return "";
        }
        try {
            try {
                ContentResolver contentResolver = getAppContext().getContentResolver();
                cursor = ContactsMonitor.query(contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    String data = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                    String displayName = cursor.getString(cursor.getColumnIndexOrThrow(projection[2]));
                    String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(projection[3]));
                    String relativePath = cursor.getString(cursor.getColumnIndexOrThrow(projection[4]));
                    TvLog.debug(TAG, "### getAndroidQFileString data:" + data);
                    TvLog.debug(TAG, "### getAndroidQFileString displayName:" + displayName);
                    TvLog.debug(TAG, "### getAndroidQFileString mimeType:" + mimeType);
                    TvLog.debug(TAG, "### getAndroidQFileString relativePath:" + relativePath);
                    // readMediaStoreFile looks up _ID by name, so the projection passed in must
                    // include that column.
                    result = readMediaStoreFile(cursor, contentResolver);
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                TvLog.error(TAG, "### getAndroidQFileString ex: " + e.toString());
                if (cursor != null) {
                    cursor.close();
                }
            }
            return result;
        } catch (Throwable throwable) {
            if (cursor != null) {
                cursor.close();
            }
            throw throwable;
        }
    }

    public static void setBoxPt(String value) {
        SharedPrefsUtils.putString("box_pt", value);
    }

    /**
     * Joins Q-UA, the current guid and the licence into a query fragment without encoding;
     * buildCommonParams appends it last.
     */
    public static String buildAuthParams() {
        return "Q-UA=" + TvidHelper.getConfig().getQua() + "&guid=" + GuidManager.getInstance().getGuid() + "&licence=" + TvidHelper.getConfig().getLicence();
    }

    public static void setBoxGuidSecret(String value) {
        SharedPrefsUtils.putString("box_guid_secret", value);
    }

    /**
     * Produces {"ext_guid": {...}} describing guids that apps stored on this device. On API 29 and
     * later, the inner object has a single key, the upper-cased product code, filled from
     * MediaStore. Before that, it has one key for each subdirectory of the external-storage guid
     * directory. A JSONException from the directory scan is logged and leaves the result as "{}".
     * Example: {"ext_guid":{"AB":{"x":"g|0000000000|00000|00000","common":"h"}}}.
     */
    public static String getExtGuidParam() {
        JSONObject param = new JSONObject();
        try {
            JSONObject extGuid = new JSONObject();
            if (isAndroidQOrLater()) {
                putMediaStoreGuids(extGuid);
            } else {
                String guidSdcardDir = getGuidSdcardDir();
                File file = new File(guidSdcardDir);
                // Without external storage the directory path is empty, new File("") is not an
                // existing directory, and ext_guid becomes an empty object.
                if (file.exists() && file.isDirectory()) {
                    File[] listFiles = file.listFiles();
                    if (listFiles != null && listFiles.length > 0) {
                        for (File child : listFiles) {
                            if (child != null && child.isDirectory()) {
                                addDirectoryGuids(child, extGuid);
                            }
                        }
                    }
                } else {
                    TvLog.info(TAG, "### Dir empty or not exist dirpath:" + guidSdcardDir);
                }
            }
            param.put("ext_guid", extGuid);
        } catch (JSONException e) {
            TvLog.error(TAG, "getExtGuidParam JSONException:" + e.toString());
        }
        String result = param.toString();
        TvLog.info(TAG, "### getExtGuidParam :" + result);
        return result;
    }

    /**
     * Serializes as state|timestamp|guid|secret, the layout that parseFetchRecord reads back.
     * Empty fields get defaults (INIT, thirteen zeros, 32 zeros) so that no field is empty. This
     * matters because String.split drops trailing empty strings, and parseFetchRecord would then
     * see too few parts. Null gives "".
     */
    public static String formatFetchRecord(GuidInfoCommon guidInfoCommon) {
        if (guidInfoCommon == null) {
            return "";
        }
        String state = TextUtils.isEmpty(guidInfoCommon.state) ? "INIT" : guidInfoCommon.state;
        String timestamp = TextUtils.isEmpty(guidInfoCommon.timestamp) ? "0000000000000" : guidInfoCommon.timestamp;
        String secret = "00000000000000000000000000000000";
        String guid = TextUtils.isEmpty(guidInfoCommon.guid) ? "00000000000000000000000000000000" : guidInfoCommon.guid;
        if (!TextUtils.isEmpty(guidInfoCommon.secret)) {
            secret = guidInfoCommon.secret;
        }
        return state + "|" + timestamp + "|" + guid + "|" + secret;
    }

    /**
     * Fills result with an object keyed by the upper-cased product code, built from every JPEG row
     * under this product's Pictures path. The row whose name equals getGuidFileName(false) is
     * parsed as a fetch record and stored under "common". Every other row is parsed as a guid
     * record and stored under this app's own tag, so when several such rows exist the last one
     * read wins.
     */
    public static void putMediaStoreGuids(JSONObject result) {
        Cursor cursor = null;
        if (result == null || mediaStoreDisabled) {
            TvLog.debug(TAG, "getExtGuidParamMediaStore disable load media store");
            return;
        }
        try {
            try {
                JSONObject guids = new JSONObject();
                String[] selectionArgs = {getJpegMimeType(), getGuidPicturesPath()};
                ContentResolver contentResolver = getAppContext().getContentResolver();
                cursor = ContactsMonitor.query(contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MEDIA_PROJECTION, "mime_type=? and relative_path=?", selectionArgs, null);
                // A null cursor throws here; the catch logs it, and result is left unchanged.
                while (cursor.moveToNext()) {
                    String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                    TvLog.debug(TAG, "### getExtGuidParamMediaStore displayName:" + displayName);
                    String readMediaStoreFile = readMediaStoreFile(cursor, contentResolver);
                    if (!TextUtils.isEmpty(readMediaStoreFile)) {
                        String guidFileName = getGuidFileName(false);
                        if (!TextUtils.isEmpty(guidFileName) && guidFileName.equalsIgnoreCase(displayName)) {
                            GuidInfoCommon parseFetchRecord = parseFetchRecord(readMediaStoreFile);
                            if (isFetchedRecordValid(parseFetchRecord)) {
                                guids.put("common", parseFetchRecord.guid);
                            }
                        } else {
                            GuidInfo parseGuidInfo = parseGuidInfo(readMediaStoreFile, null);
                            if (isGuidInfoValid(parseGuidInfo)) {
                                String guid = parseGuidInfo.guid;
                                String pr = "00000";
                                String type = TextUtils.isEmpty(parseGuidInfo.type) ? "0000000000" : parseGuidInfo.type;
                                if (!TextUtils.isEmpty(parseGuidInfo.pr)) {
                                    pr = parseGuidInfo.pr;
                                }
                                guids.put(TvidHelper.getConfig().getAppTag(), guid + "|" + type + "|" + pr + "|" + (TextUtils.isEmpty(parseGuidInfo.pt) ? "00000" : parseGuidInfo.pt));
                            }
                        }
                    }
                }
                // The product key is written only after the loop finishes, so an exception midway
                // leaves result without it.
                result.put(TvidHelper.getConfig().getProductCode().toUpperCase(), guids);
            } catch (Exception e) {
                TvLog.error(TAG, "### getExtGuidParamMediaStore ex: " + e.toString());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Serializes as guid|secret|type|pr|pt with zero defaults for empty fields, the layout that
     * parseGuidInfo reads. Only for the cache layer named TvGuidCacheLayerPrivateSP is a sixth
     * flag field added, defaulting to false, matching the condition in parseGuidInfo. Example:
     * guid g, secret s and everything else empty, for another layer, gives
     * g|s|0000000000|00000|00000.
     */
    public static String formatGuidInfo(GuidInfo guidInfo, CacheLayer<GuidInfo> cacheLayer) {
        if (guidInfo == null) {
            return "";
        }
        String guid = TextUtils.isEmpty(guidInfo.guid) ? "00000000000000000000000000000000" : guidInfo.guid;
        String secret = TextUtils.isEmpty(guidInfo.secret) ? "00000000000000000000000000000000" : guidInfo.secret;
        String type = TextUtils.isEmpty(guidInfo.type) ? "0000000000" : guidInfo.type;
        String pt = "00000";
        String pr = TextUtils.isEmpty(guidInfo.pr) ? "00000" : guidInfo.pr;
        if (!TextUtils.isEmpty(guidInfo.pt)) {
            pt = guidInfo.pt;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(guid);
        sb.append("|");
        sb.append(secret);
        sb.append("|");
        sb.append(type);
        sb.append("|");
        sb.append(pr);
        sb.append("|");
        sb.append(pt);
        if (cacheLayer != null && "TvGuidCacheLayerPrivateSP".equalsIgnoreCase(cacheLayer.getLayerName())) {
            String flag = TextUtils.isEmpty(guidInfo.flag) ? "false" : guidInfo.flag;
            sb.append("|");
            sb.append(flag);
        }
        return sb.toString();
    }

    /**
     * Returns <external storage>/.system_ktcp/guid/<upper-cased product code>, or "" when external
     * storage cannot be used.
     */
    private static String getGuidDirPath() {
        String guidSdcardDir = getGuidSdcardDir();
        if (!TextUtils.isEmpty(guidSdcardDir)) {
            return guidSdcardDir + File.separator + TvidHelper.getConfig().getProductCode().toUpperCase();
        }
        return "";
    }

    /**
     * Splits on a literal pipe, escaped because split takes a regex, and needs at least four
     * parts; extra parts are ignored. Because split drops trailing empty strings, a record with an
     * empty last field, such as FETCHING|1|g|, has three parts and yields null.
     */
    public static GuidInfoCommon parseFetchRecord(String record) {
        if (TextUtils.isEmpty(record)) {
            return null;
        }
        String[] split = record.split("\\|");
        if (split == null || split.length < 4) {
            return null;
        }
        GuidInfoCommon guidInfoCommon = new GuidInfoCommon();
        guidInfoCommon.state = split[0];
        guidInfoCommon.timestamp = split[1];
        guidInfoCommon.guid = split[2];
        guidInfoCommon.secret = split[3];
        return guidInfoCommon;
    }

    private static String getGuidSdcardDir() {
        if (TvIdUtils.canUseExternalStorage()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".system_ktcp" + File.separator + "guid";
        }
        TvLog.warn(TAG, "### getGuidSdcardFileDir not support sdcard.");
        return "";
    }

    /**
     * Needs at least five parts, read in order as guid, secret, type, pr and pt; as in
     * parseFetchRecord, a trailing empty field shortens the split and gives null. The sixth flag
     * field is read only for the TvGuidCacheLayerPrivateSP layer, so the same text parsed for
     * another layer has no flag.
     */
    public static GuidInfo parseGuidInfo(String record, CacheLayer<GuidInfo> cacheLayer) {
        if (TextUtils.isEmpty(record)) {
            return null;
        }
        String[] split = record.split("\\|");
        if (split == null || split.length < 5) {
            return null;
        }
        GuidInfo guidInfo = new GuidInfo();
        guidInfo.guid = split[0];
        guidInfo.secret = split[1];
        guidInfo.type = split[2];
        guidInfo.pr = split[3];
        guidInfo.pt = split[4];
        if (cacheLayer != null && "TvGuidCacheLayerPrivateSP".equalsIgnoreCase(cacheLayer.getLayerName()) && split.length >= 6) {
            guidInfo.flag = split[5];
        }
        return guidInfo;
    }

    /**
     * Returns the path of this app's guid file, named by app tag, or of the shared common file
     * inside the product directory. It stays "" when external storage is unavailable, so callers
     * must check for an empty path.
     */
    public static String getGuidPrivateFilePath(boolean appSpecific) {
        String guidDirPath = getGuidDirPath();
        if (!TextUtils.isEmpty(guidDirPath)) {
            String fileName = appSpecific ? TvidHelper.getConfig().getAppTag() : "common";
            guidDirPath = guidDirPath + File.separator + fileName;
        }
        TvLog.debug(TAG, "### getGuidPrivateSdcardFilePath:" + guidDirPath);
        return guidDirPath;
    }

    public static void setIntSetting(String key, int value) {
        SharedPrefsUtils.putInt(key, value);
    }

    /**
     * Builds the preference key for the app-specific or the common guid. For example, app tag tv
     * with product code ab gives tv_AB_guid, and the common key is then common_AB_guid.
     */
    public static String getGuidSettingKey(boolean appSpecific) {
        String productCode = TvidHelper.getConfig().getProductCode().toUpperCase();
        String key;
        if (appSpecific) {
            key = TvidHelper.getConfig().getAppTag() + "_" + productCode + "_guid";
        } else {
            key = "common_" + productCode + "_guid";
        }
        TvLog.debug(TAG, "### getGuidSettingKey:" + key);
        return key;
    }

    public static void setLongSetting(String key, long value) {
        SharedPrefsUtils.putLong(key, value);
    }

    public static int getIntSetting(String key, int defaultValue) {
        return SharedPrefsUtils.getInt(key, defaultValue);
    }

    public static void setStringSetting(String key, String value) {
        SharedPrefsUtils.putString(key, value);
    }

    public static long getLongSetting(String key, long defaultValue) {
        return SharedPrefsUtils.getLong(key, defaultValue);
    }

    /**
     * Hex-encodes the SHA-1 digest in lower case. Each byte is masked with 255 to give 0 to 255,
     * and values below 16 get a leading zero, so 0x0A becomes 0a and a successful result is 40
     * characters. getBytes uses the platform default charset. Returns "" if SHA-1 is unavailable.
     */
    private static String sha1Hex(String content) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(content.getBytes());
            byte[] digest = messageDigest.digest();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                String hexString = Integer.toHexString(digest[i] & 255);
                if (hexString.length() < 2) {
                    stringBuffer.append(0);
                }
                stringBuffer.append(hexString);
            }
            return stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            TvLog.error(TAG, "SHA1 NoSuchAlgorithmException: " + e.toString());
            return "";
        }
    }

    /**
     * Builds the content URI from the current row's _ID and lets TvIdUtils.readIdInfoFromImage
     * extract the text, so the cursor must already sit on a row. An exception, including a missing
     * _ID column, leaves the result at "".
     */
    private static String readMediaStoreFile(Cursor cursor, ContentResolver contentResolver) {
        String content = "";
        if (cursor != null && contentResolver != null) {
            try {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                TvLog.debug(TAG, "### getMediaStoreFileString id:" + id);
                String uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build().toString();
                TvLog.debug(TAG, "### getMediaStoreFileString path:" + uri);
                content = TvIdUtils.readIdInfoFromImage(contentResolver, Uri.parse(uri));
            } catch (Exception e) {
                TvLog.error(TAG, "### getMediaStoreFileString ex: " + e.toString());
            }
        }
        return content;
    }

    public static void writeGuidFile(File file, String content) {
        FileIo.writeLineToFile(file, content);
    }

    /**
     * Gives the media display name, such as common.jpg for the shared record; putMediaStoreGuids
     * compares row names against it ignoring case.
     */
    public static String getGuidFileName(boolean appSpecific) {
        return (appSpecific ? TvidHelper.getConfig().getAppTag() : "common") + ".jpg";
    }

    /**
     * Ends with a separator and is compared by equality with the relative_path column in
     * putMediaStoreGuids, together with the JPEG MIME type.
     */
    public static String getGuidPicturesPath() {
        return "Pictures" + File.separator + "systemKTCP" + File.separator + "guid" + File.separator + TvidHelper.getConfig().getProductCode().toUpperCase() + File.separator;
    }

    public static String getBoxGuid() {
        return SharedPrefsUtils.getString("box_guid", "");
    }

    public static String getBoxChannel() {
        return SharedPrefsUtils.getString("box_channel", "");
    }

    public static String getBoxGuidGenerateTime() {
        return SharedPrefsUtils.getString("box_guid_generatime", "");
    }

    public static String getBoxPr() {
        return SharedPrefsUtils.getString("box_pr", "");
    }

    public static String getBoxPt() {
        return SharedPrefsUtils.getString("box_pt", "");
    }

    public static String getBoxGuidSecret() {
        return SharedPrefsUtils.getString("box_guid_secret", "");
    }

    public static String getStringSetting(String key, String defaultValue) {
        return SharedPrefsUtils.getString(key, defaultValue);
    }

    /**
     * Returns whatever skey TicketManager has cached; the ticket request started in refreshGuid is
     * not awaited here.
     */
    public static String getTvSkey() {
        return TicketManager.getInstance().getCachedTvsKey();
    }

    public static String getJpegMimeType() {
        return "image/jpeg";
    }
}
