/*
 * Reports whether another app's package is on top while the agent runs in a mode other than its
 * default, which can only happen when the default mode is 1.
 */
package com.lanvenex.tvagent.util;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.utils.AppUtils;
import com.lanvenex.tvagent.app.VoiceAgentMode;

public class PackageCheckUtils {
    /**
     * 是否是外部应用的UI包
     */
    public static boolean isForeignPackage(Context context) {
        int defaultMode = VoiceAgentMode.getDefaultMode();
        int currentMode = VoiceAgentMode.getCurrentMode();
        // A null context, a default mode other than 1, or a current mode equal to the default all
        // return false before the foreground package is checked.
        if(context == null || defaultMode != 1
                ||  currentMode ==  defaultMode){
            return false;
        }
        if(!TextUtils.equals(context.getPackageName(), AppUtils.getRunningTopPackage())){
            return true;
        }
        return false;
    }
}
