package com.tencent.ktsdk.ktplayerkit.base.dependence;

/*
 * 用于存储依赖
 */
public interface IPlayerKitDependenceList {

    /**
     * Each getter is read once by SdkDependence.inject, so values returned later are not seen.
     */
    ILog getLog();

    IAccount getAccount();

    IExecutor getExecutor();

    IReport getReport();

    IQrCode getQrCode();

    ISdkConfig getSdkConfig();

    IP2pMemCalculator getP2pMemCalculator();

    IHostConfig getHostConfig();

    INetWorkConfig getNetWorkConfig();

    IPrivacyConfig getPrivacyConfig();

    /**
     * The server's global and device config; a host without one leaves it null.
     */
    default IDataProvider getDataProvider() {
        return null;
    }
}
