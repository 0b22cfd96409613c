package com.tencent.qqlivetv.base.log.upload.log;

/**
 * What a log upload collects and where: the app's identity and the log files and folders to zip.
 */
public class LogUploadParams {
    public boolean isManual;
    public String uuid;
    public String appVersion;
    public String packageName;
    public String channelId;
    public String debugTag;
    public String deviceModel;
    public String zipDir;
    public String mainLogPath;
    public String subLogPath;
    public boolean useSubLog;
    public String controlLogPath;
    public String crashLogDir;
    public String logcatDir;
    public String playStatsPath;
    public String customDir;
}
