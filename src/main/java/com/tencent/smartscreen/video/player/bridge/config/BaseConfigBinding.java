/*
 * Keeps player config items in step with a local config store: readFromLocal copies each stored
 * value into the item for that key, then registers a listener so that later add, change and remove
 * events from the store update the same items. Subclasses supply the store through four hooks:
 * hasLocalKey, getLocalInt, getLocalString and registerListener. Conversion depends on the item's
 * generic type, and only String and Integer items are handled. A removal resets the item. A value
 * that can't be converted to the item's type is logged and the item is left as it was.
 */
package com.tencent.smartscreen.video.player.bridge.config;

import com.tencent.ktsdk.ktplayerkit.base.config.ConfigItem;
import com.tencent.qqlivetv.base.config.ConfigListener;
import com.tencent.qqlivetv.base.log.KTLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置项 binding 基础类
 * 用于统一管理配置项变更的通知
 */
public abstract class BaseConfigBinding {
    /**
     * The empty map is replaced by the constructor, which keeps the caller's map reference rather
     * than a copy, so the registry and this binding share one map.
     */
    private Map<String, ConfigItem> configItems = new HashMap<>();

    public BaseConfigBinding(Map<String, ConfigItem> items) {
        this.configItems = items;
    }

    /**
     * Events for keys that are not in the map are ignored, because get returns null and
     * updateConfigItem returns at once. Store failures are not acted on.
     */
    private final ConfigListener configListener = new ConfigListener() {
        @Override
        public void onConfigFailed() {
        }

        @Override
        public void onConfigRemoved(String key) {
            updateConfigItem(configItems.get(key), null);
        }

        @Override
        public void onConfigChanged(String key, Object value) {
            updateConfigItem(configItems.get(key), value);
        }

        @Override
        public void onConfigAdded(String key, Object value) {
            updateConfigItem(configItems.get(key), value);
        }
    };

    /**
     * A null value, which comes from a removal, resets the item. Otherwise the value is converted
     * to the item's type. For example, an Integer item given "42" gets 42. Given "abc",
     * parseInteger returns null, so the mismatch is logged and the item keeps its old value. A
     * String item given the Integer 5 gets "5".
     */
    private static void updateConfigItem(ConfigItem configItem, Object value) {
        if (configItem == null) {
            return;
        }

        KTLog.i("KTPlayer-Cfg[BaseConfigBinding]", "updateConfigItem configItem = " + configItem + " ; value = " + value);

        if (value == null) {
            configItem.reset();
            return;
        }

        Object resultValue = null;
        if (configItem.isGenericTypeOf(String.class)) {
            resultValue = toStringOrNull(value);
        } else if (configItem.isGenericTypeOf(Integer.class)) {
            resultValue = parseInteger(value);
        }

        if (resultValue != null) {
            configItem.setValue(resultValue);
        } else {
            KTLog.e("KTPlayer-Cfg[BaseConfigBinding]", "updateConfigItem but type not match! configItem = " + configItem + " ; value = " + value);
        }
    }


    public void readFromLocal() {
        KTLog.i("KTPlayer-Cfg[BaseConfigBinding]", "read from local begin " + this);
        for (Map.Entry<String, ConfigItem> entry : configItems.entrySet()) {
            String key = entry.getKey();
            ConfigItem value = entry.getValue();
            // Keys that are missing from the store are skipped, so those items keep their current
            // or default value.
            if (!hasLocalKey(key)) {
                continue;
            }

            // Items that are neither String nor Integer are not touched by the initial read.
            if (value.isGenericTypeOf(String.class)) {
                value.setValue(getLocalString(key));
            } else if (value.isGenericTypeOf(Integer.class)) {
                value.setValue(getLocalInt(key));
            }
        }

        KTLog.i("KTPlayer-Cfg[BaseConfigBinding]", "read from local end " + this);

        // The listener is registered only after every item has been read, so store events are
        // applied on top of the values that were just loaded.
        registerListener(configListener);
    }

    protected abstract boolean hasLocalKey(String key);

    protected abstract Integer getLocalInt(String key);

    protected abstract String getLocalString(String key);

    protected abstract void registerListener(ConfigListener configListener);

    /**
     * An Integer is returned as it is, and a String is parsed. For example, "12" gives 12, while
     * "1.5" or any other type gives null.
     */
    protected static Integer parseInteger(Object value) {
        if (value instanceof Integer) {
            return (Integer) value;
        }

        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException ignore) {
            }
        }

        return null;
    }

    /**
     * Only Integer and String values become text, for example 7 becomes "7". Any other type gives
     * null, which the caller reports as a type mismatch.
     */
    private static String toStringOrNull(Object value) {
        return value instanceof Integer || value instanceof String ? String.valueOf(value) : null;
    }
}
