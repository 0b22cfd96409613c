package com.lanvenex.tvagent.app;

import org.json.JSONObject;

/**
 * 应用信息提供者
 */
public interface AppInfoProvider {
    /**
     * 获取appId
     * @return appId
     */
    String getAppId();

    /**
     * 获取appKey
     * @return appKey
     */
    String getAppKey();
    /**
     * 获取userId
     * @return userId
     */
    String getUserId();

    /**
     * 获取网络类型
     */
    int getNetType();

    /**
     * 获取操作系统版本
     * @return 版本字符串
     */
    String getOsVersion();

    /**
     * 获取扩展信息
     */
    JSONObject getExtras();

    /**
     * 获取设备型号
     * @return 型号字符串
     */
    String getModel();

}
