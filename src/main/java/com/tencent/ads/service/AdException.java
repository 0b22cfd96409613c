package com.tencent.ads.service;

import com.tencent.ads.view.ErrorCode;

/** A failure of the ad flow, carrying its error code. */
public class AdException extends RuntimeException {
    private final ErrorCode errorCode;

    public AdException(ErrorCode errorCode) {
        super(String.valueOf(errorCode));
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
