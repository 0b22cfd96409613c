/*
 * Converts errors between Volley's VolleyError family and the module's TVNetError family,
 * rebuilding any attached HTTP response in the other side's response type. The reverse direction
 * handles only TVParseError. The forward direction walks an instanceof chain in which the first
 * matching branch wins. Null input, or input that matches no branch, yields null, and both methods
 * are static and keep no state.
 */
package com.tencent.qqlivetv.modules.ott.network;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;

class ErrorParser {

    /**
     * Returns a Volley ParseError only for a TVParseError, built from the converted response if
     * there is one, else from the cause; any other error type, or a parse error with neither
     * response nor cause, gives null.
     */
    public static ParseError parse(TVNetError error) {
        ParseError tempObject = null;
        if (error != null) {
            TVNetworkResponse tvNetworkResponse = error.networkResponse;
            NetworkResponse networkResponse = null;
            if (tvNetworkResponse != null) {
                // Volley keeps a single network time, so the two TV timings are summed, e.g.
                // connect 120 ms plus transfer 80 ms becomes 200 ms.
                networkResponse = new NetworkResponse(tvNetworkResponse.statusCode, tvNetworkResponse.data, tvNetworkResponse.headers, tvNetworkResponse.notModified, tvNetworkResponse.connectTimeCast + tvNetworkResponse.transferTimeCast);
            }
            if (error instanceof TVParseError) {
                if (networkResponse != null) {
                    tempObject = new ParseError(networkResponse);
                } else if (error.getCause() != null) {
                    tempObject = new ParseError(error.getCause());
                }
            }
        }
        return tempObject;
    }

    /**
     * Maps each Volley error to its TV counterpart, preferring the converted response and falling
     * back to the cause when there is none.
     */
    public static TVNetError parse(VolleyError volleyError) {
        TVNetError tempObject = null;
        if (volleyError != null) {
            NetworkResponse volleyResponse = volleyError.networkResponse;
            TVNetworkResponse tvNetworkResponse = null;
            if (volleyResponse != null) {
                // Volley's single networkTimeMs and a literal 0 fill the last two constructor
                // arguments, so a time summed by the other parse method cannot be split back apart
                // here.
                tvNetworkResponse = new TVNetworkResponse(volleyResponse.statusCode, volleyResponse.data, volleyResponse.headers, volleyResponse.notModified, volleyResponse.networkTimeMs, 0);
            }
            if (volleyError instanceof com.android.volley.AuthFailureError) {
                if (tvNetworkResponse != null) {
                    tempObject = new TVAuthFailureError(tvNetworkResponse);
                } else if (((com.android.volley.AuthFailureError) volleyError).getResolutionIntent() != null) {
                    tempObject = new TVAuthFailureError(((com.android.volley.AuthFailureError) volleyError).getResolutionIntent());
                } else if (volleyError.getMessage() != null && volleyError.getCause() != null) {
                    tempObject = new TVAuthFailureError(volleyError.getMessage(), volleyError.getCause());
                } else if (volleyError.getMessage() != null) {
                    tempObject = new TVAuthFailureError(volleyError.getMessage());
                }
            } else if (volleyError instanceof com.lanvenex.tencent.volley.ConnectError) {
                tempObject = tvNetworkResponse != null ? new ConnectError(tvNetworkResponse) : new ConnectError(volleyError.getCause());
            } else if (volleyError instanceof com.android.volley.NoConnectionError) {
                tempObject = new NoConnectionError(volleyError.getCause());
            } else if (volleyError instanceof com.android.volley.NetworkError) {
                tempObject = tvNetworkResponse != null ? new NetworkError(tvNetworkResponse) : new NetworkError(volleyError.getCause());
            } else if (volleyError instanceof com.android.volley.ParseError) {
                tempObject = tvNetworkResponse != null ? new TVParseError(tvNetworkResponse) : new TVParseError(volleyError.getCause());
            } else if (volleyError instanceof com.lanvenex.tencent.volley.ProtocolError) {
                tempObject = tvNetworkResponse != null ? new ProtocolError(tvNetworkResponse) : new ProtocolError(volleyError.getCause());
            } else if (volleyError instanceof com.android.volley.ServerError) {
                // Unlike its siblings this branch passes the response even when it is null and
                // never uses the cause.
                tempObject = new ServerError(tvNetworkResponse);
            } else if (volleyError instanceof com.lanvenex.tencent.volley.SocketError) {
                tempObject = tvNetworkResponse != null ? new SocketError(tvNetworkResponse) : new SocketError(volleyError.getCause());
            } else if (volleyError instanceof com.lanvenex.tencent.volley.SSLTimeError) {
                tempObject = tvNetworkResponse != null ? new SSLTimeError(tvNetworkResponse) : new SSLTimeError(volleyError.getCause());
            } else if (volleyError instanceof com.lanvenex.tencent.volley.SSLError) {
                tempObject = tvNetworkResponse != null ? new SSLError(tvNetworkResponse) : new SSLError(volleyError.getCause());
            } else if (volleyError instanceof com.android.volley.TimeoutError) {
                // The result carries neither response nor cause, so ITVRequest.doCgiReport can
                // only report it by its type.
                tempObject = new TimeoutError();
            } else if (volleyError instanceof com.lanvenex.tencent.volley.UnknownHostError) {
                tempObject = tvNetworkResponse != null ? new UnknownHostError(tvNetworkResponse) : new UnknownHostError(volleyError.getCause());
            } else if (volleyError instanceof com.lanvenex.tencent.volley.UnknownServiceError) {
                tempObject = tvNetworkResponse != null ? new UnknownServiceError(tvNetworkResponse) : new UnknownServiceError(volleyError.getCause());
            }
        }
        // Also null for a Volley error that matches no branch, such as a plain VolleyError.
        return tempObject;
    }
}
