/*
 * Decides night mode in three steps. First comes the forced flag, used only when AppConfig's focus
 * switch is on. Then comes RemoteSwitches' saved mode, where 3 returns true and 2 returns false.
 * Otherwise the configuration's night bits decide.
 */
package com.tencent.qqliveaudiobox.basicapi;

import android.content.res.Configuration;

public class NightModeHelper {
    public static boolean sForceNightMode;

    public static boolean isNightMode(Configuration configuration) {
        if (AppConfig.getInstance().isFocusEnabled() && sForceNightMode) {
            return true;
        }

        int savedMode = RemoteSwitches.getUiMode();
        if (savedMode == 3) {
            return true;
        } else if (savedMode == 2) {
            return false;
        }
        return (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
