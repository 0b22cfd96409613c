package com.tencent.qqlive.core;

/**
 * Why a request failed: errType tells the kind (see TYPE_*), errCode the HTTP status or network
 * code, bizCode the server's ret code, errMsg and errDetail what there is to say, reqUrl the URL.
 */
public class RespErrorData {
    public static final int TYPE_NETWORK = 1;
    public static final int TYPE_SERVER = 2;
    public static final int TYPE_PARSE = 3;
    public static final int TYPE_CACHE = 4;

    public int errType;
    public int errCode;
    public int bizCode;
    public String errMsg;
    public String errDetail;
    public String reqUrl = "";

    public RespErrorData(int errType, int errCode, int bizCode, String errMsg, String errDetail) {
        this.errType = errType;
        this.errCode = errCode;
        this.bizCode = bizCode;
        this.errMsg = errMsg;
        this.errDetail = errDetail;
    }

    @Override
    public String toString() {
        return "RespErrorData{type=" + errType + ", code=" + errCode + ", bizCode=" + bizCode
                + ", msg='" + errMsg + "'}";
    }
}
