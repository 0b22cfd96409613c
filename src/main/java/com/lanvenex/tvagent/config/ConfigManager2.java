/*
 * Fetches key-value configuration over HTTP, keeps it in a preferences store and serves it by key,
 * with a bundled asset file as the last fallback. initConfig loads the asset defaults and the
 * stored values on the IO pool. Unless read-only, it then starts a throttled initial fetch and
 * registers for network changes, so a fetch is tried again when the network returns. Both
 * throttled actions end in fetchConfigAsync; the response replaces the stored set via saveConfigs,
 * and the list of changed keys is then posted to every registered ConfigListener. getConfig reads
 * memory, then preferences while loading is unfinished, then the defaults, and the key set is
 * computed once per instance from ConfigKey.
 */
package com.lanvenex.tvagent.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.io.FileUtils2;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.net.NetworkManager;
import com.lanvenex.aiagent.base.throttle.RequestThrottleAction;
import com.lanvenex.aiagent.base.thread.ThreadPools;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.tvagent.app.VoiceAgentMode;
import com.lanvenex.tvagent.http.HttpRequests;
import com.lanvenex.tvagent.http.ResponseCallback;
import com.lanvenex.tvagent.privacy.PrivacyHelper;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqliveaudiobox.hook.MMKVPoolManager;
import com.tencent.smartscreen.video.config.item.HookSpConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Agent 配置拉取
 *
 * 配置更新模块
 *
 */
public class ConfigManager2 {
    private static final String TAG = "ConfigManager";

    /**
     * Minimum gap between initial fetch attempts; the periodic refresh below uses 12 hours.
     */
    private static final long INIT_CONFIG_INTERVAL_MS = 30 * 1000L;
    private static final long UPDATE_CONFIG_INTERVAL_MS = 12 * 60 * 60 * 1000L;  // 12h

    // 用于存放k-v配置
    private static final String CONFIG_FILE = "voice_common_config";

    /**
     * Values from the bundled asset, filled by loadDefaultConfig either on the IO pool or
     * synchronously from getConfig.
     */
    private final Map<String, String> defaultConfig = new ConcurrentHashMap<>();
    /**
     * saveConfigs replaces this map whole, so a reader holding the old one sees a complete set;
     * loadStoredConfig instead adds into it in place.
     */
    private volatile Map<String, String> storedConfig = new ConcurrentHashMap<>(); // 配置改变后通知用
    /**
     * Guarded by synchronizing on the list itself in register, unregister and notifyListeners.
     */
    private final ArrayList<ConfigListener> listeners = new ArrayList<>();
    /**
     * Set only by initReadOnly; when true, fetchConfigAsync and every public entry point return
     * before a request, while stored and default values still load.
     */
    private boolean readOnly;

    /**
     * Set once loadStoredConfig has finished; until then getConfig falls back to reading
     * preferences directly.
     */
    private volatile boolean loaded;
    /**
     * Computed once by getConfigKeys under double-checked locking; volatile makes the published
     * array visible to other threads.
     */
    private volatile String[] configKeys;

    /**
     * Initial-fetch throttle with a 30 s interval; without a network the attempt is only logged,
     * and the network listener tries again on reconnect.
     */
    private final RequestThrottleAction initAction = new RequestThrottleAction() {
        @Override
        public void doAction() {
            if (NetworkManager.getInstance(AppContextHolder.getAppContext()).isNetworkAvailable()) {
                Logger2.info(TAG, "ThrottleAction, do InitConfigRequest");
                super.doAction();
                fetchConfigAsync();
            } else {
                Logger2.warn(TAG, "ThrottleAction, no network, do not InitConfigRequest");
            }
        }

        @Override
        protected long getIntervalLimit() {
            return INIT_CONFIG_INTERVAL_MS;
        }

        @Override
        public String getKey() {
            return "InitConfigRequest";
        }

        @Override
        public void onSkipped() {
        }
    };

    /**
     * Periodic-refresh throttle with a 12 h interval, driven by fetchConfigThrottle; initConfig
     * calls markActionTime on it.
     */
    private final RequestThrottleAction updateAction = new RequestThrottleAction() {
        @Override
        public void doAction() {
            if (NetworkManager.getInstance(AppContextHolder.getAppContext()).isNetworkAvailable()) {
                Logger2.info(TAG, "ThrottleAction, do UpdateConfigRequest");
                super.doAction();
                fetchConfigAsync();
            } else {
                Logger2.warn(TAG, "ThrottleAction, no network, do not UpdateConfigRequest");
            }
        }

        @Override
        protected long getIntervalLimit() {
            return UPDATE_CONFIG_INTERVAL_MS;
        }

        @Override
        public String getKey() {
            return "UpdateConfigRequest";
        }

        @Override
        public void onSkipped() {
        }
    };

    /**
     * On reconnect, asks initAction for the initial fetch again; the throttle decides whether a
     * request really goes out. Read-only mode stops here.
     */
    private NetworkManager.NetworkListener networkListener = new NetworkManager.NetworkListener() {
        @Override
        public void onConnected(int type) {
            if (readOnly) {
                Logger2.info(TAG, "onNetworkConnected, but Read only, skipped");
                return;
            }

            if(VoiceAgentMode.isVoiceRemoteControl()){
                Logger2.info(TAG, "onNetworkConnected doActionIfNotDone");
                initAction.doActionIfNotDone();
            } else{
                Logger2.info(TAG, "onNetworkConnected tryAction");
                initAction.tryAction();
            }
        }

        @Override
        public void onDisconnected(int type) {
            // do nothing
        }

        @Override
        public void onSwitched(int from, int to) {
            // do nothing
        }
    };
    /**
     * Holder idiom: class loading creates the single instance on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final ConfigManager2 instance = new ConfigManager2();
    }

    /**
     * Receives true with the changed keys after a response, or false with null after a failure.
     */
    public interface ConfigListener {
        void onConfigChanged(boolean success, List<String> keys);
    }

    private void loadDefaultConfigAsync() {
        ThreadPools.executeOnIoPool(ConfigManager2.this::loadDefaultConfig);
    }

    private void loadStoredConfigAsync() {
        ThreadPools.executeOnIoPool(ConfigManager2.this::loadStoredConfig);
    }

    /**
     * Listeners run through ThreadUtils.post, not on the thread that produced the result.
     */
    private void notifyListenersAsync(boolean success, List<String> keys) {
        ThreadUtils.post(() -> notifyListeners(success, keys));
    }

    private void handleResponseAsync(JSONObject json) {
        ThreadUtils.execute(() -> handleResponse(json));
    }

    /**
     * Rebuilds the stored set from a response: preferences are cleared, and only known keys with a
     * non-empty value other than "{}" are written back, so keys missing from the response are
     * dropped. A key counts as changed whenever its text differs, including appearing or
     * vanishing. E.g. old a="1" with no a in the response marks a as changed and removes it; an
     * old-absent key now "{}" is reported changed but not stored.
     */
    private List<String> saveConfigs(JSONObject json) {
        SharedPreferences preferences = getPrefs(AppContextHolder.getAppContext(), CONFIG_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();

        Map<String, String> oldStoredConfig = new HashMap<>(storedConfig);
        Map<String, String> newStoredConfig = new ConcurrentHashMap<>();

        List<String> changedKeys = new ArrayList<>();

        for (String key : getConfigKeys()) {
            String oldConfig = oldStoredConfig.get(key);
            String newConfig = json.optString(key, null);
            if (!TextUtils.equals(newConfig, oldConfig)) {
                Logger2.debug(TAG, "config changed: " + key
                        + " old=" + oldConfig + " new=" + newConfig);
                changedKeys.add(key);
            }

            if (!TextUtils.isEmpty(newConfig) && !TextUtils.equals(newConfig, "{}")) {
                Logger2.debug(TAG, "save config: " + key + " = " + newConfig);
                newStoredConfig.put(key, newConfig);
                editor.putString(key, newConfig);
            }
        }

        // The map is swapped before apply, so getConfig sees the new values at once while the disk
        // write completes later.
        storedConfig = newStoredConfig;
        editor.apply();

        return changedKeys;
    }

    /**
     * Copies each known key found in preferences into storedConfig, then sets loaded so getConfig
     * stops reading preferences itself.
     */
    private void loadStoredConfig() {
        SharedPreferences preferences = getPrefs(AppContextHolder.getAppContext(), CONFIG_FILE, Context.MODE_PRIVATE);

        String value;
        for (String key : getConfigKeys()) {
            value = preferences.getString(key, null);
            if (!TextUtils.isEmpty(value)) {
                storedConfig.put(key, value);
                Logger2.debug(TAG, "loadStoredConfig: " + key + " = " + value);
            }
        }

        loaded = true;
    }

    /**
     * Reads agent_default_common_config.ini from assets as one JSON object and keeps the non-empty
     * value of each known key; a missing file returns quietly and bad JSON is only logged.
     */
    private void loadDefaultConfig() {
        String data = FileUtils2.readStringFromAsset(AppContextHolder.getAppContext(), "agent_default_common_config.ini");
        if(TextUtils.isEmpty(data)){
            return;
        }

        try{
            JSONObject json = new JSONObject(data);
            String value;
            for (String key : getConfigKeys()) {
                value = json.optString(key);
                if (!TextUtils.isEmpty(value)) {
                    defaultConfig.put(key, value);
                    Logger2.debug(TAG, "loadDefaultConfig: " + key + " = " + value);
                }
            }
        }
        catch (Exception e){
            Logger2.error(TAG, "loadDefaultConfig error: " + e.getMessage());
        }
    }

    /**
     * Iterating a copy lets a listener register or unregister during its callback; the lock is
     * reentrant, so that works on the same thread.
     */
    private void notifyListeners(boolean success, List<String> keys) {
        synchronized (listeners) {
            for (ConfigListener listener : new ArrayList<>(listeners)) {
                listener.onConfigChanged(success, keys);
            }
        }
    }

    /**
     * A null response counts as failure and reaches listeners as false with no keys.
     */
    private void handleResponse(JSONObject json) {
        if (json != null) {
            notifyListenersAsync(true, saveConfigs(json));
        } else {
            notifyListenersAsync(false, null);
        }
    }

    private void registerNetwork() {
        NetworkManager.getInstance(AppContextHolder.getAppContext()).registerNetworkListener(networkListener);
    }

    public static ConfigManager2 getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Hooking is on unless a HookSpConfig exists and turns isSupportHookSp off.
     */
    public static SharedPreferences getPrefs(final Context context, final String name, final int mode) {
        HookSpConfig config = HookSpConfig.getData();
        boolean hookSp = config != null ? config.isSupportHookSp : true;
        return MMKVPoolManager.obtainSharedPreferences(name, mode, hookSp);
    }

    /**
     * Joins all config keys with '+' into one request parameter, e.g. keys a, b, c give "a+b+c";
     * an empty key list sends an empty string.
     */
    private void fetchConfigLocked() {
        Logger2.info(TAG, "fetchConfig");
        StringBuilder sb = new StringBuilder();
        String[] groups = getConfigKeys();
        if (groups != null && groups.length > 0) {
            for (int i = 0; i < groups.length; i++) {
                if (i == groups.length -1) {
                    sb.append(groups[i]);
                } else {
                    sb.append(groups[i]).append("+");
                }
            }
        }

        String cfgNames = sb.toString();
        Logger2.info(TAG, "fetchConfig cfgNames=" + cfgNames);
        // 发起网络请求
        HttpRequests.requestJson(cfgNames, new ResponseCallback<JSONObject>() {
            // Failure is reported to both throttles, whichever one started the request, and
            // listeners get false.
            @Override
            public void onError(RespErrorData error) {
                Logger2.error(TAG, "sendConfigRequest onFailure, error="   + error);
                initAction.onActionResult(false);
                updateAction.onActionResult(false);
                notifyListenersAsync(false, null);
            }

            @Override
            public void onResponse(JSONObject response, boolean fromCache) {
                Logger2.info(TAG, "sendConfigRequest onSuccess, fromCache=" + fromCache);
                // Only a network response is reported to the throttles as a success; a cached
                // response is still saved and announced.
                if (!fromCache) {
                    initAction.onActionResult(true);
                    updateAction.onActionResult(true);
                }
                handleResponseAsync(response);
            }
        });
    }

    /**
     * Read-only mode returns before anything is queued; otherwise the request is built via
     * ThreadUtils.execute.
     */
    public void fetchConfigAsync() {
        if(readOnly){
            Logger2.info(TAG, "fetchConfig, but Read only, skipped");
            return;
        }
        ThreadUtils.execute(ConfigManager2.this::fetchConfigLocked);
    }

    /**
     * Queues the two local loads, which run even when read-only, then asks initAction for a fetch
     * (doActionIfFirstly in remote-control mode, tryAction otherwise) and starts watching the
     * network.
     */
    public void initConfig() {
        Logger2.info(TAG, "initConfig");

        loadDefaultConfigAsync();
        loadStoredConfigAsync();

        if (readOnly) {
            Logger2.info(TAG, "Read only, skipped");
            return;
        }

        if(VoiceAgentMode.isVoiceRemoteControl()){
            initAction.doActionIfFirstly();
        } else{
            initAction.tryAction();
        }

        updateAction.markActionTime();

        registerNetwork();
    }

    /**
     * Periodic refresh entry point; the 12 h throttle decides whether a request actually goes out.
     */
    public void fetchConfigThrottle() {
        if (readOnly) {
            Logger2.info(TAG, "fetchConfigThrottle, but Read only, skipped");
            return;
        }

        Logger2.info(TAG, "fetchConfigThrottle");

        updateAction.tryAction();
    }

    /**
     * Unlike initConfig, this one requires privacy consent, and it uses the IfNotDone variants of
     * initAction.
     */
    public void fetchConfigLazy() {
        if(!PrivacyHelper.isPrivacyAgreed(AppContextHolder.getAppContext())){
            Logger2.info(TAG, "cancel fetchConfigLazy because of privacy");
            return;
        }
        if(readOnly){
            Logger2.info(TAG, "fetchConfigLazy, but Read only, skipped");
            return;
        }

        Logger2.info(TAG, "fetchConfigLazy");

        if(VoiceAgentMode.isVoiceRemoteControl()){
            initAction.doActionIfNotDone();
        } else{
            initAction.tryActionIfNotDone();
        }
    }

    /**
     * The flag is set before initConfig, so the checks inside initConfig already see it.
     */
    public void initReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        initConfig();
    }

    /**
     * Lookup order: storedConfig; if that is empty and the stored load has not finished,
     * preferences directly; if still empty, the asset defaults. E.g. a key dropped by the last
     * response resolves to its default value, or null if the asset has none.
     */
    public String getConfig(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        String source;
        String value = storedConfig.get(key);

        if (TextUtils.isEmpty(value) && !loaded) {
            SharedPreferences preferences = getPrefs(AppContextHolder.getAppContext(), CONFIG_FILE, Context.MODE_PRIVATE);
            value = preferences.getString(key, null);
            source = "prefs";
        } else {
            source = "cache";
        }

        if (TextUtils.isEmpty(value)) {
            // Read before the asynchronous load is done: AgentConfig.init asks at the agent's start.
            if (defaultConfig.isEmpty()) {
                loadDefaultConfig();
            }
            value = defaultConfig.get(key);
            source = "default";
        }

        Logger2.debug(TAG, "getConfig [" + source + "] " + key + " = " + value);

        return value;
    }

    /**
     * Remote-control mode takes only keys tagged "sdk", otherwise all keys (tag null); the first
     * call fixes the choice for this instance.
     */
    public String[] getConfigKeys() {
        if (configKeys == null) {
            synchronized (this) {
                if (configKeys == null) {
                    if (VoiceAgentMode.isVoiceRemoteControl()) {
                        configKeys = ConfigKey.findKeyByTag("sdk").toArray(new String[0]);
                    } else {
                        configKeys = ConfigKey.findKeyByTag(null).toArray(new String[0]);
                    }
                }
            }
        }
        return configKeys;
    }

    /**
     * Null and duplicate registrations are ignored, so ConfigDataSource's single listener appears
     * once.
     */
    public void registerConfigListener(ConfigListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unregisterConfigListener(ConfigListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
