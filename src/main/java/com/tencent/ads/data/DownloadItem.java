package com.tencent.ads.data;

/**
 * The app download an ad offers.
 */
public class DownloadItem {
    public String packageName;
    public String appName;
    public String downloadUrl;
    public boolean autoDownload;
    public boolean autoInstall;
}
