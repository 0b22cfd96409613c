package com.tencent.qqliveaudiobox.basicapi;

import android.content.Context;

/**
 * The app context holder of the base library, with the short getter part of the app calls.
 */
public class AppContext extends com.tencent.qqlivetv.base.utils.AppContext {
    public static Context get() {
        return getContext();
    }
}
