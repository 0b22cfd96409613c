/*
 * Plain result of parseResponse, with package-visible fields that the device-id code reads
 * directly.
 */
package com.tencent.qqlivetv.base.tvid.tvdevid;

public class TvDevIdResponse {
    String appDevId = "";
    String commDevId = "";
    String commDevIdSeq = "";
    int updateFlag;
    int heartIntervalSec;
    /**
     * Stays -1 unless parseResponse actually parses a JSON object, so -1 marks an empty or
     * unparsable reply.
     */
    int returnCode = -1;
    String errMsg = "";

    /**
     * Repeats the field initializers; returnCode is not set here and keeps its -1 default.
     */
    public TvDevIdResponse(){
        appDevId = "";
        commDevId = "";
        commDevIdSeq = "";
        updateFlag = 0;
        heartIntervalSec = 0; // 心跳上报的间隔时间，单位为秒
    }

    @Override
    public String toString() {
        return "TvDevIdResp{" +
                "ret=" + returnCode +
                ", err_msg='" + errMsg + '\'' +
                ", app_devid='" + appDevId + '\'' +
                ", comm_devid='" + commDevId + '\'' +
                ", comm_devid_seq='" + commDevIdSeq + '\'' +
                ", update_flag=" + updateFlag +
                ", heart_interval_sec=" + heartIntervalSec +
                '}';
    }
}
