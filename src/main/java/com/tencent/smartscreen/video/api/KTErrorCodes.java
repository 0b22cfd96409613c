/*
 * Maps an error code to fixed English text: 0 gives Success, 1000 gives Auth Error, and any other
 * code gives Unknown.
 */
package com.tencent.smartscreen.video.api;

public class KTErrorCodes {
    private static final int SUCCESS = 0;
    private static final int ERROR_AUTH = 1000;

    // 获取错误信息
    public static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case SUCCESS:
                return "Success";
            case ERROR_AUTH:
                return "Auth Error";

            default:
                return "Unknown";
        }
    }
}
