/*
 * Keeps named configuration strings in three layers: an in-memory cache filled from a server
 * reply, a preference store holding the last reply, and defaults read from the packaged
 * global_config.ini asset. initConfigWithNames must run first, because it fixes the list of names,
 * loads asset defaults and stored values, and, unless the instance is read-only, starts a
 * throttled fetch and listens for network connections. A fetch sends the names to the server,
 * parses the reply's data object, applies it on an IO thread, rewrites both cache and store, and
 * reports each key's outcome to listeners. getConfig reads the cache, then the store, then the
 * defaults.
 */
package com.tencent.qqlivetv.base.config;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.http.HttpHelper;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.http.ResponseCallback;
import com.tencent.qqlivetv.base.http.impl.StringCallbackRequest;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.qqlivetv.base.io.IoUtils;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.net.NetworkManager;
import com.tencent.qqlivetv.base.storage.LiteSharedPreferences;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.qqlivetv.base.throttle.RequestThrottleAction;
import com.tencent.qqlivetv.base.utils.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class ConfigManager2 {
    /**
     * Filled only by loadLocalGlobalConfig and never cleared, this is the last layer getConfig
     * consults.
     */
    private final Map<String, String> defaultConfig = new ConcurrentHashMap<>();  // 缺省配置
    /**
     * Updated per item before listeners are told, then replaced as a whole at the end of
     * applyConfigJson.
     */
    private volatile Map<String, String> cachedConfig = new ConcurrentHashMap<>();
    /**
     * Opened by initStore; loadStoredConfig and applyConfigJson use it directly, so the store must
     * be open before either one runs.
     */
    private LiteSharedPreferences prefs;
    /**
     * Set in initConfigWithNames to the preset names followed by the caller's names, then extended
     * by loadLocalGlobalConfig with the asset's keys; these are both the names requested from the
     * server and the keys written to the store.
     */
    private String[] configNames;
    private String[] presetConfigNames;
    /**
     * When true, initialisation skips all network work, and both fetchConfig and the network
     * listener return early.
     */
    private boolean readOnly;
    /**
     * Once this is set, getConfig stops reading the store for keys that are missing from the
     * cache.
     */
    private volatile boolean loadedFromStore;  // 是否已从存储加载过配置

    /**
     * Guarded by the instance monitor, the same lock initStore uses.
     */
    private final List<ConfigListener> listeners = new ArrayList<>();

    public static ConfigManager2 getInstance() {
        return InstanceHolder.instance;
    }

    private synchronized void initStore() {
        if (prefs != null) {
            return;
        }
        prefs = LiteSharedPreferences.open("smart_screen_video_config");
    }

    /**
     * 初始化配置请求,节流间隔30秒
     */
    private final RequestThrottleAction initThrottle = new RequestThrottleAction() {
        // Unlike the update throttle, this calls super.markDone and fetchConfig without checking
        // the network; connectivity is only logged.
        @Override
        public void markDone() {
            KTLog.i("ConfigManager", "ThrottleAction, do InitConfigRequest when networkConnected is " + NetworkManager.getInstance(AppContext.getContext()).isNetworkConnected());
            super.markDone();
            fetchConfig();
        }

        @Override
        public String getActionKey() {
            return "InitConfigRequest";
        }

        @Override
        public void onSkipped() {
        }

        @Override
        protected long getInterval() {
            return 30000L;
        }
    };


    /**
     * 每12小时更新一次配置
     */
    private final RequestThrottleAction updateThrottle = new RequestThrottleAction() {
        @Override
        public void markDone() {
            // With no connection, neither super.markDone nor fetchConfig runs.
            if (NetworkManager.getInstance(AppContext.getContext()).isNetworkConnected()) {
                KTLog.i("ConfigManager", "ThrottleAction, do UpdateConfigRequest");
                super.markDone();
                fetchConfig();
            } else
                KTLog.w("ConfigManager", "ThrottleAction, no network, do not UpdateConfigRequest");
        }

        @Override
        public String getActionKey() {
            return "UpdateConfigRequest";
        }

        @Override
        public void onSkipped() {
        }

        @Override
        protected long getInterval() {
            // 12 h × 3600 s × 1000 ms = 43200000 ms.
            return 43200000L;
        }
    };

    private final NetworkManager.NetworkListener networkListener = new NetworkManager.NetworkListener() {
        @Override
        public void onNetworkConnected(int networkType) {
            // Each reconnect goes through the 30-second initThrottle rather than fetching
            // directly.
            if (readOnly) {
                KTLog.i("ConfigManager", "onNetworkConnected, but Read only, skipped");
                return;
            }
            KTLog.i("ConfigManager", "onNetworkConnected tryAction");
            initThrottle.tryAction();
        }

        @Override
        public void onNetworkDisconnected(int networkType) {

        }

        @Override
        public void onNetworkSwitched(int oldType, int newType) {

        }
    };

    private final StringRequest configRequest = new StringRequest() {
        @Override
        public String getUrl() {
            // The names are joined with '+', so ["A", "B", "C"] becomes "A+B+C", which is then
            // URL-encoded as cfg_names; configNames must already have been set by
            // initConfigWithNames.
            final StringBuilder configs = new StringBuilder();
            for (String item : configNames) {
                if (configs.length() <= 0) {
                    configs.append(item);
                } else {
                    configs.append("+").append(item);
                }
            }
            String param = "protocol_version=1"
                    + "&user_info=" + HttpUrlHelper.encodeUrl("{}")
                    + "&format=json"
                    + "&version=0"
                    + "&need_client_ip="
                    + "&need_server_time=1"
                    + "&cfg_names=" + HttpUrlHelper.encodeUrl(configs.toString());
            String url = HttpUrlHelper.withCommonParams(HttpUrlHelper.getCachedPathUrl() + param);
            KTLog.i("ConfigManager", "makeRequestUrl url=" + url);
            return url;
        }

        @Override
        public String getRequestName() {
            return "ConfigRequest";
        }
    };

    private final StringCallbackRequest configCallback = new StringCallbackRequest() {
        @Override
        public void onFailure(ResponseCallback.RespError error) {
            KTLog.e("ConfigManager", "sendConfigRequest onFailure, error=" + error);
            // Both throttles receive the failed result, whichever one started the request.
            initThrottle.onActionResult(false);
            updateThrottle.onActionResult(false);
            notifyConfigFailed();
        }

        @Override
        public void onSuccess(String reply, boolean fromCache) {
            KTLog.i("ConfigManager", "sendConfigRequest onSuccess, fromCache=" + fromCache);
            // Only a fresh network reply counts as a successful action for the throttles; a cached
            // reply is still parsed and applied.
            if (!fromCache) {
                initThrottle.onActionResult(true);
                updateThrottle.onActionResult(true);
            }
            // A reply with no "data" object, or one that cannot be parsed, is reported to
            // listeners as a failure.
            try {
                JSONObject body = new JSONObject(reply);
                JSONObject data = body.optJSONObject("data");
                // JSON parsing runs on the callback's thread, while applying the data is handed to
                // the IO pool.
                dispatchConfig(data);
            } catch (Exception e) {
                KTLog.e("ConfigManager", "parse config json error: " + e.getMessage());
                notifyConfigFailed();
            }
        }
    };

    private ConfigManager2() {
    }

    private void requestConfig() {
        KTLog.i("ConfigManager", "fetchConfig");
        // Runtime exceptions from HttpHelper.send are logged and not rethrown, so the IO task
        // simply ends.
        try {
            HttpHelper.send(configRequest, configCallback);
        } catch (RuntimeException e) {
            KTLog.printStackTrace(e);
        }
    }

    private void handleConfigResponse(JSONObject data) {
        // A reply without a data object notifies failure and leaves both cache and store
        // untouched.
        if (data != null)
            applyConfigJson(data);
        else
            notifyConfigFailed();
    }

    /**
     * The store is cleared first, so afterwards only names with a non-empty value other than "{}"
     * remain stored. An empty or "{}" value sends onConfigRemoved whether or not the name was
     * cached before; a new name sends onConfigAdded; a different value sends onConfigChanged; an
     * equal value sends nothing. Example: with old A=1, a reply of A=2 with B missing gives
     * changed(A, 2) and removed(B).
     */
    private void applyConfigJson(JSONObject data) {
        initStore();
        prefs.clear();
        // This snapshot keeps comparisons against the values from before this reply, even while
        // cachedConfig is updated below.
        Map<String, String> oldCache = new HashMap<>(cachedConfig);
        Map<String, String> newCache = new ConcurrentHashMap<>();
        for (String item : configNames) {
            String oldValue = oldCache.get(item);
            String newValue = data.optString(item);
            if (TextUtils.isEmpty(newValue) || TextUtils.equals(newValue, "{}")) {
                // 远程配置中无此项,通知配置被移除
                notifyConfigRemoved(item);
            } else {
                cachedConfig.put(item, newValue);
                if (!TextUtils.isEmpty(oldValue) && !TextUtils.equals(newValue, oldValue)) {
                    KTLog.d("ConfigManager", "config changed: " + item + " old=" + oldValue + " new=" + newValue);
                    notifyConfigChanged(item, newValue);
                } else if (TextUtils.isEmpty(oldValue)) {
                    notifyConfigAdded(item, newValue);
                }
                KTLog.d("ConfigManager", "save config: " + item + " = " + newValue);
                newCache.put(item, newValue);
                prefs.writeString(item, newValue);
            }
        }
        // Swapping in newCache drops names that came back empty, so getConfig then returns their
        // defaults.
        cachedConfig = newCache;
    }

    private void registerNetworkListener() {
        NetworkManager.getInstance(AppContext.getContext()).registerNetworkListener(networkListener);
    }

    /**
     * Non-empty values for the requested names go into defaultConfig and are removed from the JSON
     * object; every remaining key with a value is then stored as well. configNames becomes the
     * requested names followed by the keys left in the object, so later fetches also ask for those
     * keys. An empty asset or a parse error leaves configNames unchanged.
     */
    private void loadLocalGlobalConfig() {
        // 加载缺省配置
        final String jsonContent = IoUtils.readStringFromAsset(AppContext.getContext(), "global_config.ini");
        if (TextUtils.isEmpty(jsonContent))
            return;
        try {
            final List<String> tmpList = new ArrayList<>();
            final JSONObject jsonObject = new JSONObject(jsonContent);
            // 先添加configNames中的配置项
            for (String key : configNames) {
                tmpList.add(key);
                final String val = jsonObject.optString(key);
                if (!TextUtils.isEmpty(val)) {
                    defaultConfig.put(key, val);
                    KTLog.d("ConfigManager", "loadLocalGlobalConfig key in mGlobalConfigKeys: " + key + " = " + val);
                    jsonObject.remove(key);
                }
            }
            // 再添加json文件中的其他项
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                tmpList.add(key);
                final String val = jsonObject.optString(key);
                if (!TextUtils.isEmpty(val)) {
                    defaultConfig.put(key, val);
                    KTLog.d("ConfigManager", "loadLocalGlobalConfig: " + key + " = " + val);
                }
            }
            configNames = tmpList.toArray(new String[0]);
        } catch (Exception e) {
            KTLog.e("ConfigManager", "loadLocalGlobalConfig error: " + e.getMessage());
        }
    }

    private void loadStoredConfig() {
        for (String key : configNames) {
            String storedValue = prefs.getString(key, null);
            if (!TextUtils.isEmpty(storedValue)) {
                cachedConfig.put(key, storedValue);
                KTLog.d("ConfigManager", "loadStoredConfig: " + key + " = " + storedValue);
            }
        }
        // This is set even when nothing was found, so getConfig never reads the store again
        // afterwards.
        loadedFromStore = true;
    }

    /**
     * All four notify methods call listeners while holding the instance lock, so a slow listener
     * delays addListener and initStore.
     */
    private void notifyConfigAdded(String key, Object value) {
        synchronized (this) {
            for (ConfigListener listener : listeners) {
                listener.onConfigAdded(key, value);
            }
        }
    }

    private void notifyConfigRemoved(String key) {
        synchronized (this) {
            for (ConfigListener listener : listeners) {
                listener.onConfigRemoved(key);
            }
        }
    }

    private void notifyConfigFailed() {
        synchronized (this) {
            for (ConfigListener listener : listeners) {
                listener.onConfigFailed();
            }
        }
    }

    private void notifyConfigChanged(String key, Object value) {
        synchronized (this) {
            for (ConfigListener listener : listeners) {
                listener.onConfigChanged(key, value);
            }
        }
    }

    private void dispatchConfig(JSONObject data) {
        ThreadPools.executeIo(() -> handleConfigResponse(data));
    }

    public void addListener(ConfigListener listener) {
        synchronized (this) {
            // Null listeners and listeners that are already registered are ignored.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 预置配置项,在这里定义的配置项,会自动添加到configNames中
     */
    public void setPresetConfigNames(String[] names) {
        // Only initConfigWithNames reads these names, so this must be called before it to take
        // effect.
        presetConfigNames = names;
    }

    public void fetchConfig() {
        if (readOnly) {
            KTLog.i("ConfigManager", "fetchConfig, but Read only, skipped");
            return;
        }
        // No throttle is checked here, but both throttles still receive the result through the
        // callback.
        ThreadPools.executeIo(this::requestConfig);
    }

    /**
     * 按缓存、存储、缺省配置的顺序读取配置值
     */
    public String getConfig(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Example: after init, for a key X missing from the cache, the store is skipped because
        // loadedFromStore is true, and defaultConfig's X is returned, or null if it has none.
        String value = cachedConfig.get(key);
        String from = "cache";
        if (TextUtils.isEmpty(value) && !loadedFromStore) {
            // 先读缓存,缓存为空则从Storage加载
            initStore();
            value = prefs.getString(key, null);
            from = "prefs";
        }
        if (TextUtils.isEmpty(value)) {
            // 如果缓存和Storage都没有,则使用默认值
            value = defaultConfig.get(key);
            from = "default";
        }
        KTLog.d("ConfigManager", "getConfig [" + from + "] " + key + " = " + value);
        return value;
    }

    /**
     * Example: "30" yields 30, while "3.5", "abc" or a missing key yield defaultValue.
     */
    public int getInt(String key, int defaultValue) {
        String val = getConfig(key);
        if (!TextUtils.isEmpty(val)) {
            try {
                defaultValue = Integer.parseInt(val);
            } catch (NumberFormatException e) {
                KTLog.e("ConfigManager", "getInt fail: value=" + val);
            }
        }
        return defaultValue;
    }

    public String getString(String key, String defaultValue) {
        String val = getConfig(key);
        if (!TextUtils.isEmpty(val)) {
            defaultValue = val;
        }
        return defaultValue;
    }

    /**
     * readOnly: 只读模式,不进行网络请求
     * configNames: 需要加载的配置项名称,会与预置配置项合并
     **/
    public void initConfigWithNames(boolean readOnly, String[] configNames) {
        KTLog.i("ConfigManager", "initConfig");
        // Preset names come first, then the caller's names; null or empty arrays are skipped, and
        // duplicates are kept.
        this.readOnly = readOnly;
        List<String> tmpList = new ArrayList<>();
        if (presetConfigNames != null && presetConfigNames.length > 0) {
            tmpList.addAll(Arrays.asList(presetConfigNames));
        }
        if (configNames != null && configNames.length > 0) {
            tmpList.addAll(Arrays.asList(configNames));
        }
        this.configNames = tmpList.toArray(new String[0]);
        // The store has to be open before loadStoredConfig runs, and asset loading runs first
        // because it may extend configNames, which lets stored values for the asset's keys load
        // too.
        initStore();
        loadLocalGlobalConfig();
        loadStoredConfig();
        if (this.readOnly) {
            KTLog.i("ConfigManager", "Read only, skipped");
            return;
        }
        // 先尝试初始化加载,然后注册network监听器,网络连接成功时会尝试加载
        initThrottle.tryAction();
        // 每隔12小时加载一次
        updateThrottle.markActionTime();
        registerNetworkListener();
    }

    /**
     * 尝试以这些key来加载配置
     */
    public void initConfig(String[] configNames) {
        initConfigWithNames(false, configNames);
    }

    /**
     * The single instance is created when getInstance is first called, and class initialisation
     * makes that creation thread-safe.
     */
    private static final class InstanceHolder {
        private static final ConfigManager2 instance = new ConfigManager2();
    }
}
