package com.tencent.qqlivetv.base.log.upload.log;

/**
 * Why a log upload was made; its fields go into the upload URL.
 */
public class ErrorInfo {
    public int errCode;
    public String error = "";
    public int logType;

    @Override
    public String toString() {
        return "ErrorInfo{errCode=" + errCode + ", error=" + error + ", logType=" + logType + "}";
    }
}
