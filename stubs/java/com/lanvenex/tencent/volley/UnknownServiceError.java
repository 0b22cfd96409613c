/* Stand-in for the error type that the maker's volley copy adds over com.android.volley: a network failure of one kind. */
package com.lanvenex.tencent.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class UnknownServiceError extends VolleyError {
    public UnknownServiceError() {
    }

    public UnknownServiceError(NetworkResponse response) {
        super(response);
    }

    public UnknownServiceError(Throwable cause) {
        super(cause);
    }
}
