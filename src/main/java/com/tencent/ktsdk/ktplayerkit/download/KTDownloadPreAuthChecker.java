/*
 * Carries the download parameter and the pass or fail result used by
 * DownloadTaskManager.startDownload. The pre-auth logic itself runs in that method, which reads
 * param and builds PreAuthResult.
 */
package com.tencent.ktsdk.ktplayerkit.download;

import com.tencent.ktsdk.ktplayerkit.api.download.IKTDownloadParam;

public final class KTDownloadPreAuthChecker {

    /**
     * Package-private and non-final; startDownload logs under this tag.
     */
    static String TAG = "KTPlayer-DL[KTDownloadPreAuthChecker]";

    public static final class PreAuthResult {

        public final boolean passed;
        /**
         * Empty when passed; on failure it holds the VIP and playable flag values.
         */
        public final String message;

        PreAuthResult(boolean passed, String message) {
            this.passed = passed;
            this.message = message;
        }
    }

    final IKTDownloadParam param;

    public KTDownloadPreAuthChecker(IKTDownloadParam param) {
        this.param = param;
    }
}
