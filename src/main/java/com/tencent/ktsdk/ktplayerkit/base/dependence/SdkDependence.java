/*
 * Static registry for host-supplied dependences. inject copies each one out of an
 * IPlayerKitDependenceList into static fields, and the accessors hand them to the rest of the SDK.
 * Every accessor returns null until inject runs, and a later inject replaces all of them.
 */
package com.tencent.ktsdk.ktplayerkit.base.dependence;

public class SdkDependence {

    private static final String TAG = "SdkDependence";
    private static ILog log;
    private static IAccount account;
    private static IReport report;
    private static IQrCode qrCode;
    private static IExecutor executor;
    private static ISdkConfig sdkConfig;
    private static IP2pMemCalculator p2pMemCalculator;
    private static IHostConfig hostConfig;
    private static INetWorkConfig netWorkConfig;
    private static IPrivacyConfig privacyConfig;
    private static IDataProvider dataProvider;

    /**
     * getLog must return a non-null ILog, because the summary is logged through log() right after
     * the fields are set. The data provider may be null, since the list's default getDataProvider
     * returns null.
     */
    public static void inject(IPlayerKitDependenceList configList){
        log = configList.getLog();
        account = configList.getAccount();
        report = configList.getReport();
        qrCode = configList.getQrCode();
        executor = configList.getExecutor();
        sdkConfig = configList.getSdkConfig();
        hostConfig = configList.getHostConfig();
        p2pMemCalculator = configList.getP2pMemCalculator();
        netWorkConfig = configList.getNetWorkConfig();
        privacyConfig = configList.getPrivacyConfig();
        dataProvider = configList.getDataProvider();
        log().d(TAG, "inject finish" + dump());
    }

    /**
     * Each accessor returns whatever the last inject stored, or null if the host supplied none.
     */
    public static ILog log(){
        return log;
    }

    public static IAccount account(){
        return account;
    }

    public static IReport report(){
        return report;
    }

    public static IQrCode qrCode(){
        return qrCode;
    }

    public static IExecutor executor(){
        return executor;
    }

    public static ISdkConfig config(){
        return sdkConfig;
    }

    public static IP2pMemCalculator p2pMem(){
        return p2pMemCalculator;
    }

    public static IHostConfig host() {
        return hostConfig;
    }

    public static INetWorkConfig netWorkConfig() {
        return netWorkConfig;
    }

    public static IPrivacyConfig privacyConfig() {
        return privacyConfig;
    }

    public static IDataProvider data() {
        return dataProvider;
    }

    /**
     * Joins "name = class;" entries for ten dependences. The data provider is not among them.
     */
    private static String dump(){
        return getDependenceInfo("log", log) +
                getDependenceInfo("account", account) +
                getDependenceInfo("report", report) +
                getDependenceInfo("qrCode", qrCode) +
                getDependenceInfo("executor", executor) +
                getDependenceInfo("sdkConfig", sdkConfig) +
                getDependenceInfo("hostConfig", hostConfig) +
                getDependenceInfo("p2pMemCalculator", p2pMemCalculator) +
                getDependenceInfo("netWorkConfig", netWorkConfig) +
                getDependenceInfo("privacyConfig", privacyConfig);
    }

    /**
     * A null dependence prints as null, for example "account = null;".
     */
    private static String getDependenceInfo(String dependenceName, IBaseDependence dependence){
        return dependenceName + " = " + (dependence != null ? dependence.getClass().getName() : "null") + ";";
    }

}
