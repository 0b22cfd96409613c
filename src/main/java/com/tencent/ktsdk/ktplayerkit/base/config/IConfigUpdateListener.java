/*
 * Callback a ConfigItem invokes when its value changes, with the old and new values.
 */
package com.tencent.ktsdk.ktplayerkit.base.config;

/**
 * @brief 配置项变化接口
 */

public interface IConfigUpdateListener<T> {
    void onUpdated(T oldValue, T newValue);
}
