/* Stand-in for the error type that the maker's volley copy adds over com.android.volley: an SSL failure caused by a wrong device clock. */
package com.lanvenex.tencent.volley;

import com.android.volley.NetworkResponse;

public class SSLTimeError extends SSLError {
    public SSLTimeError() {
    }

    public SSLTimeError(NetworkResponse response) {
        super(response);
    }

    public SSLTimeError(Throwable cause) {
        super(cause);
    }
}
