package com.tencent.qqliveaudiobox.basicapi.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public class ContextUtils {

    /**
     * A context is usable when it is set and, for an activity, that activity is not going away.
     */
    public static boolean isAvailable(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing()
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed());
        }
        return context != null;
    }
}
