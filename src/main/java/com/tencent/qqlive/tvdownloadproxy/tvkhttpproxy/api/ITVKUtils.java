package com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.api;

/**
 * App-side values and logging used by the download component. printLog gets the file name and line
 * from the caller as parameters, so they are only as accurate as what the caller passes.
 */
public interface ITVKUtils {

    /**
     * 日志输出
     *
     * @param fileName 输出日志的文件名（一般为类名）
     * @param line     输出日志的行数
     * @param level    日志等级
     * @param tag      标签
     * @param fmt      日志格式文本
     */
    void printLog(String fileName, int line, int level, String tag, String fmt);


    /**
     * 获取 sdtfrom
     */
    String getOnlineSdtfrom();

    /**
     * 获取 staGuid
     */
    String getStaGuid();

    /**
     * 获取 平台
     */
    String getPlatfrom();

    /**
     * 获取 应用版本号
     */
    String getAppVer();

    /**
     * 获取 应用key
     */
    String getAppKey();

    /**
     * 获取 加密传参版本号
     */
    int getEncryptVer();

    /**
     * 获取 域名配置
     */
    String getHostConfig();

    /**
     * 获取 playerVersion
     */
    String getPlayerVersion();


    /**
     * 登录状态 是否登陆
     */
    boolean isAuthorized();

}
