/*
 * Stand-in for AndroidAutoSize's AutoSizeCompat (not served here): applies the configured design
 * size to a Resources object.
 */
package me.jessyan.autosize;

import android.content.res.Resources;

public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    public static void autoConvertDensityOfGlobal(Resources resources) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        if (config.isBaseOnWidth()) {
            AutoSize.apply(resources, config.getDesignWidthInDp(), true);
        } else {
            AutoSize.apply(resources, config.getDesignHeightInDp(), false);
        }
    }
}
