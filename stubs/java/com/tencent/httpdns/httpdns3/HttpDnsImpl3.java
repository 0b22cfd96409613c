/*
 * Stand-in for the httpdns3 native engine (its local DNS proxy model is a native library, not here):
 * installing it starts no proxy model, so HttpDNS.init falls back as the first commit has it.
 */
package com.tencent.httpdns.httpdns3;

import android.content.Context;

public class HttpDnsImpl3 {
    public static boolean install(Context context, String appKey) {
        return false;
    }
}
