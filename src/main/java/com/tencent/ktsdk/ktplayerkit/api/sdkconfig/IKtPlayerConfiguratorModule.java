/*
 * Takes host config lists before player init, and single key-value user settings.
 */
package com.tencent.ktsdk.ktplayerkit.api.sdkconfig;

public interface IKtPlayerConfiguratorModule {

    void addPlayerHostConfigBeforePlayerInit(String configList);

    void setUserConfig(String key, String metaValue);
}
