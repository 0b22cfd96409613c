/*
 * Describes one download task for IKTDownloadTaskManager: identifiers, charge and DRM flags,
 * format, pre-auth token, record type and extra request parameters.
 */
package com.tencent.ktsdk.ktplayerkit.api.download;

import com.tencent.ktsdk.ktplayerkit.api.download.inner.IKTDownloadPreAuthToken;

import java.util.Map;

public interface IKTDownloadParam {


    /**
     * These are the codes getRecordType returns. They differ by one bit: 0x01 is normal and 0x02
     * is preparation.
     */
    int RECORD_TYPE_PREPARATION = 0x02;
    int RECORD_TYPE_NORMAL = 0x01;


    /**
     * 获取点播视频的global id 或者直播的vid
     */
    public String getGlobalId();

    /**
     * 是否付费视频
     */
    public boolean isCharge();

    /**
     * 是否DRM视频
     */
    public boolean isDrm();


    /**
     * 获取清晰度格式的播放参数
     *
     * @return 清晰度格式播放参数
     */
    public String getFormat();

    /**
     * 获取点播视频的点播id
     */
    public String getVid();


    public IKTDownloadPreAuthToken getPreAuthToken();


    /**
     * @see #RECORD_TYPE_NORMAL 通常下载
     * @see #RECORD_TYPE_PREPARATION 预处理下载
     */
    public int getRecordType();


    /**
     * 获取请求用到的扩展字段
     */
    Map<String, String> getRequestExtParamMap();

}
