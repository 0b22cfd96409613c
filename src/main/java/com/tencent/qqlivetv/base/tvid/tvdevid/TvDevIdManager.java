/*
 * Keeps a device id pair (an app-scoped id plus a shared id with its sequence) in several
 * redundant stores and refreshes it from a server on a timer. A lazily created singleton builds
 * two ordered lists of DataLayer stores at first use. checkTvDevId reposts itself through
 * MainThreadUtils and, once the start and minimum intervals have passed, sends a GET request when
 * no app id is stored or a CHECK request otherwise. Responses are parsed, then either written to
 * every layer or used to copy an existing complete value from one layer into the others. The
 * volatile requesting flag lets only one request loop run at a time.
 */
package com.tencent.qqlivetv.base.tvid.tvdevid;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qqlivetv.base.tvid.utils.ConfigFacade;
import com.tencent.qqlivetv.base.tvid.utils.AppContext;
import com.tencent.qqlivetv.base.tvid.utils.MainThreadUtils;
import com.tencent.qqlivetv.base.tvid.tvguid.TvGuidUtils;
import com.tencent.qqlivetv.base.tvid.utils.TvLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TvDevIdManager {
    /**
     * Time of the last CHECK request in epoch milliseconds; 0 until one is sent in this process.
     * sendCheckRequest also persists it under "tv_devid_last_check_time", which checkTvDevId reads
     * back after a restart.
     */
    private long lastCheckTime;
    /**
     * Overwritten in the constructor from configuration, and only ever raised by
     * setMinCheckInterval, within 2 to 48 hours.
     */
    private long checkMinInterval = 2 * 3600 * 1000; // 2 * 3600 * 1000ms,default is  2 hours
    /**
     * Overwritten in the constructor from configuration, kept within 10 minutes to 24 hours; the
     * minimum gap between a CHECK persisted by an earlier run and the first check of this run.
     */
    private long startCheckInterval = 600 * 1000; // 10 * 60 * 1000ms, default is 10 minutes
    /**
     * Ordered stores for the full app id record; the first entries take priority on reads.
     */
    private List<DataLayer<AppDevId>> appLayers;
    /**
     * Ordered stores for the shared id and sequence only, consulted by getCommDevId after the app
     * layers.
     */
    private List<DataLayer<CommDevId>> commLayers;
    /**
     * Set before a request is posted and cleared only when sendRequest finishes all its attempts;
     * while true, new GET and CHECK requests are dropped, not queued.
     */
    private volatile boolean requesting = false;
    /**
     * These three hold values read lazily from shared preferences by the getCached methods; an
     * empty string means not yet read, or nothing stored.
     */
    private String cachedDevId = "";
    private String cachedCommDevId = "";
    private String cachedCommDevIdSeq = "";

    /**
     * One shared instance so that checkTvDevIdDelay can remove its earlier post before posting
     * again, keeping at most one pending check.
     */
    private Runnable checkRunnable = new CheckRunnable();

    /**
     * Reads the configured intervals; the layer lists are still null here and are filled by
     * DevIdHolder right after.
     */
    private TvDevIdManager() {
        checkMinInterval = getCheckInterval();
        startCheckInterval = getStartCheckInterval();
    }

    /**
     * Holder idiom: the JVM runs this class's static initialisation on the first getInstance call,
     * once and thread-safely, so construction and initLayers both finish before any caller sees
     * the instance.
     */
    private static class DevIdHolder {
        private static final TvDevIdManager instance = new TvDevIdManager();

        static {
            instance.initLayers();
        }
    }

    public static TvDevIdManager getInstance() {
        return DevIdHolder.instance;
    }

    /**
     * Posted by checkTvDevIdDelay; since checkTvDevId reposts it on every run, the check repeats
     * for as long as the process lives.
     */
    private class CheckRunnable implements Runnable {

        public void run() {
            checkTvDevId();
        }
    }

    ;

    private void checkDevIdNow() {
        sendCheckRequest();
    }

    /**
     * Sends a CHECK request; it also stamps lastCheckTime in memory and in preferences, which is
     * what spaces later checks apart.
     */
    private void sendCheckRequest() {
        TvLog.info("TvDevIdManager", "make check tvdevid request...");

        // Without a ticket token there is nothing to check with, so the call returns without
        // touching requesting or lastCheckTime and the next timed run tries again.
        if (TextUtils.isEmpty(TvDevIdUtils.getTicketToken())) {
            TvLog
                    .warn("TvDevIdManager",
                            "try to check tv devid but tvskey is empty");
            return;
        }

        if (requesting) {
            TvLog
                    .warn("TvDevIdManager",
                            "waiting for check tvdevid request return...");
            return;
        }

        // Set before posting so that another call arriving before the request runs is dropped.
        requesting = true;

        // Guards the timestamp write against the synchronized checkTvDevId, which reads it; the
        // lock is reentrant when called from there.
        synchronized (this) {
            lastCheckTime = System.currentTimeMillis();
            TvDevIdUtils.putLongPref("tv_devid_last_check_time", lastCheckTime);
        }

        requestAsync(GetTvDevIdRequest.RequestType.CHECK);
    }

    /**
     * GET asks for a new id when none is stored; unlike CHECK it needs no ticket token and does
     * not record lastCheckTime.
     */
    private void sendGetRequest() {
        TvLog.info("TvDevIdManager", "make get tvdevid request...");

        if (requesting) {
            TvLog
                    .warn("TvDevIdManager",
                            "waiting for get tvdevid request return...");
            return;
        }

        requesting = true;

        requestAsync(GetTvDevIdRequest.RequestType.GET);
    }

    /**
     * Builds the store lists once; order matters, since reads return the first usable entry and
     * the recovery pass copies from the first complete one.
     */
    private void initLayers() {
        appLayers = new ArrayList<>();
        commLayers = new ArrayList<>();

        boolean hasStorage = TvDevIdUtils.isExternalStorageReady();

        // 先写sp,再写sd卡，再写setting
        appLayers.add(new AppPrivateSpLayer());
        // On Android Q and later the MediaStore layer replaces the sdcard file; before Q the
        // sdcard layer is added only if external storage is ready.
        if (TvDevIdUtils.isAndroidQOrLater()) {
            appLayers.add(new AppPrivateMediaStoreLayer());
        } else {
            if (hasStorage) {
                appLayers.add(new AppPrivateSdcardLayer());
            }
        }
        appLayers.add(new AppPrivateSettingLayer());

        // Pre-Q devices with storage get two sdcard file layers that store the same file name
        // under two different directories.
        if (TvDevIdUtils.isAndroidQOrLater()) {
            commLayers.add(new AppCommMediaStoreLayer());
        } else {
            if (hasStorage) {
                commLayers.add(new AppCommSdcardLayer());
                commLayers.add(new AppCommSdcardSeqLayer());
            }
        }

        // The system-settings layer is added on every platform version and storage state, so each
        // list always has at least one store besides the optional ones.
        commLayers.add(new AppCommSettingLayer());

        // The file layer that keeps only the shared id, without sequence, goes last so that layers
        // holding the sequence are read first.
        if (hasStorage && !TvDevIdUtils.isAndroidQOrLater()) {
            commLayers.add(new AppCommSdcardFileLayer());
        }
    }

    /**
     * Timer entry point: first reschedules itself one full minimum interval ahead, then may
     * shorten that delay or send a request.
     */
    public synchronized void checkTvDevId() {
        checkTvDevIdDelay(checkMinInterval);

        // Only on the first check of this process: the persisted time of a CHECK from an earlier
        // run decides whether to wait out the start interval.
        if (this.lastCheckTime <= 0) {
            long lastCheckTime = TvDevIdUtils.getLongPref("tv_devid_last_check_time", 0);
            long current = System.currentTimeMillis();

            TvLog.info(
                    "TvDevIdManager",
                    "### checkTvDevId start current:" + current
                            + ", lastCheckTime:" + lastCheckTime
                            + ", StartCheckInterval:" + startCheckInterval);

            if (lastCheckTime > 0) {
                long diff = current - lastCheckTime;
                // Example: start interval 600000 ms and the last persisted check 200000 ms ago
                // gives a repost after 401000 ms, just past the window; the extra second keeps the
                // rerun from landing inside it. If the clock reads earlier than the stored time,
                // diff is negative, the full-interval post from the top stays, and the method
                // returns.
                if (diff <= startCheckInterval) {
                    if (diff >= 0) {
                        checkTvDevIdDelay(startCheckInterval - diff + 1000);
                    }
                    return;
                }
            }
        }

        // From here lastCheckTime is the field again, not the persisted value read above.
        long current = System.currentTimeMillis();
        // Example: minimum interval 7200000 ms and the last check 3600000 ms ago gives a repost
        // after 3601000 ms; a negative gap leaves the full-interval post in place.
        if (lastCheckTime > 0 && current - lastCheckTime <= checkMinInterval) {
            TvLog.info(
                    "TvDevIdManager",
                    "### checkTvDevId check current:" + current
                            + ", lastCheckTime:" + lastCheckTime
                            + ", mCheckMinInterval:" + checkMinInterval);
            if (current - lastCheckTime >= 0) {
                checkTvDevIdDelay(checkMinInterval - (current - lastCheckTime)
                        + 1000);
            }

            return;
        }

        // With no app id in any app layer a GET fetches a new one; otherwise a CHECK asks the
        // server whether the stored id should change.
        if (TextUtils.isEmpty(getDevId())) {
            sendGetRequest();
        } else {
            checkDevIdNow();
        }
    }

    // 每隔一段时间再重试
    private void checkTvDevIdDelay(long delayMillis) {
        TvLog
                .info("TvDevIdManager", "checkTvDevidDelay delayMillis:"
                        + delayMillis);

        if (checkRunnable == null) {
            return;
        }
        // Removing before posting replaces any pending run, so the last delay asked for wins.
        MainThreadUtils.removeCallbacks(checkRunnable);

        MainThreadUtils.postDelayed(checkRunnable,
                delayMillis);
    }

    /**
     * Scans the app layers in priority order and returns the first non-empty app id, or null when
     * none has one; every layer is loaded, so each call may read preferences, files and system
     * settings.
     */
    public synchronized String getDevId() {
        for (DataLayer<AppDevId> l : appLayers) {
            AppDevId appDevId = l.load();
            if (appDevId != null && !TextUtils.isEmpty(appDevId.appDevId)) {
                return appDevId.appDevId;
            }
        }

        return null;
    }

    /**
     * Prefers a shared id from the app layers, where both the id and the sequence must be
     * non-empty; then takes the first non-null result from the shared layers, which may carry
     * empty fields.
     */
    synchronized CommDevId getCommDevId() {
        for (DataLayer<AppDevId> l : appLayers) {
            AppDevId appDevId = l.load();
            if (appDevId != null && !TextUtils.isEmpty(appDevId.commDevId)
                    && !TextUtils.isEmpty(appDevId.commDevIdSeq)) {
                CommDevId commDevId = new CommDevId();
                commDevId.commDevid = appDevId.commDevId;
                commDevId.commDevIdSeq = appDevId.commDevIdSeq;

                return commDevId;
            }
        }

        for (DataLayer<CommDevId> l : commLayers) {
            CommDevId commDevId = l.load();
            if (commDevId != null) {
                return commDevId;
            }
        }

        // Never returns null: a fresh CommDevId is the answer when no store has data.
        return new CommDevId();
    }

    /**
     * Reads only the preferences store, once: after a non-empty value is cached, later writes to
     * that preference are not seen by this process; an empty value is read again on each call.
     */
    public String getCachedDevId() {
        if (!TextUtils.isEmpty(cachedDevId)) {
            return cachedDevId;
        }

        cachedDevId = TvDevIdUtils.getStringPref("tv_devid_sp", "");

        return cachedDevId;
    }

    public String getCachedCommDevId() {
        if (!TextUtils.isEmpty(cachedCommDevId)) {
            return cachedCommDevId;
        }

        cachedCommDevId = TvDevIdUtils.getStringPref("tv_comm_devid_sp", "");

        return cachedCommDevId;
    }

    public String getCachedCommDevIdSeq() {
        if (!TextUtils.isEmpty(cachedCommDevIdSeq)) {
            return cachedCommDevIdSeq;
        }

        cachedCommDevIdSeq = TvDevIdUtils.getStringPref("tv_comm_devid_seq_sp", "");

        return cachedCommDevIdSeq;
    }

    // 存储到所有的位置
    private void updateDevId(final TvDevIdResponse devIdRsp) {
        // The layer writes are posted through MainThreadUtils instead of running here in the
        // request loop; a null response leads to the recovery pass in saveDevIdToLayers.
        TvLog.info("TvDevIdManager", "updateDevId: " + devIdRsp);
        MainThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                saveDevIdToLayers(devIdRsp);
            }
        });
    }


    // 内容非空即返回true
    private boolean parseResult(String content,
                                GetTvDevIdRequest.RequestType requestType) {
        TvLog.info("TvDevIdManager", "### parseDevIdResult requestType: " + requestType
                + ", content:" + content);

        // An empty body is the only result treated as failure and retried by sendRequest; a body
        // that parses to null or carries an error code still counts as done.
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        TvDevIdResponse devIdRsp = GetTvDevIdRequest.parseResponse(content);

        switch (requestType) {
            case GET: {
                // A GET stores data only on return code 0; a failed GET writes nothing, not even
                // the recovery copy across layers.
                if (devIdRsp != null && devIdRsp.returnCode == 0) {
                    updateDevId(devIdRsp);
                    setMinCheckInterval(devIdRsp.heartIntervalSec);
                }

                break;
            }

            case CHECK: {
                // A CHECK with update flag 1 stores the response (and saveDevIdToLayers still
                // falls back to recovery if its return code is not 0); any other reply runs the
                // recovery pass, so each completed CHECK resyncs the stores.
                if (devIdRsp != null && devIdRsp.updateFlag == 1) {
                    updateDevId(devIdRsp);
                } else {
                    updateDevId(null);
                }

                // The server's heart interval can only lengthen the timer, as setMinCheckInterval
                // enforces.
                if (devIdRsp != null && devIdRsp.returnCode == 0) {
                    setMinCheckInterval(devIdRsp.heartIntervalSec);
                }

                break;
            }

            default: {

            }
        }

        return true;
    }

    /**
     * Posts the whole request loop through MainThreadUtils, so sendRequest, including its sleeps,
     * runs in a posted task, not in the caller.
     */
    private void requestAsync(final GetTvDevIdRequest.RequestType requestType) {
        MainThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                sendRequest(requestType);
            }
        });
    }

    private void sendRequest(GetTvDevIdRequest.RequestType requestType) {
        GetTvDevIdRequest req = new GetTvDevIdRequest(requestType);
        int tryCount = 0;
        boolean ret;
        // The list of known ids is read once and sent with every attempt, alongside the URL built
        // for this request type.
        String existedDevIds = TvDevIdUtils.getTvDevIdList();

        // At most three attempts, stopping at the first non-empty body. The 200 ms sleep follows
        // every attempt, the last one included, so three empty replies cost at least 600 ms.
        do {
            tryCount++;
            String content = ConfigFacade.httpPost(req.buildUrl(), null, existedDevIds, true);
            ret = parseResult(content, req.getRequestType());

            try {
                // do not send request too fast
                Thread.sleep(200);
            } catch (InterruptedException e) {
                TvLog.error("TvDevIdManager", "### sendGuidRequest, ex: "
                        + e.toString());
            }
        } while (!ret && tryCount < 3);

        // Cleared after the loop whatever the outcome, which lets the next timed check send again.
        requesting = false;
    }

    /**
     * Either spreads a successful response to both layer lists or, for null or a non-zero return
     * code, copies existing stored data between layers.
     */
    private void saveDevIdToLayers(TvDevIdResponse devIdRsp) {
        if (devIdRsp == null || devIdRsp.returnCode != 0) {
            // no new data, back up existing data across layers
            saveToLayers(null, appLayers);
            saveToLayers(null, commLayers);
        } else {
            // The app record carries all three fields, while the shared record carries only the
            // shared id and its sequence, so both lists receive the same shared id.
            AppDevId appDevId = new AppDevId();
            appDevId.appDevId = devIdRsp.appDevId;
            appDevId.commDevId = devIdRsp.commDevId;
            appDevId.commDevIdSeq = devIdRsp.commDevIdSeq;

            saveToLayers(appDevId, appLayers);

            CommDevId commDevId = new CommDevId();
            commDevId.commDevid = devIdRsp.commDevId;
            commDevId.commDevIdSeq = devIdRsp.commDevIdSeq;

            saveToLayers(commDevId, commLayers);
        }
    }

    /**
     * Writes data to every layer in order; with null data it instead finds the first layer with
     * usable data and copies that into all the other layers. Each layer's save skips unchanged
     * values itself.
     */
    @SuppressWarnings("unchecked")
    private <T> void saveToLayers(T data, List<DataLayer<T>> layers) {
        if (data == null) {
            // try recover from other layers
            T dataFromOtherLayer = null;
            // Declared outside the loop so that after a break it still holds the index of the
            // source layer, which the copy loop below skips.
            int i = 0;
            for (i = 0; i < layers.size(); i++) {
                DataLayer<T> layer = layers.get(i);
                dataFromOtherLayer = layer.load();
                if (dataFromOtherLayer != null) {
                    // An app record counts only if its app id, shared id and sequence are all
                    // non-empty; AppPrivateSpLayer always returns an object, often holding empty
                    // strings, so this test is what rejects it. A shared record counts whenever it
                    // is non-null.
                    if (dataFromOtherLayer instanceof AppDevId) {
                        AppDevId dataPrivate = (AppDevId) dataFromOtherLayer;
                        if (TextUtils.isEmpty(dataPrivate.appDevId)
                                || TextUtils.isEmpty(dataPrivate.commDevId)
                                || TextUtils.isEmpty(dataPrivate.commDevIdSeq)) {
                            dataFromOtherLayer = null;
                            continue;
                        }

                        TvLog.info("TvDevIdManager",
                                "find app devid in layer: " + layer.getName());
                    } else {
                        TvLog.info("TvDevIdManager",
                                "find comm devid in layer: " + layer.getName());
                    }

                    break;
                }
            }

            // Non-null only after a break. Example: app layers [Sp, Sdcard, Setting] where Sp is
            // empty and Sdcard is complete: i is 1, so the value is saved to Sp and Setting.
            if (dataFromOtherLayer != null) {
                TvLog.info(
                        "TvDevIdManager",
                        "backup devid data to other layers: "
                                + dataFromOtherLayer);
                for (int layerIndex = 0; layerIndex < layers.size(); layerIndex++) {
                    if (layerIndex != i) {
                        DataLayer<T> l = layers.get(layerIndex);
                        TvLog.info("TvDevIdManager",
                                "### backup to layer: " + l.getName());
                        l.save(dataFromOtherLayer);
                    }
                }
            }

            return;
        }

        TvLog.info("TvDevIdManager", "updateToLayerOrBackup: " + data);
        // Layers with their own rules may still skip the value, for example when a required field
        // is empty or a storage directory is unavailable.
        for (DataLayer<T> l : layers) {
            TvLog.info("TvDevIdManager", "### save to layer: " + l.getName());
            l.save(data);
        }
    }

    // 只能增大，默认是2小时
    public void setMinCheckInterval(long intervalSeconds) {
        TvLog.info("TvDevIdManager", "### set min check interval to "
                + intervalSeconds);

        // The argument is in seconds and is a long, so the product cannot overflow int. Example:
        // 10800 s becomes 10800000 ms; it is kept if above the current interval, while 3600 s,
        // below two hours, is ignored.
        long value = intervalSeconds * 1000;
        if (value >= 2 * 3600 * 1000 && value <= 48 * 3600 * 1000) {
            // 只能增大
            if (value > checkMinInterval) {
                checkMinInterval = value;
            }
        }

        TvLog.info("TvDevIdManager", "### current check interval:"
                + checkMinInterval);
    }

    /**
     * Turns the configured seconds into milliseconds. Zero, negative or out-of-range values fall
     * back to two hours. Example: 86400 gives 86400000 ms and is kept; 600 gives 600000 ms and is
     * reset.
     */
    private static long getCheckInterval() {
        long value = TvGuidUtils.getLongSetting("devid_check_interval", 0);
        long interval = value > 0 ? (1000L * value) : (2 * 3600 * 1000);
        if (interval < 2 * 3600 * 1000 || interval > 48 * 3600 * 1000) {
            interval = 2 * 3600 * 1000;
        }

        TvLog.info("TvDevIdManager",
                "###getCheckInterval cfg:" + value
                        + ", current:" + interval);
        return interval;
    }

    /**
     * Same scheme with bounds of 10 minutes to 24 hours. Example: 300 s becomes 300000 ms, below
     * the minimum, so it becomes 600000 ms.
     */
    private static long getStartCheckInterval() {
        long value = TvGuidUtils.getLongSetting("devid_app_start_check_interval", 0);
        long interval = value > 0 ? (1000L * value) : (10 * 60 * 1000);
        if (interval < 10 * 60 * 1000 || interval > 24 * 3600 * 1000) {
            interval = 10 * 60 * 1000;
        }

        TvLog.info("TvDevIdManager",
                "###getStartCheckInterval cfg:" + value
                        + ", current:" + interval);

        return interval;
    }

    /**
     * Keeps the three fields as separate shared-preference strings, the same keys the getCached
     * methods read. load never returns null; missing keys give empty strings.
     */
    private static class AppPrivateSpLayer implements DataLayer<AppDevId> {

        @Override
        public AppDevId load() {
            AppDevId appDevId = new AppDevId();
            appDevId.appDevId = TvDevIdUtils.getStringPref("tv_devid_sp", "");
            appDevId.commDevId = TvDevIdUtils.getStringPref("tv_comm_devid_sp", "");
            appDevId.commDevIdSeq = TvDevIdUtils.getStringPref("tv_comm_devid_seq_sp", "");

            TvLog.info("TvDevIdManager", "layer: " + getName()
                    + ", getDataFromLayer: " + appDevId.toString());
            return appDevId;
        }

        public boolean isSameAsStored(AppDevId data) {
            return data != null && data.equals(load());
        }


        @Override
        public void save(AppDevId data) {
            if (data == null) {
                return;
            }

            // Both ids must be present to write; the sequence may be empty and is then stored as
            // such.
            if (TextUtils.isEmpty(data.appDevId) || TextUtils.isEmpty(data.commDevId)) {
                return;
            }

            // Compares with a fresh load, so an unchanged value causes no preference writes.
            if (isSameAsStored(data)) {
                return;
            }

            TvDevIdUtils.putStringPref("tv_devid_sp", data.appDevId);
            TvDevIdUtils.putStringPref("tv_comm_devid_sp", data.commDevId);
            TvDevIdUtils.putStringPref("tv_comm_devid_seq_sp", data.commDevIdSeq);

            TvLog.info("TvDevIdManager",
                    "layer: " + getName() + ", saveToLayer: "
                            + data.toString());
        }


        @Override
        public String getName() {
            return "AppPrivateSp";
        }
    }

    /**
     * Stores the serialized shared record in a file named comm_devid_with_seq under the tvdevid
     * folder of the sdcard directory; with no directory, load returns null and save writes
     * nothing.
     */
    private static class AppCommSdcardLayer implements DataLayer<CommDevId> {

        @Override
        public CommDevId load() {
            String devIdDir = TvDevIdUtils.getSdcardTvDevIdDir();
            if (TextUtils.isEmpty(devIdDir)) {
                return null;
            }

            String filePath = devIdDir + java.io.File.separator + "tvdevid"
                    + java.io.File.separator + "comm_devid_with_seq";

            File file = new File(filePath);
            String commDevIdData = TvDevIdUtils.readFileText(file);


            TvLog.info("TvDevIdManager", "layer: " + getName()
                    + ", getDataFromLayer: " + commDevIdData);

            return CommDevId.fromString(commDevIdData);
        }

        public boolean isSameAsStored(CommDevId data) {
            return data != null && data.equals(load());
        }

        @Override
        public void save(CommDevId data) {
            // 要用到文件读写权限
            if (data == null) {
                return;
            }

            // Only the shared id is required; the sequence is serialized as it is.
            if (TextUtils.isEmpty(data.commDevid)) {
                return;
            }

            if (isSameAsStored(data)) {
                return;
            }

            TvLog.info("TvDevIdManager", "layer: " + getName()
                    + ", saveToLayer: " + data.toString());

            // The directory is looked up again after the log line, so a save can be logged and
            // still write nothing.
            String devIdDir = TvDevIdUtils.getSdcardTvDevIdDir();
            if (TextUtils.isEmpty(devIdDir)) {
                return;
            }

            String filePath = devIdDir + java.io.File.separator + "tvdevid"
                    + java.io.File.separator + "comm_devid_with_seq";

            File file = new File(filePath);
            TvDevIdUtils.writeFileText(file, data.serialize());
        }

        @Override
        public String getName() {
            return "AppCommSdcard";
        }
    }

    /**
     * Stores the serialized app record in a file named tv_devid under the directory string
     * returned by TvDevIdUtils.getWifiMacAddress; an empty result means load returns null and save
     * writes nothing.
     */
    private static class AppPrivateSdcardLayer implements DataLayer<AppDevId> {

        @Override
        public AppDevId load() {
            String devIdDir = TvDevIdUtils.getWifiMacAddress(AppContext.getAppContext());
            if (TextUtils.isEmpty(devIdDir)) {
                return null;
            }
            String filePath = devIdDir + java.io.File.separator
                    + "tv_devid";

            File file = new File(filePath);

            String appDevId = TvDevIdUtils.readFileText(file);

            TvLog.info("TvDevIdManager", "layer: " + getName()
                    + ", getDataFromLayer: " + appDevId);

            return AppDevId.fromString(appDevId);
        }

        public boolean isSameAsStored(AppDevId data){
            return data != null && data.equals(load());
        }


        @Override
        public void save(AppDevId data) {
            // 要用到文件读写权限
            if (data == null) {
                return;
            }

            // Same field rule as the preferences layer: both ids are required, the sequence is
            // optional.
            if (TextUtils.isEmpty(data.appDevId) || TextUtils.isEmpty(data.commDevId)) {
                return;
            }

            if (isSameAsStored(data)) {
                return;
            }

            TvLog.info("TvDevIdManager", "layer: " + getName()
                    + ", saveToLayer: " + data.toString());

            String devIdDir = TvDevIdUtils.getWifiMacAddress(AppContext.getAppContext());
            if (TextUtils.isEmpty(devIdDir)) {
                return;
            }
            String filePath = devIdDir + java.io.File.separator
                    + "tv_devid";

            File file = new File(filePath);

            TvDevIdUtils.writeFileText(file, data.serialize());
        }

        @Override
        public String getName() {
            return "AppPrivateSdcard";
        }
    }

    /**
     * Keeps the serialized app record in Settings.System under a key built from the app prefix and
     * qualifier. Reads go through DeviceInfoMonitor.getString; reads and writes log and swallow
     * any exception, a read then returning null.
     */
    private static class AppPrivateSettingLayer implements DataLayer<AppDevId> {

        @Override
        public AppDevId load() {
            try {
                ContentResolver resolver = AppContext.getAppContext()
                        .getContentResolver();

                String appDevId = DeviceInfoMonitor
                        .getString(
                                resolver,
                                TvDevIdUtils.getAppSettingPrefix() + "_"
                                        + TvDevIdUtils.getAppSettingQualifier()
                                        + "_appdevid");

                TvLog.info("TvDevIdManager", "layer: " + getName()
                        + ", getDataFromLayer: " + appDevId);

                return AppDevId.fromString(appDevId);
            } catch (Exception e) {
                TvLog
                        .error("TvDevIdManager",
                                "failed to get app_devid from system setting, exception: "
                                        + e.getMessage());
            }

            return null;
        }

        public boolean isSameAsStored(AppDevId data) {
            return data != null && data.equals(load());
        }

        @Override
        public void save(AppDevId data) {
            if (data == null) {
                return;
            }

            if (TextUtils.isEmpty(data.appDevId) || TextUtils.isEmpty(data.commDevId)) {
                return;
            }

            if (isSameAsStored(data)) {
                return;
            }

            TvLog.info("TvDevIdManager",
                    "layer: " + getName() + ", saveToLayer: "
                            + data.toString());

            try {
                ContentResolver resolver = AppContext.getAppContext()
                        .getContentResolver();

                // Settings.System writes can be refused by the platform; the exception is caught,
                // so that layer simply keeps its old value.
                Settings.System.putString(
                        resolver,
                        TvDevIdUtils.getAppSettingPrefix() + "_"
                                + TvDevIdUtils.getAppSettingQualifier()
                                + "_appdevid", data.serialize());
            } catch (Exception e) {
                TvLog
                        .error("TvDevIdManager",
                                "failed to write app_devid to system setting, exception: "
                                        + e.getMessage());
            }
        }

        @Override
        public String getName() {
            return "AppPrivateSetting";
        }
    }

    /**
     * Same file name and format as AppCommSdcardLayer, but under the hidden devid directory, so
     * pre-Q devices keep two file copies of the shared record.
     */
    private static class AppCommSdcardSeqLayer implements DataLayer<CommDevId> {

        @Override
        public CommDevId load() {
            String devIdDir = TvDevIdUtils.getHiddenTvDevIdDir();
            if (TextUtils.isEmpty(devIdDir)) {
                return null;
            }

            String filePath = devIdDir + java.io.File.separator + "tvdevid"
                    + java.io.File.separator + "comm_devid_with_seq";


            File file = new File(filePath);
            String commDevIdData = TvDevIdUtils.readFileText(file);


            TvLog.info("TvDevIdManager", "layer: " + getName()
                    + ", getDataFromLayer: " + commDevIdData);

            return CommDevId.fromString(commDevIdData);
        }

        public boolean isSameAsStored(CommDevId data) {
            return data != null && data.equals(load());
        }

        @Override
        public void save(CommDevId data) {
            // 要用到文件读写权限
            if (data == null) {
                return;
            }

            if (TextUtils.isEmpty(data.commDevid)) {
                return;
            }

            if (isSameAsStored(data)) {
                return;
            }

            String devIdDir = TvDevIdUtils.getHiddenTvDevIdDir();
            if (TextUtils.isEmpty(devIdDir)) {
                return;
            }

            String filePath = devIdDir + java.io.File.separator + "tvdevid"
                    + java.io.File.separator + "comm_devid_with_seq";


            File file = new File(filePath);

            TvDevIdUtils.writeFileText(file, data.serialize());
        }

        @Override
        public String getName() {
            return "AppCommSdcard4.2-4.4";
        }
    }

    /**
     * Keeps only the bare shared id, with no sequence, in a file named devid_comm_prefix under the
     * hidden directory; load parses that text with CommDevId.fromString.
     */
    private static class AppCommSdcardFileLayer implements DataLayer<CommDevId> {

        @Override
        public CommDevId load() {
            String devIdDir = TvDevIdUtils.getHiddenTvDevIdDir();
            if (TextUtils.isEmpty(devIdDir)) {
                return null;
            }

            String filePath = devIdDir + java.io.File.separator + "tvdevid"
                    + java.io.File.separator + "devid_comm_prefix";

            File file = new File(filePath);
            String commDevId = TvDevIdUtils.readFileText(file);

            TvLog.info("TvDevIdManager", "layer: " + getName()
                    + ", getDataFromLayer: " + commDevId);

            return CommDevId.fromString(commDevId);

        }

        /**
         * Compares only the shared id, since this file holds no sequence; a change of sequence
         * alone therefore causes no rewrite.
         */
        public boolean isSameAsStored(CommDevId data) {
            CommDevId devId = load();

            return data != null && devId != null
                    && TextUtils.equals(data.commDevid, devId.commDevid);
        }

        @Override
        public void save(CommDevId data) {
            if (data == null) {
                return;
            }

            if (TextUtils.isEmpty(data.commDevid)) {
                return;
            }

            if (isSameAsStored(data)) {
                return;
            }

            String devIdDir = TvDevIdUtils.getHiddenTvDevIdDir();
            if (TextUtils.isEmpty(devIdDir)) {
                return;
            }

            String filePath = devIdDir + java.io.File.separator + "tvdevid"
                    + java.io.File.separator + "devid_comm_prefix";

            File file = new File(filePath);

            // Writes the raw id, not serialize(), matching what load reads back.
            TvDevIdUtils.writeFileText(file, data.commDevid);
        }

        @Override
        public String getName() {
            return "AppCommSdcard3.3-3.8";
        }
    }

    /**
     * Keeps the serialized shared record in Settings.System under the fixed key "comm_devid", read
     * through DeviceInfoMonitor.getString; failures on read or write are logged, a failed read
     * returning null.
     */
    private static class AppCommSettingLayer implements DataLayer<CommDevId> {

        @Override
        public CommDevId load() {
            try {
                ContentResolver resolver = AppContext.getAppContext()
                        .getContentResolver();

                String commDevId = DeviceInfoMonitor.getString(
                        resolver,
                        "comm_devid");

                TvLog.info("TvDevIdManager", "layer: " + getName()
                        + ", getDataFromLayer: " + commDevId);

                return CommDevId.fromString(commDevId);
            } catch (Exception e) {
                TvLog
                        .error("TvDevIdManager",
                                "failed to get comm_devid from system setting, exception: "
                                        + e.getMessage());
            }

            return null;
        }

        public boolean isSameAsStored(CommDevId data) {
            return data != null && data.equals(load());
        }

        @Override
        public void save(CommDevId data) {
            if (data == null) {
                return;
            }

            if (TextUtils.isEmpty(data.commDevid)) {
                return;
            }

            if (isSameAsStored(data)) {
                return;
            }

            TvLog.info("TvDevIdManager",
                    "layer: " + getName() + ", saveToLayer: "
                            + data.toString());

            try {
                ContentResolver resolver = AppContext.getAppContext()
                        .getContentResolver();

                // Written only when the shared id is non-empty and differs from the stored record;
                // an exception here leaves the old setting in place.
                Settings.System
                        .putString(resolver, "comm_devid",
                                data.serialize());
            } catch (Exception e) {
                TvLog.error("TvDevIdManager",
                        "failed to write comm_devid to system setting, exception: "
                                + e.getMessage());
            }
        }

        @Override
        public String getName() {
            return "AppCommSetting";
        }
    }
}
