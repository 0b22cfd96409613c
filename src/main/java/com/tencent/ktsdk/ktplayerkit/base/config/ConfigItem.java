/*
 * A typed configuration value that starts at its default, can be replaced or reset, and notifies
 * registered listeners when a replacement actually changes it. PlayerKitConfigs.init fills in the
 * key and type argument through setMetaInfo; until then key() returns null and isGenericTypeOf
 * returns false.
 */
package com.tencent.ktsdk.ktplayerkit.base.config;

import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @brief SDK 内部配置项
 */

public class ConfigItem<T> {
    private static String TAG = "KTPlayer-Cfg[ConfigItem]";

    private T value = null;
    final private T defaultValue;
    private String key;
    private Type genericType;
    /**
     * Created on first registration; while it is null, onConfigValueUpdated returns at once.
     */
    private List<IConfigUpdateListener<T>> listeners = null;

    public ConfigItem(T defaultValue) {
        this.defaultValue = defaultValue;
        value = defaultValue;
    }

    public T get() {
        return value;
    }

    /**
     * genericType is the item's type argument, e.g. Integer.class for ConfigItem<Integer>, so
     * isGenericTypeOf(Integer.class) is true and isGenericTypeOf(String.class) is false.
     */
    public boolean isGenericTypeOf(Class clazz) {
        if (genericType != null) {
            return genericType.equals(clazz);
        }
        return false;
    }

    public String key() {
        return key;
    }

    /**
     * Listener callbacks run while the item's lock is held. Nothing fires when both values are
     * null or oldValue.equals(newValue): setting "1" over "1" is silent, while null to "1" or "1"
     * to null notifies.
     */
    public synchronized void onConfigValueUpdated(T oldValue, T newValue) {
        if (listeners == null) {
            return;
        }
        if (oldValue == null && newValue == null) {
            return;
        } else if (oldValue != null && oldValue.equals(newValue)) {
            return;
        }
        for (IConfigUpdateListener<T> item : listeners) {
            item.onUpdated(oldValue, newValue);
        }
    }

    public synchronized void registerConfigUpdateListener(IConfigUpdateListener<T> listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void reset() {
        setValue(defaultValue);
    }

    public void setMetaInfo(String key, Type type) {
        this.key = key;
        this.genericType = type;
    }

    /**
     * Captures the old value before overwriting, so that onConfigValueUpdated can compare the two
     * values and pass both to listeners.
     */
    public void setValue(final T value) {
        KTPlayerLog.i(TAG, "setValue : key =  " + key + " ; value = '" + this.value + "' -> '" + value + "'");
        final T oldValue = this.value;
        this.value = value;
        onConfigValueUpdated(oldValue, value);
    }

    @Override
    public String toString() {
        return "ConfigItem{" +
                "value=" + value +
                ", defaultValue=" + defaultValue +
                ", key='" + key + '\'' +
                ", genericType=" + genericType +
                '}';
    }

    public synchronized void unregisterConfigUpdateListener(IConfigUpdateListener<T> listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }
}
