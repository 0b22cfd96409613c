/*
 * Keeps the device's Qimei values in memory and shared preferences, and keeps fetching Qimei36
 * until it is present, then starts the GUID and device-id checks in TvidHelper. Before each check,
 * callers ask checkNeedGetBeaconQimei. While Qimei36 is missing, it posts checkTask, whose
 * checkQimei run reads the provider through QimeiRegistry and reschedules itself. initBeacon
 * registers onQimeiDispatch with the provider, so server pushes also persist values and force a
 * new check run. Both paths share the three started flags, which decide what handleAfterQimei
 * still posts.
 */
package com.tencent.qqlivetv.base.tvid.tvqimei;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqlivetv.base.tvid.TvidHelper;
import com.tencent.qqlivetv.base.tvid.utils.AppContext;
import com.tencent.qqlivetv.base.tvid.utils.MainThreadUtils;
import com.tencent.qqlivetv.base.tvid.utils.NetworkStateManager;
import com.tencent.qqlivetv.base.tvid.utils.SharedPrefsUtils;
import com.tencent.qqlivetv.base.tvid.utils.TvLog;

import java.io.File;

/**
 * Manager for fetching and persisting Qimei data via Beacon.
 */
public class QimeiManager implements NetworkStateManager.NetworkListener {
    private static final String TAG = "BeaconHelper";
    private static final String LEGACY_QIMEI_KEY = "tv_qimei_sp";
    private static final String QIMEI_KEY = "tv_qimei36_sp";
    /**
     * Two hours; used both for the offline retry and for the slow retry after MAX_INIT_RETRY empty
     * results.
     */
    private static final long RETRY_DELAY_MS = 7_200_000L;
    /**
     * Number of empty provider results, while online, that are retried after one minute before the
     * two-hour delay takes over.
     */
    private static final int MAX_INIT_RETRY = 3;

    /**
     * In-memory caches that stay empty until a getter loads them from preferences or a save method
     * sets them. An empty stored value keeps them empty, so each getter call re-reads the store.
     */
    private static String qimei16 = "";
    private static String qimei36 = "";

    /**
     * One shared Runnable, so removeCallbacks can cancel a pending check before it is reposted.
     */
    private final Runnable checkTask = new QimeiCheckTask();

    /**
     * Set after the first initBeacon attempt, even one that threw, so later calls only report
     * onInitFinished.
     */
    private volatile boolean initDone = false;
    /**
     * Once set, only a forced trigger reposts checkTask.
     */
    private boolean fetchTriggered = false;
    /**
     * These three flags mark checks that were started or that the caller ran itself.
     * handleAfterQimei posts only the ones still false, and checkQimei stops polling once all
     * three are set.
     */
    private boolean guidHeartbeatStarted = false;
    private boolean devIdHeartbeatStarted = false;
    private boolean guidCheckStarted = false;
    /**
     * Counts consecutive empty results while online, and is reset to 0 whenever the network is
     * found down.
     */
    private int networkCheckCount = 0;

    public static QimeiManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Return cached legacy Qimei16 value.
     *
     * @return qimei16 string.
     */
    public static String getQimei16() {
        if (!TextUtils.isEmpty(qimei16)) {
            return qimei16;
        }
        qimei16 = SharedPrefsUtils.getString(LEGACY_QIMEI_KEY, "");
        return qimei16;
    }

    /**
     * Return cached Qimei36 value.
     *
     * @return qimei36 string.
     */
    public static String getQimei36() {
        if (!TextUtils.isEmpty(qimei36)) {
            return qimei36;
        }
        qimei36 = SharedPrefsUtils.getString(QIMEI_KEY, "");
        return qimei36;
    }

    private static void deleteOldSo() {
        String oldSoPath = AppContext.getAppContext().getFilesDir().getAbsolutePath()
                + File.separator + "beacon/comp/libBeacon.so";
        File oldSoFile = new File(oldSoPath);
        if (oldSoFile.exists()) {
            TvLog.info(TAG, "delete old so in beacon/comp/libBeacon.so.");
            oldSoFile.delete();
        }
    }

    private void handleAfterQimei() {
        TvLog.info(TAG, "### handleForAndroidQAfterQIMEI isStartGuidCheck:" + guidCheckStarted + ", isStartDevIdHeartbeatCheck:" + devIdHeartbeatStarted
                + ", isStartGuidHeartbeatCheck:" + guidHeartbeatStarted);
        // Each check is posted only if its flag is still false; this method does not set the flags
        // itself.
        if (!guidCheckStarted) {
            MainThreadUtils.post(TvidHelper::checkGuid);
        }
        if (!devIdHeartbeatStarted) {
            // The devId check follows at 1000 ms and the GUID heartbeat at 1200 ms, so all three
            // run in a fixed order after the immediate GUID check.
            MainThreadUtils.postDelayed(TvidHelper::checkTvDevId, 1000L);
        }
        if (!guidHeartbeatStarted) {
            MainThreadUtils.postDelayed(TvidHelper::checkTvGuid, 1200L);
        }
    }

    private void updateFetchState(boolean qimeiAvailable) {
    }

    private static boolean isTargetSdkSupported() {
        // Below API 19 the result is always false, and from API 29 always true. In between it is
        // true only when the app targets API 23 or higher; e.g. an API 26 device with targetSdk 22
        // gives false.
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < 19) {
            return false;
        }
        if (sdkVersion >= 29) {
            return true;
        }
        return AppContext.getAppContext().getApplicationInfo().targetSdkVersion >= 23;
    }

    /**
     * True only when the trimmed server value is exactly 16 characters and the local one is null,
     * blank after trimming, or not 16 long. E.g. a 16-character server value replaces a
     * 12-character local one, but never a valid 16-character local value.
     */
    private static boolean shouldSaveOldQimei(String local16, String server16) {
        if (server16 == null) {
            return false;
        }
        String trimmedServer = server16.trim();
        if (TextUtils.isEmpty(trimmedServer)) {
            return false;
        }
        if (trimmedServer.length() != 16) {
            return false;
        }
        if (local16 == null) {
            return true;
        }
        String trimmedLocal = local16.trim();
        return TextUtils.isEmpty(trimmedLocal) || trimmedLocal.length() != 16;
    }

    /**
     * A fetch is needed only on a supported SDK while no Qimei36 is cached or stored.
     */
    private boolean needFetchQimei() {
        return isTargetSdkSupported() && TextUtils.isEmpty(getQimei36());
    }

    private void onQimeiDispatch(QimeiCallback callback, String server16, String server36) {
        String localOld = getQimei16();
        String localNew = getQimei36();
        TvLog.info(TAG, "### onQimeiDispatch localOldQimei: " + localOld + ", localNewQimei: " + localNew
                + ", serverQimei16: " + server16 + ", serverQimei36: " + server36);
        if (shouldSaveOldQimei(localOld, server16)) {
            TvLog.info(TAG, "### need to save old qimei");
            // The server string is stored as received, without the trimming used in the check.
            saveQimei16(server16);
        }
        if (!TextUtils.isEmpty(server36)) {
            // Compared case-insensitively; a changed value is saved and forces a fresh checkTask
            // run, so pending checks can start.
            if (!server36.equalsIgnoreCase(localNew)) {
                saveQimei36(server36);
                checkOnInitBeaconGetQimei();
            }
            updateFetchState(true);
            // The callback hears every non-empty push, even one equal to the stored value.
            if (callback != null) {
                callback.onQimeiReceived(server36);
            }
        } else {
            updateFetchState(false);
        }
    }

    /**
     * Persist legacy Qimei16 value.
     *
     * @param value value to store.
     */
    public static void saveQimei16(String value) {
        // Null or empty values are ignored, so a blank push never erases a stored value.
        if (!TextUtils.isEmpty(value)) {
            qimei16 = value;
            SharedPrefsUtils.putString(LEGACY_QIMEI_KEY, value);
        }
    }

    /**
     * Persist Qimei36 value.
     *
     * @param value value to store.
     */
    public static void saveQimei36(String value) {
        // Null or empty values are ignored, which also keeps a null provider result in checkQimei
        // from clearing the stored Qimei36.
        if (!TextUtils.isEmpty(value)) {
            qimei36 = value;
            SharedPrefsUtils.putString(QIMEI_KEY, value);
        }
    }

    private synchronized void checkQimei() {
        // All three checks have started, so polling ends and any queued run is cancelled.
        if (guidHeartbeatStarted && devIdHeartbeatStarted && guidCheckStarted) {
            MainThreadUtils.removeCallbacks(checkTask);
            TvLog.info(TAG, "### checkQIMEI not need check return");
            return;
        }
        // When offline, it listens for connectivity, replaces any queued run with one two hours
        // out, and resets the empty-result counter.
        if (!NetworkStateManager.getInstance().isConnected()) {
            NetworkStateManager.getInstance().addListener(this);
            TvLog.info(TAG, "### checkQIMEI network not available delay check:" + RETRY_DELAY_MS);
            MainThreadUtils.removeCallbacks(checkTask);
            MainThreadUtils.postDelayed(checkTask, RETRY_DELAY_MS);
            networkCheckCount = 0;
            return;
        }
        NetworkStateManager.getInstance().removeListener(this);
        // Registers the provider listener on the first call only; after that initBeacon returns at
        // once.
        initBeacon(null);
        // Null when no provider is set; saveQimei36 then ignores it, so the stored value is kept.
        String current = QimeiRegistry.fetchQimei36();
        if (!TextUtils.equals(getQimei36(), current)) {
            saveQimei36(current);
        }
        TvLog.info(TAG, "### checkQIMEI beaconQIMEI:" + current + ", mNetworkAvailableCheckNum:" + networkCheckCount);
        // On an empty result, counts 0, 1 and 2 retry after one minute. From the fourth empty
        // result on, the GUID check is started once and retries wait two hours.
        if (TextUtils.isEmpty(current)) {
            if (networkCheckCount >= MAX_INIT_RETRY) {
                if (!guidCheckStarted) {
                    guidCheckStarted = true;
                    MainThreadUtils.post(TvidHelper::checkGuid);
                }
                MainThreadUtils.postDelayed(checkTask, RETRY_DELAY_MS);
            } else {
                MainThreadUtils.postDelayed(checkTask, 60_000L);
            }
            networkCheckCount++;
        } else {
            // Qimei36 is known, so the remaining checks start and polling stops.
            handleAfterQimei();
            MainThreadUtils.removeCallbacks(checkTask);
        }
    }

    /**
     * Not synchronized itself; every shown caller already holds the manager lock.
     */
    private void triggerFetchQimei(boolean force) {
        if (fetchTriggered && !force) {
            TvLog.info(TAG, "### triggerFetchQIMEI already trigger return");
            return;
        }
        TvLog.info(TAG, "### triggerFetchQIMEI forceCheck:" + force);
        // Removing before posting means a single immediate run replaces any waiting delayed one.
        MainThreadUtils.removeCallbacks(checkTask);
        MainThreadUtils.post(checkTask);
        fetchTriggered = true;
    }

    /**
     * keyType 0 maps to guidCheckStarted, 1 to guidHeartbeatStarted and 2 to
     * devIdHeartbeatStarted. It returns true only when a fetch was triggered and the caller should
     * wait; that flag then stays false, so handleAfterQimei runs the check later. Unknown types
     * and external CDN mode 1 return false.
     */
    public synchronized boolean checkNeedGetBeaconQimei(int keyType) {
        TvLog.info(TAG, "### checkNeedGetBeaconQIMEI checkType:" + keyType);
        if (TvidHelper.getConfig().getExternalCdnMode() == 1) {
            TvLog.info(TAG, "### checkNeedGetBeaconQIMEI EXTERNAL_CDN_MODE_IPTV return.");
            return false;
        }
        boolean alreadyHandled;
        switch (keyType) {
            case 0:
                alreadyHandled = guidCheckStarted;
                break;
            case 1:
                alreadyHandled = guidHeartbeatStarted;
                break;
            case 2:
                alreadyHandled = devIdHeartbeatStarted;
                break;
            default:
                alreadyHandled = true;
                break;
        }
        if (alreadyHandled) {
            TvLog.info(TAG, "### checkNeedGetBeaconQIMEI had checked return, checkType:" + keyType);
            return false;
        }
        if (needFetchQimei()) {
            TvLog.info(TAG, "### checkNeedGetBeaconQIMEI QIMEI empty triggerFetchQIMEI.");
            triggerFetchQimei(false);
            return true;
        }
        // No fetch is needed, so the caller proceeds now and its flag is set to keep
        // handleAfterQimei from posting that check again.
        if (keyType == 0) {
            guidCheckStarted = true;
        } else if (keyType == 1) {
            guidHeartbeatStarted = true;
        } else if (keyType == 2) {
            devIdHeartbeatStarted = true;
        }
        return false;
    }

    /**
     * Forces a check run even if one was triggered before; skipped on unsupported SDKs.
     */
    public synchronized void checkOnInitBeaconGetQimei() {
        if (!isTargetSdkSupported()) {
            return;
        }
        TvLog.info(TAG, "### checkOnInitBeaconGetQIMEI triggerFetchQIMEI trigger checkguid.");
        triggerFetchQimei(true);
    }

    public synchronized void initBeacon(QimeiCallback callback) {
        // External CDN mode 1 returns without calling the callback at all.
        if (TvidHelper.getConfig().getExternalCdnMode() == 1) {
            TvLog.info(TAG, "### init beacon EXTERNAL_CDN_MODE_IPTV return.");
            return;
        }
        if (initDone) {
            TvLog.info(TAG, "### init beacon already init return.");
            if (callback != null) {
                callback.onInitFinished();
            }
            return;
        }
        try {
            TvLog.info(TAG, "### init beacon.");
            deleteOldSo();
            // The listener keeps this call's callback, and checkQimei passes null, so pushes may
            // reach no callback. QimeiRegistry skips registration when no provider is set, yet
            // initDone is still set below.
            QimeiRegistry.addListener((server16, server36) -> onQimeiDispatch(callback, server16, server36));
        } catch (Throwable throwable) {
            TvLog.error(TAG, "### init beacon err:" + throwable.toString());
        }
        initDone = true;
        if (callback != null) {
            callback.onInitFinished();
        }
    }

    /**
     * Runs checkQimei, which takes the manager's lock.
     */
    private class QimeiCheckTask implements Runnable {
        @Override
        public void run() {
            checkQimei();
        }
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call.
     */
    private static final class InstanceHolder {
        private static final QimeiManager instance = new QimeiManager();
    }
}
