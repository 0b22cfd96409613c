package com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner;

/**
 * Whether downloads and offline play go through the bound play service (another process) or run in
 * this one.
 */
public class InnerDownloadConfig {
    private static final InnerDownloadConfig INSTANCE = new InnerDownloadConfig();
    private volatile boolean useService;

    public static InnerDownloadConfig getInstance() {
        return INSTANCE;
    }

    public boolean isUseService() {
        return useService;
    }

    public void setUseService(boolean useService) {
        this.useService = useService;
    }
}
