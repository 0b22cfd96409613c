package com.lanvenex.tvagent.util.report;

/**
 * 身份信息提供
 */
public interface IdentityProvider {
    /**
     * 获取GUID
     */
    String getDtGuid();

    /**
     * 获取STARTTYPE
     */
    String getDtStartType();

    /**
     * 获取model
     */
    String getModel();

    /**
     * 获取Android ID
     */
    String getAndroidId();

    /**
     * 获取QIMEI
     */
    String getQimei();
}
