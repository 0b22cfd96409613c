// Stand-in for the ad widget library's utilities (outside code, not served): the dp conversion its views call.
package com.tencent.ams.fusion.widget.utils;

import android.content.res.Resources;

public class Utils {

    public static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
