package com.tencent.qqliveaudiobox.basicapi.utils;

import android.app.Activity;
import android.content.Context;

public class ContextUtils {

    /**
     * A context is usable when it is set and, for an activity, that activity is not going away.
     */
    public static boolean isAvailable(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }
}
