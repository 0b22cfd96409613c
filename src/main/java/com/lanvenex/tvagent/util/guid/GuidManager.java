/*
 * Resolves the device GUID by trying ever slower sources and, when all are empty, asking the
 * server for a new one. readCachedGuid checks memory, app preferences, a Settings.System entry and
 * a guid_<pr> file; the public getters then try the video and upgrade apps' shared preferences,
 * and getGuid and getGuidAsync finally fetch a QIMEI through BeaconSdkProxy and send it in the
 * GUID request. A server GUID is cached, saved to preferences, settings and storage as a six-field
 * "|" string, and announced to listeners. A GUID found in a later source is copied into memory and
 * the preference so the next call stops sooner.
 */
package com.lanvenex.tvagent.util.guid;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.data.StringUtils;
import com.lanvenex.aiagent.base.io.FileUtils2;
import com.lanvenex.aiagent.base.io.MediaStoreFileIO;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.net.NetworkUtils;
import com.lanvenex.aiagent.base.thread.ThreadPools;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.ProcessUtils;
import com.lanvenex.aiagent.base.utils.StorageUtils;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.http.HttpRequests;
import com.lanvenex.tvagent.http.ResponseCallback;
import com.lanvenex.tvagent.permission.PermissionChecker;
import com.lanvenex.tvagent.prefs.RemoteSharedPrefs;
import com.lanvenex.tvagent.util.AgentPaths;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class GuidManager {

    private static final String TAG = "GuidManager";

    private static final String FILENAME_PREFIX = "guid_";
    private static final String CACHE_KEY_GUID = "guid";

    /**
     * Volatile because IO-pool tasks, response callbacks and callers all write it without a lock.
     */
    private volatile String cachedGuid = "";
    /**
     * Assigned only from a server response; stays empty when the GUID came from any other source.
     */
    private volatile String cachedGuidInfo = "";
    /**
     * guidRequesting spans an HTTP request, qimeiPending the QIMEI wait before it; together they
     * drop extra callback-less requests.
     */
    private volatile boolean guidRequesting;
    private volatile boolean qimeiPending;
    /**
     * Last GUID delivered to listeners, so repeated lookups of one value notify only once.
     */
    private String lastNotifiedGuid = "";
    private final List<GuidChangeListener> guidListeners = new LinkedList<>();
    /**
     * Set when a storage write was deferred for lack of the write permission; the next in-memory
     * hit in readCachedGuid retries it.
     */
    private boolean saveRetryPending;

    private static class GuidManagerHolder {
        private static final GuidManager instance = new GuidManager();
    }

    public static GuidManager getInstance() {
        return GuidManagerHolder.instance;
    }

    public void registerGuidListener(GuidChangeListener listener) {
        if (listener == null) {
            return;
        }
        // Posted like notification, so the list is only changed in posted tasks; a listener added
        // after a GUID was announced hears nothing until a different GUID appears.
        ThreadUtils.post(() -> addGuidListener(listener));
    }

    public void unregisterGuidListener(GuidChangeListener listener) {
        if (listener == null) {
            return;
        }
        ThreadUtils.post(() -> removeGuidListener(listener));
    }

    /**
     * 如果GUID已获取到，优先返回，否则从共享配置读取，否则返回空并主动请求GUID
     *
     * @return GUID，获取不到时返回空字符串
     */
    public String getGuid() {
        // Blocking lookup on the caller's thread; on a full miss it returns "" and any GUID the
        // request finds reaches the app only through GuidChangeListener.
        String guid = readCachedGuid();
        if (isValidGuid(guid)) {
            postGuidChanged(guid);
            return guid;
        }

        // A GUID from the video or upgrade app's shared preferences is adopted as this app's GUID
        // and saved locally.
        guid = RemoteSharedPrefs.getVideoString(AppContextHolder.getAppContext(), "guid", "");
        if (isValidGuid(guid)) {
            cachedGuid = guid;
            AgentConfig.setPrefString(CACHE_KEY_GUID, guid);
            postGuidChanged(guid);
            Logger2.info(TAG, "getGUID from VIDEO: " + guid);
            return guid;
        }

        guid = RemoteSharedPrefs.getAutoUpgradeString(AppContextHolder.getAppContext(), "box_guid", "");
        if (isValidGuid(guid)) {
            cachedGuid = guid;
            AgentConfig.setPrefString(CACHE_KEY_GUID, guid);
            postGuidChanged(guid);
            Logger2.info(TAG, "getGUID from UPGRADE: " + guid);
            return guid;
        }

        // 本地没有缓存，也无法从共享配置获取到GUID，去请求新的GUID
        requestGuidWithQimei(null);
        return "";
    }

    private boolean isValidGuid(String guid) {
        // Both "" and the literal "invalid" mean no GUID, so either makes a lookup fall through to
        // the next source.
        return !TextUtils.isEmpty(guid) && !"invalid".equals(guid);
    }

    /**
     * 从缓存、文件、共享配置中获取GUID，都没有时主动请求GUID
     *
     * @param callback GUID结果回调
     */
    public void getGuidAsync(GuidCallback callback) {
        // Local tiers are read on the caller's thread, and a hit calls back there; remote reads
        // and the request move to the IO pool, so the callback may also run there or in a later
        // response callback.
        String guid = readCachedGuid();
        if (isValidGuid(guid)) {
            postGuidChanged(guid);
            if (callback != null) {
                callback.onGuidResult(true, guid);
            }
            return;
        }
        ThreadPools.executeOnIoPool(new Runnable() {
            @Override
            public void run() {
                String guid = RemoteSharedPrefs.getVideoString(AppContextHolder.getAppContext(), "guid", "");
                if (isValidGuid(guid)) {
                    Logger2.info(TAG, "getGUIDAsync from VIDEO: " + guid);
                    cachedGuid = guid;
                    AgentConfig.setPrefString(CACHE_KEY_GUID, guid);
                    postGuidChanged(guid);
                    if (callback != null) {
                        callback.onGuidResult(true, guid);
                    }
                    return;
                }
                guid = RemoteSharedPrefs.getAutoUpgradeString(AppContextHolder.getAppContext(), "box_guid", "");
                if (isValidGuid(guid)) {
                    cachedGuid = guid;
                    AgentConfig.setPrefString(CACHE_KEY_GUID, guid);
                    Logger2.info(TAG, "getGUIDAsync from UPGRADE: " + guid);
                    postGuidChanged(guid);
                    if (callback != null) {
                        callback.onGuidResult(true, guid);
                    }
                    return;
                }
                // A call with a callback is never collapsed, so this caller gets its own answer
                // even if another request is in flight.
                requestGuidWithQimei(callback);
            }
        });
    }

    /**
     * 从缓存、文件、共享配置中获取GUID
     *
     * @return GUID字符串，如果返回空字符串，需要在后台异步主动请求GUID
     */
    public String getGuidFromCache() {
        // Same lookup order as getGuid but never starts a request.
        String guid = readCachedGuid();
        if (isValidGuid(guid)) {
            postGuidChanged(guid);
            return guid;
        }

        guid = RemoteSharedPrefs.getVideoString(AppContextHolder.getAppContext(), "guid", "");
        if (isValidGuid(guid)) {
            cachedGuid = guid;
            AgentConfig.setPrefString(CACHE_KEY_GUID, guid);
            postGuidChanged(guid);
            Logger2.info(TAG, "getGUID from VIDEO: " + guid);
            return guid;
        }
        guid = RemoteSharedPrefs.getAutoUpgradeString(AppContextHolder.getAppContext(), "box_guid", "");
        if (isValidGuid(guid)) {
            cachedGuid = guid;
            AgentConfig.setPrefString(CACHE_KEY_GUID, guid);
            postGuidChanged(guid);
            Logger2.info(TAG, "getGUID from UPGRADE: " + guid);
            return guid;
        }
        return "";
    }

    /**
     * Cheapest first; a hit in settings or storage is copied into memory and the preference. For
     * example, with both empty and the settings entry "g1|s|d|P|T|7", the result is "g1".
     */
    private String readCachedGuid() {
        String guid = cachedGuid;
        if (isValidGuid(guid)) {
            Logger2.info(TAG, "has guid=" + guid);
            // The deferred write is retried only on this in-memory path.
            if (saveRetryPending) {
                saveGuidInfoToStorage(cachedGuidInfo); // CACHE_KEY_GUID有值，但是缺文件，重新尝试写入
            }
            return guid;
        }
        guid = AgentConfig.getPrefString(CACHE_KEY_GUID, "");
        if (isValidGuid(guid)) {
            cachedGuid = guid;
            Logger2.info(TAG, "getStringForKey guid=" + guid);
            return guid;
        }
        String guidInfo = readGuidInfoFromSettings();
        guid = parseGuidFromInfo(guidInfo);
        if (!TextUtils.isEmpty(guid)) {
            cachedGuid = guid;
            AgentConfig.setPrefString(CACHE_KEY_GUID, guid);
            Logger2.info(TAG, "readGuidInfoFromSettings guid=" + guid);
            return guid;
        }

        guidInfo = readGuidInfoFromStorage();
        guid = parseGuidFromInfo(guidInfo);
        if (!TextUtils.isEmpty(guid)) {
            cachedGuid = guid;
            AgentConfig.setPrefString(CACHE_KEY_GUID, guid);
            Logger2.info(TAG, "readGuidInfoFromStorage guid=" + guid);
            return guid;
        }
        return "";
    }

    /**
     * 获取到的GUID为空时主动请求新的GUID；没有回调且已在请求中时不重复请求
     */
    private void requestGuidWithQimei(GuidCallback callback) {
        // Only callback-less calls are collapsed; a call with a callback always proceeds.
        if ((guidRequesting || qimeiPending) && callback == null) {
            return;
        }
        qimeiPending = true;

        // After 2000 ms without a QIMEI, or at once if the Beacon SDK was never started, the
        // request goes ahead with an empty QIMEI.
        long timeoutMs = 2000;
        BeaconSdkProxy.getInstance().getQimeiAsync(new QimeiCallback() {
            @Override
            public void onQimeiGained(String qimei) {
                qimeiPending = false;
                requestGuid(qimei, callback);
            }
        }, timeoutMs);
    }

    private void requestGuid(String qimei, GuidCallback callback) {
        // Second gate, for a QIMEI wait that ended while an earlier request was still running.
        if (guidRequesting && callback == null) {
            // 非阻塞读取GUID，如果正在请求GUID，返回空，等待请求成功之后会回调GuidChangeListener
            return;
        }
        guidRequesting = true;
        Logger2.info(TAG, "requestGuid");
        Context context = AppContextHolder.getAppContext();
        // Requests are only sent from the "aiagent" process with a network connection; otherwise
        // the flag is cleared and a callback gets failure at once.
        if (!ProcessUtils.isCurrentProcess(context, "aiagent")) {
            Logger2.info(TAG, "requestGuid, not my business process, return");
            if (callback != null) {
                callback.onGuidResult(false, "");
            }
            guidRequesting = false;
            return;
        }
        if (!NetworkUtils.isNetworkConnected(context)) {
            Logger2.info(TAG, "requestGuid, network is disconnected, return");
            if (callback != null) {
                callback.onGuidResult(false, "");
            }
            guidRequesting = false;
            return;
        }
        // Type 1 carries the QIMEI, with null turned into "".
        GuidRequest req = new GuidRequest();
        req.requestType = 1;
        req.requestData = StringUtils.emptyIfNull(qimei);
        HttpRequests.requestGuid(req, new ResponseCallback<String>() {
            @Override
            public void onError(com.tencent.qqlive.core.RespErrorData error) {
                guidRequesting = false;
                Logger2.info(TAG, "sendGuidRequest onFailure: " + error);
                if (callback != null) {
                    callback.onGuidResult(false, "");
                }
            }

            @Override
            public void onResponse(String data, boolean fromCache) {
                guidRequesting = false;
                Logger2.info(TAG, "sendGuidRequest onSuccess");
                handleGuidResponse(data, callback);
            }
        });
    }

    private void handleGuidResponse(String data, GuidCallback callback) {
        // A GUID already found by another request or lookup wins and this response is ignored,
        // keeping the GUID stable across overlapping requests.
        if (isValidGuid(cachedGuid)) {
            Logger2.info(TAG, "has gained GUID, ignore repeated GUID");
            postGuidChanged(cachedGuid);
            if (callback != null) {
                callback.onGuidResult(true, cachedGuid);
            }
            return;
        }
        if (TextUtils.isEmpty(data)) {
            if (callback != null) {
                callback.onGuidResult(false, "");
            }
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            String guid = jsonObject.optString("guid");
            String guidSecret = jsonObject.optString("guid_secret");
            String devid = jsonObject.optString("tv_devid");
            // Stored before the GUID check, so it is kept even when the GUID below is rejected.
            if (jsonObject.has("license_account")) {
                AgentConfig.setPrefString("license_account", jsonObject.optString("license_account"));
                AgentConfig.setPrefString("license_tag", AgentConfig.getLicenseTag());
            }
            // An empty or all-zero GUID counts as failure and no GUID data is stored.
            if (TextUtils.isEmpty(guid) || "00000000000000000000000000000000".equals(guid)) {
                Logger2.error(TAG, "parsing GUID, invalid GUID");
                if (callback != null) {
                    callback.onGuidResult(false, "");
                }
                return;
            }
            // Memory and preferences are updated before the slower settings and storage writes;
            // listeners are told only after every write was attempted.
            cachedGuid = guid;
            cachedGuidInfo = buildGuidInfo(guid, guidSecret, devid);
            Logger2.debug(TAG, "generateGuidInfo, guid=" + guid);
            AgentConfig.setPrefString(CACHE_KEY_GUID, guid);
            AgentConfig.setPrefString("guid_secret", guidSecret);
            AgentConfig.setPrefString("tv_devid", devid);
            saveGuidInfoToSettings(cachedGuidInfo);
            saveGuidInfoToStorage(cachedGuidInfo);
            postGuidChanged(guid);
            if (callback != null) {
                callback.onGuidResult(true, guid);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "parsing GUID Exception: " + e.getMessage());
            if (callback != null) {
                callback.onGuidResult(false, "");
            }
        }
    }

    private void postGuidChanged(String guid) {
        if (TextUtils.isEmpty(guid)) {
            return;
        }
        // Empty values are never announced.
        ThreadUtils.post(() -> notifyGuidChanged(guid));
    }

    private void notifyGuidChanged(String guid) {
        // Lookups returning "A" again and again notify once, while a change from A to B and back
        // to A notifies three times.
        if (TextUtils.equals(guid, lastNotifiedGuid)) {
            return;
        }
        lastNotifiedGuid = guid;
        Logger2.info(TAG, "notifyGuidChanged");
        for (GuidChangeListener listener : guidListeners) {
            listener.onGuidChanged(guid);
        }
    }

    private void addGuidListener(GuidChangeListener listener) {
        // Duplicates by equals are skipped so a listener hears each change once.
        if (!guidListeners.contains(listener)) {
            guidListeners.add(listener);
        }
    }

    private void removeGuidListener(GuidChangeListener listener) {
        guidListeners.remove(listener);
    }

    /**
     * Needs exactly six "|" fields with the GUID first: "g1|s|d|P|T|7" gives "g1". split drops
     * trailing empty fields, so "g1|s|d|P|T|" has five parts and yields "", as do null, "" and a
     * first field of "invalid".
     */
    private String parseGuidFromInfo(String guidInfo) {
        String guid = null;
        if (!TextUtils.isEmpty(guidInfo)) {
            //guid|guid_secret|tv_devid|pr|pt|channelid
            String[] splits = guidInfo.split("\\|");
            if (splits.length == 6) {
                guid = splits[0];
            }
        }
        return isValidGuid(guid) ? guid : "";
    }

    private void saveGuidInfoToSettings(String guidInfo) {
        Context context = AppContextHolder.getAppContext();
        boolean perm = false;
        // From API 23 writing Settings.System needs the WRITE_SETTINGS grant, checked by canWrite;
        // older releases count as allowed. A refused or failed write is only logged, never
        // retried.
        if (Build.VERSION.SDK_INT >= 23) {
            // android.permission.WRITE_SETTINGS google定义的危险权限（需要在系统设置中开启权限）
            perm = Settings.System.canWrite(context);
        } else {
            perm = true;
        }
        boolean result = false;
        try {
            result = perm && Settings.System.putString(context.getContentResolver(), "ktcp_aiagent_guid_info", guidInfo);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(TAG, "writeGuidInfoToSettings error: " + e);
        }
        if (result) {
            Logger2.info(TAG, "saveGuidInfoToSettings success");
        } else {
            Logger2.info(TAG, "saveGuidInfoToSettings failed, canWrite=" + perm);
        }
    }

    /**
     * Field order must match parseGuidFromInfo: guid "g1", secret "s", devid "d", pr "P", pt "T"
     * and channel 7 give "g1|s|d|P|T|7".
     */
    private String buildGuidInfo(String guid, String guid_secret, String devid) {
        //guid|guid_secret|tv_devid|pr|pt|channelid
        return guid + "|" + guid_secret + "|" + devid + "|"
                + AgentConfig.getPr() + "|" + AgentConfig.getPt() + "|" + AgentConfig.getChannelId();

    }

    private String readGuidInfoFromSettings() {
        String guidInfo = "";
        try {
            // Reads the key saveGuidInfoToSettings writes; an exception leaves "" so the chain
            // falls through to storage.
            guidInfo = DeviceInfoMonitor.getString(AppContextHolder.getAppContext().getContentResolver(), "ktcp_aiagent_guid_info");
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.info(TAG, "readGuidInfoFromSettings error: " + e);
        }
        return guidInfo;
    }

    private void saveGuidInfoToStorage(String guidInfo) {
        // Without legacy storage the file goes through MediaStore, with no permission check or
        // retry flag here.
        if (!StorageUtils.isLegacyStorage()) {
            saveGuidInfoToStorageForAndroidQ(guidInfo);
            return;
        }
        // A write with usable external storage but no write permission is deferred, not dropped.
        if (StorageUtils.canUseExternalStorage()
                && PermissionChecker.isPermissionDenied(AppContextHolder.getAppContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            saveRetryPending = true;
            Logger2.warn(TAG, "lacks android.permission.WRITE_EXTERNAL_STORAGE, retry save guid later");
            return;
        }
        String folder = getGuidDir(AppContextHolder.getAppContext());
        File outputFolder = new File(folder);
        if (!(outputFolder.exists() || outputFolder.mkdirs())) {
            Logger2.warn(TAG, "saveGuidInfoToStorage, but mkdirs fail: " + folder);
            return;
        }
        // Cleared once the folder exists, which ends the retries in readCachedGuid.
        saveRetryPending = false;
        // The file name carries the pr value, so a different pr reads and writes a different file.
        String filepath = folder + File.separator + FILENAME_PREFIX + AgentConfig.getPr();
        Logger2.info(TAG, "saveGuidInfoToStorage, file=" + filepath);
        FileUtils2.writeStringToFile(filepath, guidInfo);
    }

    private void saveGuidInfoToStorageForAndroidQ(String guidInfo) {
        String folder = getGuidDirForAndroidQ();
        String filepath = folder + File.separator + FILENAME_PREFIX + AgentConfig.getPr();
        Logger2.info(TAG, "saveGuidInfoToStorageForAndroidQ, file=" + filepath);
        MediaStoreFileIO.writeString(AppContextHolder.getAppContext(), filepath, guidInfo);
    }

    private String readGuidInfoFromStorage() {
        if (!StorageUtils.isLegacyStorage()) {
            return readGuidInfoFromStorageForAndroidQ();
        }

        String guidInfo;
        // Null or empty content becomes no GUID in parseGuidFromInfo.
        String filepath = getGuidDir(AppContextHolder.getAppContext()) + File.separator + FILENAME_PREFIX + AgentConfig.getPr();
        guidInfo = FileUtils2.readStringFromFile(filepath);
        if (!TextUtils.isEmpty(guidInfo)) {
            Logger2.info(TAG, "readGuidInfoFromStorage, file=" + filepath);
        }
        return guidInfo;
    }

    private String readGuidInfoFromStorageForAndroidQ() {
        String guidInfo;
        String filepath = getGuidDirForAndroidQ() + File.separator + FILENAME_PREFIX + AgentConfig.getPr();
        guidInfo = MediaStoreFileIO.readString(AppContextHolder.getAppContext(), filepath);
        if (!TextUtils.isEmpty(guidInfo)) {
            Logger2.info(TAG, "readGuidInfoFromStorageForAndroidQ, file=" + filepath);
        }
        return guidInfo;
    }

    private String getGuidDir(Context context) {
        return AgentPaths.getDailyLogRoot(context) + File.separator + "guid";
    }

    private String getGuidDirForAndroidQ() {
        return AgentPaths.getVoiceFolderName() + File.separator + "guid";
    }

}
