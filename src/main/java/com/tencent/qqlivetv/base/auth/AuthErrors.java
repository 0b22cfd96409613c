/*
 * Maps auth result codes to fixed English messages for listener callbacks. AuthManager raises
 * 10001–10102 itself and passes other codes through from responses.
 */
package com.tencent.qqlivetv.base.auth;

public class AuthErrors {
    public static String getMessageOrDefault(int code, String defaultMsg) {
        String errMsg = getMessage(code);
        // For example, (12003, x) gives "Params Nonce Invalid", while 99 falls through to
        // "Unknown" and returns x.
        return "Unknown".equals(errMsg) ? defaultMsg : errMsg;
    }

    public static String getMessage(int code) {
        switch (code) {
            case 0:
                return "Success";
            case 10001:
                return "Init Params Error";
            case 10002:
                return "Init Too Frequent";
            case 10003:
                return "No Network";
            case 10101:
                return "Parse Nonce Data Error";
            case 10102:
                return "Parse Auth Data Error";
            case 12001:
                return "Request Params Error";
            case 12002:
                return "Params Signature Invalid";
            case 12003:
                return "Params Nonce Invalid";
            case 12004:
                return "Params Timestamp Invalid";
            case 12005:
                return "Server Generate Token Error";
            case -1001:
                return "Access Token Invalid";
            case -1002:
                return "Access Token Expired";
        }
        return "Unknown";
    }
}
