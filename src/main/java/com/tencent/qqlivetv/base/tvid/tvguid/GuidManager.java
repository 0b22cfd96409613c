/*
 * Keeps a device guid and its secret, recovering them from storage layers or fetching them from a
 * server, and runs a periodic server check on whether the guid must change. checkGuid searches the
 * private layers, then the common cache layers, then the compatible handle, and picks a flag type
 * for fetchGuid. fetchGuid posts sendGuidRequest through MainThreadUtils; that method retries an
 * HTTP POST, and parseGuidResult writes the result to every layer and hands it to
 * processGuidResult, which either commits the guid or schedules checkGuid again. requestCheckGuid
 * reposts itself through checkTask and throttles checks by in-memory and persisted timestamps. The
 * guid fields are guarded by guidLock, the listener list by listenerLock, and the volatile
 * isFetching flag keeps fetches from overlapping.
 */
package com.tencent.qqlivetv.base.tvid.tvguid;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.tvid.utils.MainThreadUtils;
import com.tencent.qqlivetv.base.tvid.utils.SharedPrefsUtils;
import com.tencent.qqlivetv.base.tvid.utils.TvLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance, created lazily by InstanceHolder on the first getInstance call.
 */
public class GuidManager {
    private static final String TAG = "TvGuidManager";
    /**
     * Treated the same as an empty guid by parseGuidResult and processGuidResult.
     */
    private static final String ZERO_GUID = "00000000000000000000000000000000";
    private static final Object listenerLock = new Object();
    private static final Object guidLock = new Object();

    /**
     * Retry delays in milliseconds chosen by getRetryDelay: 60,000 below five failures, 600,000
     * below ten, and 3,600,000 from ten on.
     */
    private static int defaultCheckInterval = 60000;
    private static int midCheckInterval = 600000;
    private static int maxCheckInterval = 3600000;
    private static int lowFailThreshold = 5;
    private static int highFailThreshold = 10;

    /**
     * One instance is kept in checkTask, so scheduleCheck can cancel the pending run by identity
     * before posting a new one.
     */
    private class CheckTask implements Runnable {
        @Override
        public void run() {
            GuidManager.this.requestCheckGuid();
        }
    }

    /**
     * Stays 0 until the first check of this process; until then isInCheckInterval reads the
     * persisted time instead.
     */
    private volatile long lastCheckTime;
    /**
     * Set by fetchGuid before posting and cleared only at the end of sendGuidRequest, so any
     * fetchGuid call in between is dropped.
     */
    private volatile boolean isFetching = false;
    /**
     * Milliseconds between checks, kept between 2 and 48 hours by getCheckInterval and
     * setMinCheckInterval.
     */
    private volatile long minCheckInterval = 7200000L;
    private volatile long startCheckInterval = 600000L;
    /**
     * The guid and flag from the last successful check response; flag 1 together with the same
     * guid makes shouldSkipCheck stop all later checks.
     */
    private String checkedGuid = "";
    private int guidUpdateFlag = 0;
    /**
     * Counts sendGuidRequest runs whose attempts all failed; reset to 0 when processGuidResult
     * commits a guid, and used to pick the retry delay.
     */
    private volatile int initReqFailNum = 0;

    /**
     * guid and guidSecret come from private layers or the server; commonGuid and commonGuidSecret
     * come from the common cache or the compatible handle.
     */
    private String guid = "";
    private String guidSecret = "";
    private String commonGuid = "";
    private String commonGuidSecret = "";

    /**
     * List order matters: the find methods return the first record their check accepts.
     */
    private final List<PrivateLayer> guidHandlers = new ArrayList<>();
    private final List<CommonLayer> cacheLayers = new ArrayList<>();
    private final List<GuidCallback> guidListeners = new ArrayList<>();
    private final Runnable checkTask;

    public static GuidManager getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        private static final GuidManager instance = new GuidManager();
    }

    /**
     * Private layers are shared prefs first, then media store on Android Q or later, or sdcard
     * when external storage is ready, then settings; common layers follow the same choice without
     * shared prefs.
     */
    private GuidManager() {
        boolean hasExternalStorage = TvGuidUtils.isExternalStorageReady();

        this.guidHandlers.add(new PrivateSpLayer());

        if (TvGuidUtils.isAndroidQOrLater()) {
            this.guidHandlers.add(new PrivateMediaStoreLayer());
        } else if (hasExternalStorage) {
            this.guidHandlers.add(new PrivateSdcardLayer());
        }

        this.guidHandlers.add(new PrivateSettingLayer());
        if (TvGuidUtils.isAndroidQOrLater()) {
            this.cacheLayers.add(new CommonMediaStoreLayer());
        } else if (hasExternalStorage) {
            this.cacheLayers.add(new CommonSdcardLayer());
        }

        this.cacheLayers.add(new CommonSettingLayer());
        this.checkTask = new CheckTask();
        minCheckInterval = getCheckInterval();
        startCheckInterval = getStartCheckInterval();
    }

    /**
     * Converts seconds to milliseconds and only ever raises the interval; for example 86,400 gives
     * 86,400,000, which is inside 2 to 48 hours and above the 7,200,000 default, so it is taken,
     * while 3,600 gives 3,600,000, below the floor, and is ignored. A missing time_interval
     * arrives as 0 and is ignored.
     */
    public void setMinCheckInterval(long intervalSeconds) {
        long interval = intervalSeconds * 1000;
        if (interval >= 7200000L
                && interval <= 172800000L && interval > minCheckInterval) {
            minCheckInterval = interval;
        }

        TvLog.info(TAG, "### set min check interval to "
                + intervalSeconds + ", mCheckMinInterval:" + minCheckInterval);
    }

    /**
     * Null and duplicate callbacks are ignored, so each listener is notified at most once per
     * event.
     */
    public void addListener(GuidCallback callback) {
        if (callback == null) {
            return;
        }

        synchronized (listenerLock) {
            if (guidListeners.contains(callback)) {
                return;
            }

            guidListeners.add(callback);
        }
    }

    public void removeListener(GuidCallback callback) {
        if (callback == null) {
            return;
        }

        synchronized (listenerLock) {
            if (!guidListeners.contains(callback)) {
                return;
            }

            guidListeners.remove(callback);
        }
    }

    /**
     * Picks a fetch type from where a usable guid is found: 5 for a forced update, 4 for a flagged
     * record, none for a valid private record with a valid secret, 101 for a valid one without a
     * secret, 7 for a common-cache or compatible record, and 1 when nothing is found.
     */
    public void checkGuid() {
        GuidInfo privateInfo = findGuidInHandlers();
        if (TvGuidUtils.needsForceUpdate(privateInfo)) {
            TvLog.info(TAG, "### checkGuid the guid force to update is: " + privateInfo.guid);
            synchronized (guidLock) {
                this.guid = privateInfo.guid;
                this.guidSecret = privateInfo.secret;
            }

            fetchGuid(5);
            return;
        }

        if (TvGuidUtils.isGuidInfoFlagged(privateInfo)) {
            TvLog.info(TAG, "### checkGuid the guid change pt: " + privateInfo.guid);
            synchronized (guidLock) {
                this.guid = privateInfo.guid;
                this.guidSecret = privateInfo.secret;
            }

            fetchGuid(4);
            return;
        }

        if (TvGuidUtils.isGuidInfoValid(privateInfo)) {
            TvLog.info(TAG, "### checkGuid the private guid: " + privateInfo.guid);
            synchronized (guidLock) {
                this.guid = privateInfo.guid;
                if (TvGuidUtils.isGuidSecretValid(privateInfo)) {
                    this.guidSecret = privateInfo.secret;
                }
            }

            // With a valid secret no request is made: the record is written back to every private
            // layer and, as a fetched record in mode 1, to every common layer, then committed as
            // an unchanged guid.
            if (TvGuidUtils.isGuidSecretValid(privateInfo)) {
                notifyHandlers(privateInfo);
                saveGuidToCache(TvGuidUtils.toFetchedRecord(privateInfo), 1);
                processGuidResult(privateInfo.guid, privateInfo.secret, false);
            } else {
                fetchGuid(101);
            }

            return;
        }

        // A common guid goes only into commonGuid, so getGuid still falls back to the box guid;
        // parseGuidResult uses commonGuidSecret when the server sends no secret and guidSecret is
        // empty.
        GuidInfoCommon commonRecord =
                findGuidInCommonCache(false);
        if (TvGuidUtils.isFetchedRecordValid(commonRecord)) {
            TvLog.info(TAG, "### checkGuid the findGuidInCommonCacheLayer: " + commonRecord.guid);
            synchronized (guidLock) {
                this.commonGuid = commonRecord.guid;
                this.commonGuidSecret = commonRecord.secret;
            }

            fetchGuid(7);
            return;
        }

        GuidInfoCompatible compatibleRecord = findGuidInCompatibleHandle();
        if (TvGuidUtils.isGuidValueValid(compatibleRecord)) {
            TvLog.info(TAG, "### checkGuid the findGuidInCompatibleHandle: " + compatibleRecord.guid);
            synchronized (guidLock) {
                this.commonGuid = compatibleRecord.guid;
                this.commonGuidSecret = compatibleRecord.secret;
            }

            fetchGuid(7);
            return;
        }

        TvLog.info(TAG, "### checkGuid no guid so request");
        fetchGuid(1);
    }

    /**
     * The next heartbeat is scheduled first, so the cycle continues even when a guard below
     * returns early; isInCheckInterval may replace it with a shorter delay.
     */
    public void requestCheckGuid() {
        TvLog.info(TAG, "make check guid request...");
        scheduleCheck(minCheckInterval);

        String guid = getGuid();
        if (shouldSkipCheck(guid)) {
            return;
        }

        if (isInCheckInterval()) {
            return;
        }

        if (TextUtils.isEmpty(TvGuidUtils.getTvSkey())) {
            TvLog.warn(TAG, "### try to check tv guid but tvskey is empty");
            return;
        }

        // The time is stored in memory and in settings before the request is posted, so callers
        // arriving meanwhile are throttled.
        this.lastCheckTime = System.currentTimeMillis();
        TvGuidUtils.setLongSetting("tv_guid_last_check_time", this.lastCheckTime);
        postCheckRequest(guid);
    }

    public String getCommonGuid() {
        synchronized (guidLock) {
            return commonGuid;
        }
    }

    /**
     * Falls back to TvGuidUtils.getBoxGuid whenever no guid has been committed or loaded.
     */
    public String getGuid() {
        synchronized (guidLock) {
            if (!TextUtils.isEmpty(guid)) {
                return guid;
            }
        }

        return TvGuidUtils.getBoxGuid();
    }

    /**
     * Callbacks run on the caller's thread while listenerLock is held.
     */
    public void notifyNewGuid(String guid) {
        synchronized (listenerLock) {
            for (GuidCallback callback : guidListeners) {
                callback.onNewGuid(guid);
            }
        }
    }

    public void notifyGuidUpdated(String guid) {
        synchronized (listenerLock) {
            for (GuidCallback callback : guidListeners) {
                callback.onUpdateGuid(guid);
            }
        }
    }

    /**
     * A guid the server has already marked for change is not checked again until checkedGuid or
     * guidUpdateFlag differ.
     */
    private boolean shouldSkipCheck(String guid) {
        if (TextUtils.isEmpty(guid)) {
            TvLog.warn(TAG, "### try to check tv guid but guid is empty");
            return true;
        }

        if (!TextUtils.isEmpty(this.checkedGuid) && this.checkedGuid.equalsIgnoreCase(guid)
                && this.guidUpdateFlag == 1) {
            TvLog.warn(TAG, "### guid has check need update return");
            return true;
        }

        return false;
    }

    /**
     * Example: with startCheckInterval at 600,000 and a persisted check 200,000 ms ago, the check
     * is held back and rescheduled in 600,000 - 200,000 + 1,000 = 401,000 ms. A negative elapsed
     * time, when the clock moved back, still returns true but leaves the heartbeat scheduled by
     * requestCheckGuid.
     */
    private boolean isInCheckInterval() {
        if (this.lastCheckTime <= 0) {
            long startTime = TvGuidUtils.getLongSetting("tv_guid_last_check_time", 0L);
            long interval = System.currentTimeMillis() - startTime;
            if (startTime > 0 && interval <= this.startCheckInterval) {
                TvLog.warn(TAG, "### in start interval, wait for next heartbeat");
                if (interval >= 0) {
                    scheduleCheck(startCheckInterval - interval + 1000);
                }

                return true;
            }
        }

        // Once a check has run in this process, lastCheckTime is set and only this window applies.
        long interval = System.currentTimeMillis() - lastCheckTime;
        if (lastCheckTime > 0 && interval <= this.minCheckInterval) {
            TvLog.warn(TAG, "### wait for next heartbeat");
            if (interval >= 0) {
                scheduleCheck(minCheckInterval - interval + 1000);
            }

            return true;
        }

        return false;
    }

    /**
     * Returns true when the shared cache shows a fetched guid or a fetch still in progress with an
     * accepted timestamp; the empty processGuidResult then schedules checkGuid to re-read the
     * layers later instead of fetching now.
     */
    private boolean isGuidSyncFetching() {
        GuidInfoCommon fetchedRecord = findGuidInCommonCache(true);
        if (fetchedRecord != null) {
            TvLog.info(TAG, "### isGuidSyncFetchingCheckReturn status:" + fetchedRecord.state);
            if ("FETCHED".equalsIgnoreCase(fetchedRecord.state)) {
                processGuidResult("", "", false);
                return true;
            }

            if ("FETCHING".equalsIgnoreCase(fetchedRecord.state)
                    && TvGuidUtils.isFetchingTimeStampValid(fetchedRecord.timestamp)) {
                processGuidResult("", "", false);
                return true;
            }
        }

        return false;
    }

    private void fetchGuid(int flagType) {
        TvLog.info(TAG, "### isFetchGuiding: " + isFetching + ", flagType: " + flagType);

        if (isFetching) {
            return;
        }

        // Only a first fetch before Android Q goes through the shared cache: a FETCHING record is
        // written in mode 2 so other readers of that cache see the fetch.
        if (1 == flagType && !TvGuidUtils.isAndroidQOrLater()) {
            if (isGuidSyncFetching()) {
                return;
            }

            GuidInfoCommon newRecord = TvGuidUtils.newFetchingRecord();
            saveGuidToCache(newRecord, 2);
        }

        // URL and extra parameters are built on the calling thread; the flag is set before posting
        // so a second call cannot post again.
        String requestUrl = TvGuidUtils.buildRequestUrl(flagType);
        String extParams = TvGuidUtils.getExtGuidParam();
        isFetching = true;
        MainThreadUtils.post(() -> sendGuidRequest(requestUrl, extParams, flagType));
    }

    private void postCheckRequest(String guid) {
        String requestUrl = TvGuidUtils.buildCommonParams();
        TvLog.info(TAG, "check guid requestUrl: " + requestUrl);

        MainThreadUtils.post(() -> sendCheckRequest(requestUrl, guid));
    }

    /**
     * Removing before posting keeps at most one pending check task.
     */
    private void scheduleCheck(long delayMillis) {
        TvLog.info(TAG, "checkTvGuidDelay delayMillis:" + delayMillis);

        if (this.checkTask == null) {
            return;
        }

        MainThreadUtils.removeCallbacks(this.checkTask);
        MainThreadUtils.postDelayed(this.checkTask, delayMillis);
    }

    /**
     * Makes at most two attempts and sleeps 200 ms after each, including a successful one; a
     * failure has no other effect, so the next heartbeat tries again.
     */
    private void sendCheckRequest(String url, String guid) {
        int retryCount = 0;
        boolean success = false;

        do {
            retryCount++;
            String response = TvGuidUtils.httpGet(url, null);
            success = parseCheckResult(response, guid);

            try {
                Thread.sleep(200);
            } catch (InterruptedException ex) {
                TvLog.error(TAG, "### sendGuidRequest, ex: " + ex.toString());
            }
        } while (!success && retryCount < 2);
    }

    /**
     * After two failed attempts the failure count grows and processGuidResult schedules checkGuid
     * after the matching retry delay.
     */
    private void sendGuidRequest(String url, String extParams, int flagType) {
        int retryCount = 0;
        boolean success = false;

        do {
            retryCount++;
            String response = TvGuidUtils.httpPost(url, null, extParams);
            success = parseGuidResult(response, flagType);

            try {
                Thread.sleep(200);
            } catch (InterruptedException ex) {
                TvLog.error(TAG, "### sendGuidRequest, ex: " + ex.toString());
            }
        } while (!success && retryCount < 2);

        if (!success) {
            this.initReqFailNum += 1;
            processGuidResult("", "", false);
        }

        // Cleared last, after any result has been stored, so a new fetch cannot start while this
        // one is still writing.
        isFetching = false;
    }

    /**
     * Any ret other than 0 returns false without changing state; only ret 0 updates the interval
     * and the checked guid and flag.
     */
    private boolean parseCheckResult(String response, String guid) {
        TvLog.info(TAG, "### parseGuidHeartbeatResult content:" + response);

        try {
            JSONObject evalResponse = new JSONObject(response);
            JSONObject resultObj = evalResponse.getJSONObject("result");
            int resultCode = resultObj.getInt("ret");
            if (resultCode == 0) {
                JSONObject dataObj = evalResponse.getJSONObject("data");
                int updateFlgInt = dataObj.optInt("is_need_to_change_guid");
                int minInterval = dataObj.optInt("time_interval");
                setMinCheckInterval(minInterval);

                // Any value other than 1, including a missing field read as 0, counts as no change
                // needed.
                int updateFlag = updateFlgInt == 1 ? 1 : 0;
                // Settings are written only when the flag or the checked guid changed, which
                // avoids a write on every heartbeat.
                if (updateFlag != this.guidUpdateFlag || !guid.equalsIgnoreCase(this.checkedGuid)) {
                    TvGuidUtils.setStringSetting("tv_guid_check_guid", guid);
                    TvGuidUtils.setIntSetting("tv_guid_check_update_flg", updateFlag);
                }

                this.checkedGuid = guid;
                this.guidUpdateFlag = updateFlag;
                return true;
            }
        } catch (JSONException ex) {
            TvLog.info(TAG, "check guid onFailure");
        }
        return false;
    }

    /**
     * Returns true only for ret 0 with a guid that is neither empty nor all zeros; every other
     * case, including an exception from a missing or malformed response, returns false so
     * sendGuidRequest retries.
     */
    private boolean parseGuidResult(String response, int flagType) {
        // the response carries the guid secret, so only its length is logged
        TvLog.info(TAG, "### parseGuidResult type: " + flagType + ", content length:"
                + (response == null ? 0 : response.length()));
        String newGuid = "";
        String evalGuidSecret = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject resultObj = jsonObject.getJSONObject("result");
            int resultCode = resultObj.getInt("ret");

            if (resultCode == 0) {
                JSONObject dataObj = jsonObject.getJSONObject("data");
                if (dataObj.has("guid")) {
                    newGuid = dataObj.optString("guid");
                }

                if (dataObj.has("guid_secret")) {
                    evalGuidSecret = dataObj.optString("guid_secret");
                }

                int generaTime = 0;
                if (dataObj.has("genera_time")) {
                    generaTime = dataObj.optInt("genera_time");
                }

                if (!TextUtils.isEmpty(newGuid) && !ZERO_GUID.equals(newGuid)) {
                    boolean isNewGuid;
                    String validGuidSecret;

                    // The secret is taken from the response, else the current guidSecret, else
                    // commonGuidSecret; isNewGuid compares with the current guid ignoring case.
                    synchronized (guidLock) {
                        isNewGuid = !newGuid.equalsIgnoreCase(guid);
                        validGuidSecret = evalGuidSecret;
                        if (TextUtils.isEmpty(evalGuidSecret)) {
                            if (!TextUtils.isEmpty(guidSecret)) {
                                validGuidSecret = guidSecret;
                            } else {
                                validGuidSecret = commonGuidSecret;
                            }
                        }
                    }

                    GuidInfo newGuidInfo = TvGuidUtils.createGuidInfo(newGuid, validGuidSecret, generaTime);
                    GuidInfoCommon fetchedRecord = TvGuidUtils.toFetchedRecord(newGuidInfo);
                    notifyHandlers(newGuidInfo);
                    saveGuidToCache(fetchedRecord, 0);
                    processGuidResult(newGuid, validGuidSecret, isNewGuid);
                    return true;
                } else {
                    TvLog.error(TAG, "### parseGuidResult fail: " + resultObj.optString("msg"));
                    return false;
                }
            }
        } catch (Exception ex) {
            TvLog.error(TAG, "parseGuidResult Exception: " + ex.getMessage());
        }

        return false;
    }

    /**
     * An empty or zero guid schedules checkGuid again; for example six failures give a 600,000 ms
     * delay. Otherwise the failure count resets and the guid is committed before
     * TvGuidUtils.refreshGuid runs.
     */
    private void processGuidResult(String newGuid, String newGuidSecret, boolean isNewGuid) {
        TvLog.info(TAG, "### processGuidResult, guid: " + newGuid
                + ", hasGuidSecret: " + !TextUtils.isEmpty(newGuidSecret) + ", isNewGuid: "
                + isNewGuid + ", mGuidInitReqFailNum:" + this.initReqFailNum);

        if (TextUtils.isEmpty(newGuid) || ZERO_GUID.equals(newGuid)) {
            long delayTime = getRetryDelay(initReqFailNum);
            TvLog.info(TAG, "### processGuidResult delayTime:" + delayTime);
            MainThreadUtils.postDelayed(this::checkGuid, delayTime);
            return;
        }

        this.initReqFailNum = 0;
        synchronized (guidLock) {
            this.guid = newGuid;
        }

        TvGuidUtils.refreshGuid(newGuid, newGuidSecret, isNewGuid);
    }

    /**
     * Writes to every private layer; null entries are skipped.
     */
    private void notifyHandlers(GuidInfo guidInfo) {
        for (PrivateLayer layer : this.guidHandlers) {
            if (layer != null) {
                layer.store(guidInfo);
            }
        }
    }

    /**
     * Writes to every common layer with the given mode: 0 after a fetch, 1 for a record already
     * held, 2 for a fetch in progress.
     */
    private void saveGuidToCache(GuidInfoCommon guidToSave, int saveType) {
        TvLog.debug(TAG, "### saveGuidInfoToCommonCacheLayer saveType:" + saveType);

        for (CommonLayer layer : this.cacheLayers) {
            if (layer != null) {
                layer.saveByMode(saveType, guidToSave);
            }
        }
    }

    /**
     * The flag chooses which check accepts a record; when no layer passes, the last value loaded
     * is returned, which may be null or rejected, so callers check it again.
     */
    private GuidInfoCommon findGuidInCommonCache(boolean checkValidity) {
        GuidInfoCommon result = null;
        for (CommonLayer layer : this.cacheLayers) {
            if (layer != null) {
                result = layer.load();
            }

            if (checkValidity ? TvGuidUtils.isGuidStateUsable(result)
                    : TvGuidUtils.isFetchedRecordValid(result)) {
                return result;
            }
        }

        return result;
    }

    /**
     * Returns the first valid record; otherwise the last value loaded, which callers still check.
     */
    private GuidInfo findGuidInHandlers() {
        GuidInfo result = null;
        for (PrivateLayer layer : this.guidHandlers) {
            if (layer != null) {
                result = layer.load();
            }

            if (TvGuidUtils.isGuidInfoValid(result)) {
                return result;
            }
        }

        return result;
    }

    /**
     * Any exception from the compatible handle counts as no record found.
     */
    private GuidInfoCompatible findGuidInCompatibleHandle() {
        try {
            return TvGuidCompatibleHandle.getGuid();
        } catch (Exception e) {
            TvLog.error(TAG, "### findGuidInCompatibleHandle ex:" + e.toString());
        }

        return null;
    }

    /**
     * Config is in seconds; for example 0 gives the 7,200,000 default, 3,600 gives 3,600,000,
     * below the floor, so the default is used, and 86,400 gives 86,400,000, which is kept.
     */
    private static long getCheckInterval() {
        long checkInterval = SharedPrefsUtils.getInt("guid_check_interval", 0);
        long defaultInterval = 7200000L;

        long interval = checkInterval > 0 ? checkInterval * 1000 : defaultInterval;

        if (interval < 7200000L || interval > 172800000L) {
            interval = defaultInterval;
        }

        TvLog.info(TAG, "###getCheckInterval cfg:" + checkInterval + ", current:" + interval);
        return interval;
    }

    /**
     * Same scheme with a range of 600,000 to 86,400,000 ms; for example 300 seconds gives 300,000,
     * below the floor, so 600,000 is used.
     */
    private static long getStartCheckInterval() {
        long checkInterval = SharedPrefsUtils.getInt("guid_app_start_check_interval", 0);
        long defaultInterval = 600000L;

        long interval = checkInterval > 0 ? checkInterval * 1000 : defaultInterval;

        if (interval < 600000L || interval > 86400000L) {
            interval = defaultInterval;
        }

        TvLog.info(TAG, "###getStartCheckInterval cfg:" + checkInterval + ", current:" + interval);
        return interval;
    }

    // the retry delay grows with the number of failed guid requests
    private static int getRetryDelay(int attemptCount) {
        // For example four failures give 60,000 ms, five give 600,000 and ten or more give
        // 3,600,000.
        if (attemptCount < lowFailThreshold) {
            return defaultCheckInterval;
        }

        if (attemptCount < highFailThreshold) {
            return midCheckInterval;
        }

        return maxCheckInterval;
    }
}
