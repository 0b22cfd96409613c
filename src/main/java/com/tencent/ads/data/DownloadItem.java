package com.tencent.ads.data;

/**
 * The app download an ad offers.
 */
public class DownloadItem {
    /** 1: the host's generic download flow; 2: open the installed app or download it. */
    public int type;
    public int actionType;
    /** 2: an app offered through the video app's own download. */
    public int downloadType;
    public String oid;
    public int versionCode;
    public String md5;
    public String logo;
    public android.graphics.Bitmap extraParams;
    public String packageName;
    public String appName;
    public String downloadUrl;
    public boolean autoDownload;
    public boolean autoInstall;
}
