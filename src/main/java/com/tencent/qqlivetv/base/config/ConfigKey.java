/*
 * Describes configuration keys as String constants marked with ConfigField and looks them up by
 * tag. On the first lookup for a class, initConfigKeys reads that class's public String fields by
 * reflection. It turns each annotated, non-empty field into a ConfigKey holding its value, tags
 * and type, and caches the list per class in a concurrent map; later lookups scan the cached list.
 * findByTag and findKeyByTag share one private walker that hands each match to a consumer,
 * collecting either ConfigKey objects or just their key strings.
 */
package com.tencent.qqlivetv.base.config;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.qqlivetv.base.config.annotation.ConfigField;
import com.tencent.qqlivetv.base.log.KTLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The constants are found only by reflection, and this annotation keeps code shrinking from
 * removing or renaming them.
 */
@Keep
public class ConfigKey {

    private static final String TAG = "ConfigKey";

    /**
     * Only String constants that carry ConfigField become lookup keys; the annotation's tags and
     * type are copied into each ConfigKey.
     */
    @ConfigField
    public static final String CGI_REPORT_CFG = "cgi_report_cfg";

    @ConfigField
    public static final String HTTPDNS_SUPPORT_IP = "httpdns_support";
    @ConfigField
    public static final String HTTPDNS_CONFIG = "httpdns_config";

    @ConfigField
    public static final String IS_USE_HTTPS = "is_use_https";

    @ConfigField
    public static final String INTERFACE_CONFIG = "interface_config";

    @ConfigField
    public static final String HTTPS_VERIFY_MODE = "HTTPS_VERIFY_MODE";

    /**
     * Has no ConfigField, so lookups never return it.
     */
    public static final String VALUE_USE_HTTPS = "1";

    @ConfigField
    public static final String IRS_REPORT_CONFIG = "irs_report_cfg";

    @ConfigField
    public static final String REPORT_SPAN_TIME = "msg_report_span_cfg";

    /**
     * initConfigKeys skips int constants because it reads only String fields; these serve as type
     * values in the annotations below.
     */
    public static final int COMMON_OPEN_FLG_NOT_SUPPORT = 0;

    public static final int COMMON_OPEN_FLG_SUPPORT = 1;

    public static final int FORCE_REQUEST_GUID_SUPPORT = 1;

    @ConfigField(type = COMMON_OPEN_FLG_NOT_SUPPORT)
    public static final String WRITE_LOGCAT_HASH_KEY = "write_logcat_cfg";

    @ConfigField(type = COMMON_OPEN_FLG_SUPPORT)
    public static final String PLAYER_CUSTOM_TVK_NETWORK_LIB = "player_custom_tvk_network_lib";

    @ConfigField(type = COMMON_OPEN_FLG_SUPPORT)
    public static final String DEVID_CHECK_INTERVAL = "devid_check_interval";

    @ConfigField(type = COMMON_OPEN_FLG_SUPPORT)
    public static final String DEVID_APP_START_CHECK_INTERVAL = "devid_app_start_check_interval";

    @ConfigField(type = COMMON_OPEN_FLG_SUPPORT)
    public static final String GUID_CHECK_INTERVAL = "guid_check_interval";

    @ConfigField(type = COMMON_OPEN_FLG_SUPPORT)
    public static final String GUID_APP_START_CHECK_INTERVAL = "guid_app_start_check_interval";

    @ConfigField(type = FORCE_REQUEST_GUID_SUPPORT)
    public static final String FORCE_REQUEST_GUID = "force_request_guid";

    @ConfigField
    public static final String SMARTSCREENVIDEO_DOMAIN = "smartscreenvideo_domain";

    /**
     * Not annotated either, so every lookup leaves it out.
     */
    public static final String TAG_SDK = "sdk";

    public static final String HTTPS_STRICT_OPEN = "1";
    /**
     * 配置key，可能属于多个标签类型
     */
    public final String key;

    /**
     * 带注解的tag
     */
    public final String[] tags;

    /**
     * 开关类型
     */
    public int type;

    /**
     * key 缓存，按类区分
     */
    private static final Map<Class<?>, List<ConfigKey>> sConfigKeyCacheMap = new ConcurrentHashMap<>();

    /**
     * The tags array is stored by reference, not copied.
     */
    public ConfigKey(String key, String[] tags, int type) {
        this.key = key;
        this.tags = tags;
        this.type = type;
    }

    /**
     * Lets one walker fill either kind of result list.
     */
    private interface KeyConsumer {
        public void accept(ConfigKey key);
    }

    /**
     * 通过所带的标签获取所有对应ConfigKey<br>
     * 这里获取的是ConfigKey类中的key列表
     *
     * @param tag 为null或者为空，则返回ConfigKey类中所有定义的key
     * @return 与{@link ConfigKey#tags}中任一标签一致的List列表
     */
    public static List<ConfigKey> findByTag(String tag) {
        return findByTag(tag, ConfigKey.class);
    }

    /**
     * 通过所带的标签获取所有对应key列表<br>
     * 这里获取的是ConfigKey类中的key列表
     *
     * @param tag 为null或者为空，则返回ConfigKey类中所有定义的key
     * @return 与{@link ConfigKey#tags}中任一标签一致的List列表
     */
    public static List<String> findKeyByTag(String tag) {
        return findKeyByTag(tag, ConfigKey.class);
    }

    private static List<ConfigKey> initConfigKeys(Class<?> configKeyClass) {
        long start = System.currentTimeMillis();
        List<ConfigKey> configKeys = new ArrayList<>();
        // getFields returns public fields only, inherited ones included, so non-public constants
        // are never collected.
        Field[] fields = configKeyClass.getFields();
        KTLog.i(TAG, "initConfigKeys fields size=" + fields.length);
        for (Field field : fields) {
            field.setAccessible(true);
            // 仅检查String类型的属性
            if (!String.class.equals(field.getType())) {
                continue;
            }

            // 不包含注解的字段不使用
            if (!field.isAnnotationPresent(ConfigField.class)) {
                continue;
            }

            String value = null;
            try {
                // Passing the class object works for static fields, where Field.get ignores the
                // argument; the annotation check above runs first, so unannotated fields such as
                // key are never read.
                value = (String) field.get(configKeyClass);
            } catch (IllegalAccessException e) {
                KTLog.e(TAG, "initConfigKeys IllegalAccessException: " + e);
                e.printStackTrace();
                continue;
            }

            // A null or empty constant is dropped rather than kept as a blank key.
            if (TextUtils.isEmpty(value)) {
                continue;
            }

            ConfigField annotation = field.getAnnotation(ConfigField.class);
            if (annotation == null) {
                continue;
            }
            String[] tags = annotation.tags();
            int openFlag = annotation.type();
            KTLog.i(TAG, "initConfigKeys keyName=" + value + " tags=" + Arrays.toString(tags));
            // The order follows getFields, which the reflection API does not fix, so callers
            // should not rely on the order of the results.
            configKeys.add(new ConfigKey(value, tags, openFlag));
        }
        long end = System.currentTimeMillis();
        KTLog.i(TAG, "initConfigKeys take millis: " + (end - start));
        return configKeys;
    }

    /**
     * 通过所带的标签获取所有对应ConfigKey<br>
     * 这里获取的是指定类中的key列表，非ConfigKey类提供的通用接口
     *
     * @param tag 为null或者为空，则返回指定类中所有定义的key
     * @return 与{@link ConfigKey#tags}中任一标签一致的List列表
     */
    public static List<ConfigKey> findByTag(String tag, Class<?> configKeyClass) {
        List<ConfigKey> result = new ArrayList<>();
        // result::add fits KeyConsumer because its boolean return value is discarded.
        findByTag(tag, configKeyClass, result::add);
        return result;
    }

    /**
     * 通过所带的标签获取所有对应key列表<br>
     * 这里获取的是指定类中的key列表，非ConfigKey类提供的通用接口
     *
     * @param tag 为null或者为空，则返回指定类中所有定义的key
     * @return 与{@link ConfigKey#tags}中任一标签一致的List列表
     */
    public static List<String> findKeyByTag(String tag, Class<?> configKeyClass) {
        List<String> result = new ArrayList<>();
        findByTag(tag, configKeyClass, x -> result.add(x.key));
        return result;
    }

    /**
     * A null consumer returns without building or touching the cache.
     */
    private static void findByTag(String tag, Class<?> configKeyClass, KeyConsumer consumer) {
        if (consumer == null) {
            return;
        }

        // After the first call for a class, its list is reused; concurrent first calls may each
        // build one, and the later put replaces the earlier.
        List<ConfigKey> configKeys = sConfigKeyCacheMap.get(configKeyClass);
        if (configKeys == null) {
            configKeys = initConfigKeys(configKeyClass);
            sConfigKeyCacheMap.put(configKeyClass, configKeys);
        }

        for (ConfigKey configKey : configKeys) {
            // A null or empty tag passes every key through.
            if (TextUtils.isEmpty(tag)) {
                consumer.accept(configKey);
                continue;
            }
            String[] tags = configKey.tags;
            for (String t : tags) {
                // Example: tags {"sdk","sdk"} with tag "sdk" add the key only once, since break
                // stops after the first match.
                if (TextUtils.equals(t, tag)) {
                    consumer.accept(configKey);
                    break;
                }
            }
        }
    }
}
