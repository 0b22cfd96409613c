/*
 * Implements the Volley library's log interface f by sending every call to KTLog, so network
 * library logs follow the same backend or debug-only logcat routing and return values.
 */
package com.tencent.qqlivetv.base.log;

import com.lanvenex.tencent.volley.f;

/**
 * Volley中定义的Log接口的适配类
 */
public class VolleyLogAdapter implements f {
    @Override
    public int d(String tag, String string) {
        return KTLog.d(tag, string);
    }

    @Override
    public int e(String tag, String string) {
        return KTLog.e(tag, string);
    }

    @Override
    public int i(String tag, String string) {
        return KTLog.i(tag, string);
    }

    @Override
    public int v(String tag, String string) {
        return KTLog.v(tag, string);
    }

    @Override
    public int e(String tag, String string, Throwable e) {
        return KTLog.e(tag, string, e);
    }
}
