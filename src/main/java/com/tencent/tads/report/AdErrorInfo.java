/*
 * Pairs numeric ad error codes with short English messages, and carries one chosen code and
 * message in a small value object that exposes only getters. The codes in the 400s concern reading
 * and checking config, and the codes from 900 concern why an ad is not shown. Codes 940 to 999
 * have no messages here. Every constant is a compile-time constant, so code compiled against one
 * keeps the old number until it is rebuilt.
 */
package com.tencent.tads.report;

/**
 * 错误信息ErrorCode和ErrorMsg对应关系
 *
 */
public class AdErrorInfo {
    // ********4xx************
    public static final int ERROR_MD5_MISMATCH_CODE = 401;
    public static final String ERROR_MD5_MISMATCH_MSG = "md5 does not match.";

    public static final int ERROR_XML_PARSE_CODE = 402;
    public static final String ERROR_XML_PARSE_MSG = "parse xml document failed!";

    public static final int ERROR_CONFIG_TIMEOUT_CODE = 403;
    public static final String ERROR_CONFIG_TIMEOUT_MSG = "timeout for read config file from server.";

    // ********9xx*************
    public static final int ERROR_NO_AD_LOC_CODE = 900;
    public static final String ERROR_NO_AD_LOC_MSG = "no ad loc";

    public static final int ERROR_NO_OID_CODE = 901;
    public static final String ERROR_NO_OID_MSG = "no oid arrays";

    @Deprecated
    public static final int ERROR_EMPTY_ORDER_CODE = 902;
    @Deprecated
    public static final String ERROR_EMPTY_ORDER_MSG = "empty order";

    public static final int ERROR_FREQ_LIMIT_CODE = 903;
    public static final String ERROR_FREQ_LIMIT_MSG = "freq limit";

    public static final int ERROR_NO_SPLASH_IMAGE_CODE = 904;
    public static final String ERROR_NO_SPLASH_IMAGE_MSG = "splash no image file";

    @Deprecated
    public static final int ERROR_PV_ONLY_CODE = 905;
    @Deprecated
    public static final String ERROR_PV_ONLY_MSG = "only pv, not exposure";

    @Deprecated
    public static final int ERROR_EXPOSURE_NO_FODDER_CODE = 906;
    @Deprecated
    public static final String ERROR_EXPOSURE_NO_FODDER_MSG = "exposure without fodder";

    public static final int ERROR_AD_CLOSED_CODE = 907;
    public static final String ERROR_AD_CLOSED_MSG = "ad is closed";

    public static final int ERROR_USER_DISLIKE_CODE = 908;
    public static final String ERROR_USER_DISLIKE_MSG = "user dislike resource";

    public static final int ERROR_LVIEW_REQUEST_CODE = 909;
    public static final String ERROR_LVIEW_REQUEST_MSG = "lview request failed";

    public static final int ERROR_LVIEW_PARSE_CODE = 910;
    public static final String ERROR_LVIEW_PARSE_MSG = "lview parse failed";

    public static final int ERROR_CONTENT_CONTROL_CODE = 911;
    public static final String ERROR_CONTENT_CONTROL_MSG = "no ad due to content control";

    public static final int ERROR_NO_PLACEHOLDER_CODE = 912;
    public static final String ERROR_NO_PLACEHOLDER_MSG = "no ad-placeholder on page";

    public static final int ERROR_INCORRECT_DATE_CODE = 913;
    public static final String ERROR_INCORRECT_DATE_MSG = "no ad due to incorrect date";

    // ********9XX*************
    public static final int ERROR_CODE_940 = 940;
    public static final int ERROR_CODE_941 = 941;
    public static final int ERROR_CODE_942 = 942;

    public static final int ERROR_CODE_950 = 950;
    public static final int ERROR_CODE_951 = 951;
    public static final int ERROR_CODE_952 = 952;
    public static final int ERROR_CODE_953 = 953;
    public static final int ERROR_CODE_954 = 954;
    public static final int ERROR_CODE_955 = 955;
    public static final int ERROR_CODE_956 = 956;

    public static final int ERROR_CODE_960 = 960;
    public static final int ERROR_CODE_961 = 961;
    public static final int ERROR_CODE_962 = 962;
    public static final int ERROR_CODE_963 = 963;
    public static final int ERROR_CODE_964 = 964;
    public static final int ERROR_CODE_965 = 965;

    public static final int ERROR_CODE_997 = 997;
    public static final int ERROR_CODE_998 = 998;
    public static final int ERROR_CODE_999 = 999;

    /**
     * With the no-argument constructor the object reports code 0 and an empty message, and 0
     * matches none of the constants above.
     */
    private int errorCode = 0;
    private String errorMessage = "";

    public AdErrorInfo() {
    }

    /**
     * The message is stored exactly as passed, so a null msg comes back as null rather than the
     * empty default. Code and message are not checked against each other: new
     * AdErrorInfo(ERROR_FREQ_LIMIT_CODE, ERROR_NO_OID_MSG) is accepted as is.
     */
    public AdErrorInfo(int error_code, String msg) {
        this.errorCode = error_code;
        this.errorMessage = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
