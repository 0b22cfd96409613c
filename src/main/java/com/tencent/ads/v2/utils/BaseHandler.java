package com.tencent.ads.v2.utils;

import android.os.Handler;
import android.os.Looper;

/** A handler on the main looper. */
public class BaseHandler extends Handler {
    public BaseHandler() {
        super(Looper.getMainLooper());
    }
}
