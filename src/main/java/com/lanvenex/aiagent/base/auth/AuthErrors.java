/*
 * Maps numeric auth error codes to English descriptions, returning Unknown for any code not
 * listed. getErrorMessage prefers the mapped text over the caller's message and keeps the caller's
 * message only for unlisted codes. isTokenError singles out -1001 and -1002, the invalid and
 * expired token codes.
 */
package com.lanvenex.aiagent.base.auth;

public class AuthErrors {

    public static String getErrorMessage(int err, String msg) {
        String text = describeError(err);
        // Example: -1002 yields Access Token Expired whatever msg is, while 99999 maps to Unknown
        // and returns msg unchanged, even when it is null.
        if (!"Unknown".equals(text)) {
            msg = text;
        }
        return msg;
    }

    public static boolean isTokenError(int err) {
        switch (err) {
            case -1001:
            case -1002:
                return true;
        }
        return false;
    }


    public static String describeError(int err) {
        switch (err) {
            case 0:
                return "Success";
            case 10101:
                return "Parse Nonce Data Error";
            case 10102:
                return "Parse Auth Data Error";
            case -1002:
                return "Access Token Expired";
            case -1001:
                return "Access Token Invalid";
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
            case 10001:
                return "Init Params Error";
            case 10003:
                return "No Network";
            case 10002:
                return "Init Too Frequent";
        }

        return "Unknown";
    }

}
