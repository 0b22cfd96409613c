package com.tencent.qqlivetv.modules.ott.network;

import com.android.volley.VolleyError;

/** Decides whether a failed request stops instead of retrying on another IP. */
public interface ITVIpRetryInterrupt {
    boolean onInterrupt(VolleyError error, String ip);
}
