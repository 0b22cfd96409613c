/* Stand-in for the error type that the maker's volley copy adds over com.android.volley: a network failure of one kind. */
package com.lanvenex.tencent.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class SocketError extends VolleyError {
    public SocketError() {
    }

    public SocketError(NetworkResponse response) {
        super(response);
    }

    public SocketError(Throwable cause) {
        super(cause);
    }
}
