/*
 * Pairs an internal download error code with its text and turns both into the public
 * KTDownloadError; the text is looked up once, at construction, in the shared ErrorMessages table.
 */
package com.tencent.ktsdk.ktplayerkit.download.error;

import com.tencent.ktsdk.ktplayerkit.api.download.KTDownloadError;

public final class DownloadErrorWrapper {
    private final int errorCode;
    private final String errorMessage;

    /**
     * 构造方法。
     * @param errorCode 内部错误。
     */
    public DownloadErrorWrapper(int errorCode) {
        this.errorCode = errorCode;
        final String message = ErrorMessages.getInstance().getMessage(errorCode);
        // Unknown codes, including any below 1000000, get an empty message rather than null.
        this.errorMessage = (message != null ? message : "");
    }

    public final KTDownloadError toKTDownloadError() {
        return new KTDownloadError(this.errorMessage, this.errorCode);
    }
}
