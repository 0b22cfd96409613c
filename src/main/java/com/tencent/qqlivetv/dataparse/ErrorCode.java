/*
 * Integer codes naming network failures: timeout, unknown host and server connection.
 */
package com.tencent.qqlivetv.dataparse;

public class ErrorCode {
    public static final int TIMEOUT_ERROR = 2;
    public static final int UN_KNOW_HOST_ERROR = 5;
    public static final int CONNECT_SERVER_ERROR = 7;
}
