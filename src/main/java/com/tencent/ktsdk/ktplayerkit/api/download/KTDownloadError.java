/*
 * Immutable pair of an error-type description and a numeric code, used in download records and
 * status callbacks.
 */
package com.tencent.ktsdk.ktplayerkit.api.download;

public class KTDownloadError {
    // 错误类型描述
    public final String errorTyeDesc;
    // 错误码
    public final int errorCode;

    public KTDownloadError(String errorDesc, int errorCode) {
        this.errorTyeDesc = errorDesc;
        this.errorCode = errorCode;
    }
}
