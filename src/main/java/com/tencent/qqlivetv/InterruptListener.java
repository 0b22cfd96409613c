/*
 * Hook, held by VolleyManager, receiving a Volley error with a flavor string.
 */
package com.tencent.qqlivetv;

import com.android.volley.VolleyError;

public interface InterruptListener {
    boolean onInterrupt(VolleyError error, String flavor);
}
