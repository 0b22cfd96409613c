package com.tencent.qqlivetv.modules.ott.network;

/**
 * What a failed request reports to its ITVResponse: the network or HTTP code, the server's
 * business code (ret), a message and details.
 */
public class TVRespErrorData {
    public int errCode;
    public int bizCode;
    public String errMsg;
    public String errDetail;

    public TVRespErrorData(int errCode, int bizCode, String errMsg, String errDetail) {
        this.errCode = errCode;
        this.bizCode = bizCode;
        this.errMsg = errMsg;
        this.errDetail = errDetail;
    }

    @Override
    public String toString() {
        return "TVRespErrorData{errCode=" + errCode + ", bizCode=" + bizCode + ", errMsg='" + errMsg
                + "', errDetail='" + errDetail + "'}";
    }
}
