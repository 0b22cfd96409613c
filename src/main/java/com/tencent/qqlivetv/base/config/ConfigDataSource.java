/*
 * Loads configuration objects for classes annotated with ConfigItem2, taking the key, load mode
 * and default asset from the annotation. The JSON comes from ConfigManager2's online config, from
 * a bundled asset, or from online first with the asset as a fallback. It is parsed with the shared
 * Gson. loadConfigDefault also keeps each non-null result in a process-wide map keyed by key,
 * asset path and class.
 */
package com.tencent.qqlivetv.base.config;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.config.annotation.ConfigItem2;
import com.tencent.qqlivetv.base.io.IoUtils;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.base.utils.JsonUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigDataSource {
    /**
     * Keyed by buildCacheKey, it holds only successful parses and is shared across threads.
     */
    private static final Map<String, Object> instance = new ConcurrentHashMap<>();

    /**
     * Example: key "k", asset "config/k.json" and class a.B give "k:config/k.json:class a.B"; in
     * mode 0 the asset is null and appears as "null".
     */
    private static <T> String buildCacheKey(String key, String defaultAsset, Class<T> clazz) {
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append(":");
        sb.append(defaultAsset);
        sb.append(":");
        sb.append(clazz);
        return sb.toString();
    }

    /**
     * 加载实现了{@link ConfigItem2}注解的数据类
     * @param clazz 数据类
     * @param loadCached true则使用默认缓存, false则重新加载
     * @param <T> 数据类
     * @return 解析后的数据类实例
     */
    private static <T> T loadConfig(Class<T> clazz, boolean loadCached) {
        if (clazz == null) {
            return null;
        }
        // 检查注解是否存在
        if (!clazz.isAnnotationPresent(ConfigItem2.class)) {
            KTLog.e("ConfigDataSource", "class is not annotation present: " + clazz);
            return null;
        }

        // 获取注解
        ConfigItem2 configItem = clazz.getAnnotation(ConfigItem2.class);
        String key = configItem.key();
        if (TextUtils.isEmpty(key)) {
            KTLog.e("ConfigDataSource", "key of ConfigData for class is empty: " + clazz);
            return null;
        }
        // Mode 0 reads online only, 1 reads online then the asset, and 2 reads the asset only; any
        // other mode reads nothing and yields null.
        int loadMode = configItem.loadMode();
        String defaultAsset = null;
        // 加载模式1、2可使用本地默认资源
        if (loadMode == 1 || loadMode == 2) {
            defaultAsset = configItem.defaultAsset();
            if (TextUtils.isEmpty(defaultAsset)) {
                // Example: key "player" with an empty defaultAsset gives "config/player.json".
                defaultAsset = "config/" + key + ".json";
            }
        }
        if (loadCached) {
            return loadCached(key, loadMode, defaultAsset, clazz);
        }
        return loadUncached(key, loadMode, defaultAsset, clazz);
    }

    /**
     * 加载实现了{@link ConfigItem2}注解的数据类<br/>
     * 使用默认缓存
     * @param clazz 数据类
     * @param <T> 数据类
     * @return 解析后的数据类实例
     */
    public static <T> T loadConfigDefault(Class<T> clazz) {
        return loadConfig(clazz, true);
    }

    public static <T> T loadCached(String key, int loadMode, String defaultAsset, Class<T> clazz) {
        String cacheKey = buildCacheKey(key, defaultAsset, clazz);
        Object instance = ConfigDataSource.instance.get(cacheKey);
        // A null result is not stored, so a failed load is retried on every later call; two
        // threads that miss together may both parse, and the later put wins.
        if (instance == null) {
            instance = readAndParse(key, loadMode, defaultAsset, clazz);
            if (instance != null) {
                ConfigDataSource.instance.put(cacheKey, instance);
            }
        }
        return (T) instance;
    }

    public static <T> T loadUncached(String key, int loadMode, String defaultAsset, Class<T> clazz) {
        return readAndParse(key, loadMode, defaultAsset, clazz);
    }

    private static <T> T readAndParse(String key, int loadMode, String defaultAsset, Class<T> clazz) {
        Object instance = null;
        String json = null;
        // 加载模式0、1先读取在线配置
        if (loadMode == 1 || loadMode == 0) {
            // An empty online value counts as missing, the same as null.
            json = ConfigManager2.getInstance().getConfig(key);
        }
        // 如果未获取到数据
        if (TextUtils.isEmpty(json) && !TextUtils.isEmpty(defaultAsset) && (loadMode == 1 || loadMode == 2)) {
            // Reached only when online data is absent and an asset path is set, which happens only
            // in mode 1 or 2.
            json =  IoUtils.readStringFromAsset(AppContext.getContext(), defaultAsset);
        }

        if (!TextUtils.isEmpty(json)) {
            try {
                // Malformed JSON is printed, and null is returned instead of an exception.
                instance = JsonUtils.getGson().fromJson(json, clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (T) instance;
    }

}
