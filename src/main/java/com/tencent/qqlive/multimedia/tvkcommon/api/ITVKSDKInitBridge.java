package com.tencent.qqlive.multimedia.tvkcommon.api;

import android.content.Context;

import com.tencent.qqlive.multimedia.TVKSDKMgr;

import java.util.Map;

/**
 * 封装了TVKSDKMgr各个对外接口，当作中转。
 */
public interface ITVKSDKInitBridge {
    /**
     * 设置debug模式
     *
     * @param enable 是否开启debug
     */
    void setDebugEnable(boolean enable);

    /**
     * 获取平台
     */
    String getPlatform();

    /**
     * 获取播放器内核类型
     */
    int getPlayerCoreType();

    /**
     * 获取模块名字
     */
    String getPlayerCoreModuleName();

    /**
     * 获得AD的CHID
     * @return CHID
     */
    String getAdChid();

    /**
     *
     * @param cmdInfoMap  请求参数
     */

    Map<String,String> getRequestParamsMap(Map<String,String> cmdInfoMap );
    /**
     * 设置扩展信息
     *
     * @param key   key
     * @param value value
     */
    void setExtraMapInfo(String key, Object value);

    /**
     * 初始化sdk
     *
     * @param context   上下文
     * @param pullKey   设置Key
     * @param rootPath  存储根路径
     */
    void initSdk(Context context, String pullKey, String rootPath);

    /**
     *
     * @param context 上下文
     * @param pullKey 设置Key
     * @param rootPath 存储根路径
     * @param guid 用户ID
     */
    void initSdkWithGuid(Context context, String pullKey, String rootPath, String guid);

    /**
     * 是否授权成功
     *
     * @return true 表示成功 false表示失败
     */
    boolean isAuthorized();

    /**
     * Get SDK Version
     *
     * @return SDK Version Name
     */
    String getSdkVersion();

    /**
     * Get PlayerCoreVersion Version
     *
     * @return PlayerCoreVersion Version Name
     */
    String getPlayerCoreVersion();

    /**
     * 设置guid
     *
     * @param guid GUID
     */
    void setGuid(String guid);

    /**
     * 设置UPC
     *
     * @param upc UPC
     */
    void setUpc(String upc);

    /**
     * 设置QUA
     *
     * @param qua QUA
     */
    void setQUA(String qua);

    /****
     *
     * 设置host配置，在initSDK()之前调用
     */
    void setHostConfigBeforeInitSDK(String config);

    /****
     *
     * 设置sdk配置
     */
    void setSdkConfig(String config);

    /**
     * 设置网络工具通知
     */
    void setNetWorkUtilsListener(TVKSDKMgr.NetworkUtilsListener listener);

    /**
     * Listener types are nested in TVKSDKMgr, so implementations of this bridge depend on that
     * class.
     */
    void setOnLogListener(TVKSDKMgr.SdkLogListener listener);

    /**
     * Log reporting has its own listener type, separate from the one passed to setOnLogListener.
     */
    void setOnLogReportListener(TVKSDKMgr.SdkLogReportListener logReportListener);
}
