// Stand-in for the AdCore SDK's shared config (outside code, not served): holds what the ad code
// sets and hands it back.
package com.tencent.adcore.service;

import com.tencent.adcore.view.AdCoreServiceHandler;

public class AdCoreConfig {
    private static final AdCoreConfig INSTANCE = new AdCoreConfig();

    private String channel = "";
    private int openLandingPageWay = 1;
    private AdCoreServiceHandler adServiceHandler;
    private String assetsPath;
    private boolean forGoogle;
    private boolean showAdLog;
    private boolean useMma = true;

    public static AdCoreConfig getInstance() {
        return INSTANCE;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getOpenLandingPageWay() {
        return openLandingPageWay;
    }

    public void setOpenLandingPageWay(int openLandingPageWay) {
        this.openLandingPageWay = openLandingPageWay;
    }

    public void setAdServiceHandler(AdCoreServiceHandler handler) {
        this.adServiceHandler = handler;
    }

    public String getAssetsPath() {
        return assetsPath;
    }

    public void setAssetsPath(String assetsPath) {
        this.assetsPath = assetsPath;
    }

    public boolean isForGoogle() {
        return forGoogle;
    }

    public void setIsForGoogle(boolean forGoogle) {
        this.forGoogle = forGoogle;
    }

    public boolean isShowAdLog() {
        return showAdLog;
    }

    public void setShowAdLog(boolean showAdLog) {
        this.showAdLog = showAdLog;
    }

    public boolean isUseMma() {
        return useMma;
    }

    public void setUseMma(boolean useMma) {
        this.useMma = useMma;
    }

    public boolean isSdkReportEnabled() {
        return true;
    }
}
