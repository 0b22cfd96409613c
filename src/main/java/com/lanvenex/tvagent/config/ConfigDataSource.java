/*
 * Turns configuration text into typed objects: a class annotated with AssetBinding supplies a key,
 * a load mode and an optional asset path. The text comes from ConfigManager2, from an app asset,
 * or from the first and then the second, and Gson maps it onto the class. get and loadCached keep
 * each parsed object in a static map, and keyIndex records which cache entries were built from
 * each config key. The first parse registers a listener with ConfigManager2, so a successful
 * change of a key drops every object built from it and the next get parses fresh text. getUncached
 * and loadUncached never touch the map.
 */
package com.lanvenex.tvagent.config;

import android.text.TextUtils;

import com.lanvenex.aiagent.base.data.MultiValueMap;
import com.lanvenex.aiagent.base.io.FileUtils2;
import com.lanvenex.aiagent.base.log.ElapsedTimeLogger;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.JsonUtils;
import com.lanvenex.tvagent.config.annotation.AssetBinding;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ConfigManager的数据源，用于获取配置数据.
 */
public class ConfigDataSource {
    private static final String TAG = "ConfigDataSource";

    /**
     * Parsed objects shared by all callers, keyed by cacheKey. Only non-null results are stored,
     * so a source with no data or bad JSON is read and parsed again on every call.
     */
    private static final Map<String, Object> cache = new ConcurrentHashMap<>();

    // key=ConfigKey, value=CacheKey
    private static final MultiValueMap<String, String> keyIndex = new MultiValueMap<>();

    /**
     * Created and registered by the first parseData call; static, so one listener evicts entries
     * for every cached type.
     */
    private static ConfigCacheListener listener;

    /**
     * All three inputs are joined, so one key read into two classes or with two asset paths gets
     * separate entries; for loadMode 0 the asset is null, so key "k" with class Foo gives
     * "k:null:class " followed by Foo's full name.
     */
    private static <T> String cacheKey(String key, String defaultAsset, Class<T> tClass) {
        return key + ":" + defaultAsset + ":" + tClass;
    }

    /**
     * Reads the binding from the annotation and routes to the cached or uncached path; a null
     * class, a class without AssetBinding or an empty key returns null before any source is read.
     */
    private static <T> T load(final Class<T> tClass, boolean cached) {
        if (tClass == null || !tClass.isAnnotationPresent(AssetBinding.class)) {
            return null;
        }
        if (!tClass.isAnnotationPresent(AssetBinding.class)) {
            Logger2.error(TAG, "class is not annotation present: " + tClass);
            return null;
        }

        AssetBinding annotation = tClass.getAnnotation(AssetBinding.class);
        String key = annotation.key();
        if (TextUtils.isEmpty(key)) {
            Logger2.error(TAG, "key of ConfigData for class is empty: " + tClass);
            return null;
        }

        String defaultAsset = null;
        // Only modes 1 and 2 read assets, so mode 0 keeps defaultAsset null; an empty defaultAsset
        // falls back to config/<key>.json, e.g. key voice_permission_config gives
        // config/voice_permission_config.json.
        int loadMode = annotation.loadMode();
        if (loadMode == 1 || loadMode == 2) {
            defaultAsset = annotation.defaultAsset();
            if (TextUtils.isEmpty(defaultAsset)) {
                // 默认配置文件
                defaultAsset = "config/" + key + ".json";
            }
        }

        return cached
                ? loadCached(key, loadMode, defaultAsset, tClass)
                : loadUncached(key, loadMode, defaultAsset, tClass);
    }

    /**
     * 加载配置，会缓存加载的数据，以避免反复解析数据.
     *
     * @param tClass 配置类型，最佳实践是定义一个JavaBean，用于配置数据的映射
     * @return 对应配置类型的对象
     */
    public static <T> T get(Class<T> tClass) {
        return load(tClass, true);
    }

    /**
     * 加载配置，会缓存加载的数据，以避免反复解析数据.
     *
     * @param key 配置Key
     * @param loadMode 0：只读配置；1：优先读配置，不存在时读assets；2：只读assets
     * @param defaultAsset 当配置不存在时，读取assets里面的文件作为备选的数据源
     * @param tClass 配置类型，最佳实践是定义一个JavaBean，用于配置数据的映射
     * @return 对应配置类型的对象
     */
    public static <T> T loadCached(String key,
                                   int loadMode,
                                   String defaultAsset,
                                   Class<T> tClass) {
        String cacheKey = cacheKey(key, defaultAsset, tClass);
        Object value = cache.get(cacheKey);
        // On a miss the result is stored together with a keyIndex entry, which is how
        // ConfigCacheListener later finds this cache key from its config key.
        if (value == null) {
            value = parseData(key, loadMode, defaultAsset, tClass);

            if (value != null) {
                cache.put(cacheKey, value);
                keyIndex.put(key, cacheKey);
            }
        }

        return value != null ? (T) value : null;
    }

    /**
     * 加载配置，不会缓存加载的数据.
     *
     * @param tClass 配置类型，最佳实践是定义一个JavaBean，用于配置数据的映射
     * @return 对应配置类型的对象
     */
    public static <T> T getUncached(Class<T> tClass) {
        return load(tClass, false);
    }

    /**
     * 加载配置，不会缓存加载的数据.
     *
     * @param key 配置Key
     * @param loadMode 0：只读配置；1：优先读配置，不存在时读assets；2：只读assets
     * @param defaultAsset 当配置不存在时，读取assets里面的文件作为备选的数据源
     * @param tClass 配置类型，最佳实践是定义一个JavaBean，用于配置数据的映射
     * @return 对应配置类型的对象
     */
    public static <T> T loadUncached(String key,
                                     int loadMode,
                                     String defaultAsset,
                                     Class<T> tClass) {
        // Same sources as loadCached, but the object is rebuilt on every call; parseData still
        // registers the change listener.
        return (T) parseData(key, loadMode, defaultAsset, tClass);
    }

    private static <T> Object parseData(String key,
                                        int loadMode,
                                        String defaultAsset,
                                        Class<T> tClass) {
        ElapsedTimeLogger.current().start("ConfigDataSource.parseData(" + key + ")");

        // ConfigManager2 ignores a listener it already holds, so this registration adds at most
        // one entry there.
        if (listener == null) {
            listener = new ConfigCacheListener();
            ConfigManager2.getInstance().registerConfigListener(listener);
        }

        Object value = null;
        String data = null;
        // Modes 0 and 1 ask ConfigManager2, which answers from stored values, preferences or its
        // asset defaults; mode 2 skips it.
        if (loadMode == 1 || loadMode == 0) {
            data = ConfigManager2.getInstance().getConfig(key);
        }

        // The asset is read only when the config text is empty, a path is set and the mode allows
        // it: mode 1 reads it on a miss, mode 2 always, mode 0 never.
        if (TextUtils.isEmpty(data)
                && !TextUtils.isEmpty(defaultAsset)
                && (loadMode == 1 || loadMode == 2)) {
            data = FileUtils2.readStringFromAsset(AppContextHolder.getAppContext(), defaultAsset);
        }

        // Malformed JSON is caught and printed, leaving value null, so the caller sees the same
        // result as having no data.
        if (!TextUtils.isEmpty(data)) {
            try {
                value = JsonUtils.getGson().fromJson(data, tClass);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ElapsedTimeLogger.current().mark("ConfigDataSource.parseData(" + key + ").done");
        return value;
    }


    /**
     * Evicts cached objects for the keys ConfigManager2 reports as changed; a failed fetch arrives
     * as success false with null keys and is ignored, which also keeps the loop off the null list.
     */
    private static class ConfigCacheListener implements ConfigManager2.ConfigListener {

        @Override
        public void onConfigChanged(boolean success, List<String> keys) {
            if (success) {
                for (String key : keys) {
                    Set<String> all = keyIndex.getAll(key);
                    // The index entry is removed along with the cache entries, and a later
                    // loadCached adds both back when it parses again.
                    keyIndex.remove(key);

                    if (all != null) {
                        for (String cacheKey : all) {
                            cache.remove(cacheKey);
                            Logger2.info(TAG, "remove cache cacheKey=" + cacheKey);
                        }
                    }
                }
            }
        }
    }
}
