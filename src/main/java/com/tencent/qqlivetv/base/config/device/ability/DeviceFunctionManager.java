/*
 * Loads device-function config once per process from the server and hands the JSON data to the
 * registered abilities, which announce key changes to listeners and write them to a shared
 * preference store. init stores the ability map and calls loadConfig. With no network, loadConfig
 * registers a network listener and schedules a retry in an hour; after a failed response it
 * retries every minute, up to three times. On success the abilities parse the data, the map is
 * dropped, queued retries and the network listener are removed, and configLoaded blocks any later
 * load. Listener calls and the lazy opening of storage are guarded by the instance lock.
 */
package com.tencent.qqlivetv.base.config.device.ability;

import com.tencent.qqlivetv.base.config.ConfigListener;
import com.tencent.qqlivetv.base.http.HttpHelper;
import com.tencent.qqlivetv.base.http.ResponseCallback;
import com.tencent.qqlivetv.base.http.impl.StringCallbackRequest;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.net.NetworkManager;
import com.tencent.qqlivetv.base.storage.LiteSharedPreferences;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.base.utils.HandlerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DeviceFunctionManager extends AbilityContainer{
    private final static String T = "DeviceFunctionManager";
    /**
     * A single shared Runnable lets removeCallbacks cancel a queued load before a new one is
     * posted; every posting path removes first, so at most one load is queued.
     */
    private final RefreshTask refreshTask = new RefreshTask();
    /**
     * Counts failed responses; it is reset to 0 when connectivity returns, so each reconnect
     * allows three more one-minute retries.
     */
    private int retryCount = 0;
    /**
     * Set only after data is applied; once true, loadConfig returns at once.
     */
    private boolean configLoaded = false;
    private final List<ConfigListener> listeners = new ArrayList<>();
    private LiteSharedPreferences storage;

    private final NetworkManager.NetworkListener networkListener = new NetworkManager.NetworkListener() {
        private void scheduleRefresh() {
            HandlerUtils.getWorkHandler().removeCallbacks(refreshTask);
            HandlerUtils.getWorkHandler().post(refreshTask);
            retryCount = 0;
        }

        @Override
        public void onNetworkConnected(int type) {
            // The reschedule runs on the IO pool, which then posts the load onto the work handler
            // and replaces any pending delayed retry.
            ThreadPools.getIoPool().execute(this::scheduleRefresh);
        }

        @Override
        public void onNetworkSwitched(int oldType, int newType) {

        }

        @Override
        public void onNetworkDisconnected(int oldType) {

        }
    };

    private final StringCallbackRequest httpCallback = new StringCallbackRequest() {

        @Override
        public void onFailure(ResponseCallback.RespError error) {
            onLoadFailed();
        }

        @Override
        public void onSuccess(String jsonResult, boolean fromCache) {
            KTLog.i(T, "### jsonResult:" + jsonResult);
            try {
                JSONObject root = new JSONObject(jsonResult);
                // The expected shape is result.ret, where 0 means success, plus data as the
                // abilities' input; a missing key or malformed JSON throws and ends in
                // onLoadFailed, just like a nonzero ret.
                final JSONObject result = root.getJSONObject("result");
                final int ret = result.getInt("ret");
                if (ret == 0) {
                    JSONObject data = root.getJSONObject("data");
                    onDataLoaded(data);
                    return;
                } else {
                    KTLog.e(T, "## loadingCommonCfg err ret:" + ret +
                            " msg:" + result.getString("msg"));
                }
            } catch (Exception e) {
                KTLog.printStackTrace(e);
            }
            onLoadFailed();
        }
    };

    private class RefreshTask implements Runnable {
        @Override
        public void run() {
            loadConfig();
        }
    }

    private DeviceFunctionManager() {
    }

    /**
     * Listeners are told onConfigFailed right away; the load is retried when the network listener
     * fires or after one hour (3,600,000 ms), whichever comes first.
     */
    private void waitForNetwork() {
        notifyLoadStart();
        NetworkManager.getInstance(AppContext.getContext()).registerNetworkListener(networkListener);
        KTLog.w(T, "loadingDeviceCfg network not connect!!!");
        HandlerUtils.getWorkHandler().removeCallbacks(refreshTask);
        HandlerUtils.getWorkHandler().postDelayed(refreshTask, 60 * 60 * 1000L);
    }

    /**
     * Cancels any queued retry and the network listener so no further loads start, then marks the
     * config as loaded.
     */
    private void onDataLoaded(JSONObject data) {
        applyData(data);
        HandlerUtils.getWorkHandler().removeCallbacks(refreshTask);
        NetworkManager.getInstance(AppContext.getContext()).unregisterNetworkListener(networkListener);
        configLoaded = true;
    }

    private void loadConfig() {
        if (configLoaded) {
            return;
        }
        if (!NetworkManager.getInstance(AppContext.getContext()).isNetworkConnected()) {
            //如果返回false，就明确的知道网络不可用，马上返回错误，
            // 如果isNetworkConnected()返回true，那么需要发请求来尝试
            waitForNetwork();
            return;
        }
        HttpHelper.send(new DeviceFunctionRequest(), httpCallback);
    }

    /**
     * Holder idiom: the single instance is built on the first getInstance call, and JVM class
     * initialization makes that thread-safe.
     */
    private static class SingletonHolder {
        private static final DeviceFunctionManager instance = new DeviceFunctionManager();
    }

    public static DeviceFunctionManager getInstance() {
        return DeviceFunctionManager.SingletonHolder.instance;
    }

    private void notifyLoadStart() {
        synchronized (this) {
            for (final ConfigListener listener : listeners) {
                listener.onConfigFailed();
            }
        }
    }

    /**
     * The map is cleared right after one parse, so each ability sees server data once; because the
     * map passed to init is the same object, the caller's map is emptied too.
     */
    private void applyData(JSONObject data) {
        if (data == null) {
            return;
        }
        parseAllAbilities(data);
        clearAbilities();
    }

    void onLoadFailed() {
        notifyLoadStart();
        KTLog.w(T, "### loadingDeviceCfg response fail, checkNum:" + retryCount);

        // After three failures retryCount is 3, so a fourth failure only notifies listeners and
        // schedules nothing more.
        if (retryCount < 3) {
            retryCount++;
            HandlerUtils.getWorkHandler().removeCallbacks(refreshTask);
            HandlerUtils.getWorkHandler().postDelayed(refreshTask, 60 * 1000L);
        }
    }

    /**
     * Call this before any load; abilities reach this singleton through getInstance from setValue,
     * and loadConfig may send the request from the calling thread.
     */
    public void init(Map<String, DeviceAbility> abilities) {
        this.abilities = abilities;
        loadConfig();
    }

    void dispatchAdd(String key, Object value) {
        KTLog.i(T, "onConfigAdd key=" + key + ", value=" + value);
        // The lock is held while listeners run, so another thread calling addListener waits until
        // the loop ends.
        synchronized (this) {
            for (final ConfigListener listener : listeners) {
                listener.onConfigAdded(key, value);
            }
        }
    }

    void dispatchRemove(String key) {
        KTLog.i(T, "onConfigRemove key=" + key);
        synchronized (this) {
            for (final ConfigListener listener : listeners) {
                listener.onConfigRemoved(key);
            }
        }
    }

    void dispatchUpdate(String key, Object value) {
        KTLog.i(T, "onConfigUpdate key=" + key + ", value=" + value);
        synchronized (this) {
            for (final ConfigListener listener : listeners) {
                listener.onConfigChanged(key, value);
            }
        }
    }
    public void addListener(ConfigListener listener) {
        synchronized (this) {
            // Null and already registered listeners are ignored.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Storage is opened lazily under the lock; if opening throws, null is returned and the next
     * call tries again.
     */
    public LiteSharedPreferences getStorage() {
        synchronized (this) {
            if (storage == null){
                try {
                    storage = LiteSharedPreferences.open("device_function_sp");
                } catch (Exception e) {
                    KTLog.printStackTrace(e);
                }
            }
        }
        return storage;
    }


}
