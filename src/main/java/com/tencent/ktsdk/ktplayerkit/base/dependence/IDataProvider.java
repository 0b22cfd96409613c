package com.tencent.ktsdk.ktplayerkit.base.dependence;

import androidx.annotation.Keep;

public interface IDataProvider extends IBaseDependence {
    /**
     * The overload is picked by the type of defaultValue, which is returned when the key is
     * absent.
     */
    int getDeviceFunction(String key, int defaultValue);

    String getDeviceFunction(String key, String defaultValue);

    int getGlobalConfigCommon(String key, int defaultValue);

    String getGlobalConfigCommon(String key, String defaultValue);

    <T> T getGlobalConfigObject(Class<T> classType, T defaultValue);

    /**
     * Add a listener for device config changes
     *
     * @param cfgChangeListener listener notified on config changes
     */
    void registerDeviceConfigListener(CfgChangeListener cfgChangeListener);

    /**
     * Same as the device listener, but for global config keys.
     */
    void registerGlobalConfigListener(CfgChangeListener cfgChangeListener);


    /**
     * Remove a previously added device config listener
     *
     * @param cfgChangeListener listener to remove
     */
    void unRegisterDeviceConfigListener(CfgChangeListener cfgChangeListener);

    /**
     * Pairs with registerGlobalConfigListener.
     */
    void unRegisterGlobalConfigListener(CfgChangeListener cfgChangeListener);



    /**
     * Config change listener
     */
    @Keep
    interface CfgChangeListener {
        void onConfigRequestFail();
        void onConfigAdd(String key, Object config);
        /**
         * A removal carries no config, unlike add and update.
         */
        void onConfigRemove(String key);
        void onConfigUpdate(String key, Object config);
    }
}
