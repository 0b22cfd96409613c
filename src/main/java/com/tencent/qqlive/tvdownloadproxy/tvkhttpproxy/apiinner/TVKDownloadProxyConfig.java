/*
 * Process-wide singleton, created lazily under a lock, that holds whether the download proxy
 * should work through a separate service.
 */
package com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.apiinner;

public class TVKDownloadProxyConfig {
    /**
     * Starts as true, so the service path is used unless setUseService(false) is called.
     */
    private boolean mIsUseService = true;
    private static TVKDownloadProxyConfig mClientInfo;

    private  TVKDownloadProxyConfig(){

    }

    public static synchronized TVKDownloadProxyConfig getInstance(){
        if(mClientInfo == null){
            mClientInfo = new TVKDownloadProxyConfig();
        }

        return mClientInfo;
    }

    public void setServerConfig(String serverConfig) {}

    public boolean getIsUseService(){
        return mIsUseService;
    }

    public void setUseService(boolean isUseService){
        mIsUseService = isUseService;
    }



}
