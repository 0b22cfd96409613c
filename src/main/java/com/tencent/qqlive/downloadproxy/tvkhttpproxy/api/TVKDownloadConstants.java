/*
 * Platform id and sdtfrom values are read once from the player SDK when the class loads.
 * platformId is the platform string passed to parseIntOrDefault with 10303 as the default.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.api;

import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.utils.DownloadUtils;

/**
 * 类描述：常量集合
 */
public class TVKDownloadConstants {
    //平台ID
    public final static int platformId = DownloadUtils.parseIntOrDefault(TVKSDKMgr.getPlatform(), 10303);
    //sdtfrom值
    public final static String sdtFrom = TVKSDKMgr.getSdtfrom();
    public final static String sdtFromName = TVKSDKMgr.getSdtfrom();
}
