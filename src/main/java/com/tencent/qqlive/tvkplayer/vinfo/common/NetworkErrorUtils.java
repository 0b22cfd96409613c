/*
 * Maps an IOException from a request that never got an HTTP status to one of four error codes by
 * its type, and formats it as the class's simple name followed by its message.
 */
package com.tencent.qqlive.tvkplayer.vinfo.common;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Error codes of network failures that never got an HTTP status.
 */
public final class NetworkErrorUtils {
    public static final int ERROR_UNKNOWN_HOST = 1401001;
    public static final int ERROR_CONNECT = 1401002;
    public static final int ERROR_TIMEOUT = 1401003;
    public static final int ERROR_IO = 1401004;

    private NetworkErrorUtils() {
    }

    public static int getErrorCode(IOException e) {
        if (e instanceof UnknownHostException) return ERROR_UNKNOWN_HOST;
        if (e instanceof ConnectException) return ERROR_CONNECT;
        // SocketTimeoutException is an InterruptedIOException, so any interrupted I/O counts as a
        // timeout; the checks run in order, and any other type, such as FileNotFoundException,
        // gives ERROR_IO, 1401004.
        if (e instanceof SocketTimeoutException || e instanceof InterruptedIOException) return ERROR_TIMEOUT;
        return ERROR_IO;
    }

    public static String getErrorMessage(IOException e) {
        return e.getClass().getSimpleName() + ": " + e.getMessage();
    }
}
