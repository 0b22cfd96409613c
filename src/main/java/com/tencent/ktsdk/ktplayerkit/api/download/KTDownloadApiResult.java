/*
 * Result object for download operations such as startDownload, built only through the two
 * factories.
 */
package com.tencent.ktsdk.ktplayerkit.api.download;

/**
 * 下载操作错误返回类，携带操作状态和错误信息
 * 
 */
public class KTDownloadApiResult {
    public boolean isSuccess;
    public String msg;
    public String detail;

    /**
     * The constructor is private, so callers must use failed or success. success stores an empty
     * msg rather than null.
     */
    private KTDownloadApiResult(boolean status, String msg) {
        isSuccess = status;
        this.msg = msg;
    }

    public static KTDownloadApiResult failed(String msg) {
        return new KTDownloadApiResult(false, msg);
    }

    public static KTDownloadApiResult success() {
        return new KTDownloadApiResult(true, "");
    }

    /**
     * Returns this, so a detail can be chained onto failed(...).
     */
    public KTDownloadApiResult setDetail(String detail) {
        this.detail = detail;

        return this;
    }
}
