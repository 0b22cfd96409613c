/*
 * Singleton that hands global config changes to one observer per key. Creating the instance
 * registers it as a global config listener with the data dependence. add and remove edit a
 * key-to-observer map. The add, update and remove callbacks look up the key and call
 * onConfigChange, and a removal is passed on as null.
 */
package com.tencent.ktsdk.ktplayerkit.base.config;

import com.tencent.ktsdk.ktplayerkit.base.dependence.IDataProvider;
import com.tencent.ktsdk.ktplayerkit.base.dependence.SdkDependence;

import java.util.HashMap;

/**
 * 全局配置变化分发
 *
 * 子模块通过 {@link #add(String, ConfigObserver)} 订阅某个配置 key，
 * 配置新增、更新或移除时回调对应的 {@link ConfigObserver#onConfigChange(Object)}。
 */
public class GlobalConfigObserver implements IDataProvider.CfgChangeListener{


    /**
     * Request failures are ignored, so observers are not told about them.
     */
    @Override
    public void onConfigRequestFail() {

    }

    @Override
    public void onConfigAdd(@GlobalConfig String key, Object config) {
        // Keys with no registered observer are skipped without error.
        ConfigObserver configObserver = observersMapping.get(key);
        if (configObserver != null) {
            configObserver.onConfigChange(config);
        }
    }

    @Override
    public void onConfigRemove(@GlobalConfig String key) {
        ConfigObserver configObserver = observersMapping.get(key);
        if (configObserver != null) {
            // Removal is signalled as a null config, so each observer must accept null.
            configObserver.onConfigChange(null);
        }
    }

    @Override
    public void onConfigUpdate(@GlobalConfig String key, Object config) {
        ConfigObserver configObserver = observersMapping.get(key);
        if (configObserver != null) {
            configObserver.onConfigChange(config);
        }
    }

    /**
     * 子模块订阅自己关心的配置需要实现该接口
     */
    public interface ConfigObserver {

        /**
         * Gets the new config object, or null when the key was removed.
         */
        void onConfigChange(Object config);
    }

    /**
     * Eager creation means the constructor, and with it the listener registration, runs when this
     * class is initialized.
     */
    private static final GlobalConfigObserver instance = new GlobalConfigObserver();

    private final HashMap<String, ConfigObserver> observersMapping = new HashMap<>();

    private GlobalConfigObserver() {
        SdkDependence.data().registerGlobalConfigListener(this);
    }


    public static GlobalConfigObserver getInstance() {
        return instance;
    }

    public void add(@GlobalConfig String key, ConfigObserver observer) {
        // The map keeps only one observer per key, so a second add for the same key replaces the
        // first.
        this.observersMapping.put(key, observer);
    }

    public void remove(@GlobalConfig String key) {
        this.observersMapping.remove(key);
    }
}
