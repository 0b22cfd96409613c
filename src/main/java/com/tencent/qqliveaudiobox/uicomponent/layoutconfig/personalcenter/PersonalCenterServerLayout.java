/*
 * Server-driven personal-center card sizer. The column count comes from AppConfig's default mode
 * or the screen width. Width comes from AppConfig's grid computation for the columnCount field.
 * Height is width at 426:239 for the legacy player, or 5:7 otherwise. Both sizes stay cached until
 * resetCache is called.
 */
package com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter;

import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;

public class PersonalCenterServerLayout implements PersonalCenterConfig {

    int cachedWidth = -1;

    int cachedHeight = -1;


    /**
     * Initializers run first, so this updates columnCount from 5 before any getWidth call reads
     * the field.
     */
    public PersonalCenterServerLayout() {
        getColumnCount();
    }

    int columnCount = 5;

    @Override
    public int getColumnCount() {
        int defaultColumn = AppConfig.getInstance().getDefaultMode();

        if(defaultColumn>0){
            columnCount = defaultColumn;
            return columnCount;
        }
        if (com.tencent.qqlive.utils.ScreenUtils.getScreenWidth()
                > 1600) {
            columnCount = 6;
        }
        return columnCount;
    }

    /**
     * Clears only the sizes, not columnCount, so call getColumnCount before the next getWidth if
     * the mode may have changed.
     */
    public void resetCache() {
        cachedWidth = -1;
        cachedHeight = -1;
    }

    @Override
    public int getHeight() {
        int imageWidth = getWidth();
        if (cachedHeight == -1) {
            if (AppConfig.getInstance().isLegacyPlayer()) {
                // Example: width 426 gives 239, while the 5:7 branch turns 300 into 420.
                cachedHeight = imageWidth * 239 / 426;
            } else {
                cachedHeight = imageWidth * 7 / 5;
            }
        }
        return cachedHeight;
    }

    @Override
    public int getWidth() {
        if (cachedWidth == -1) {
            cachedWidth = AppConfig.getInstance().computeGridColumnWidth(columnCount, ActivityListManager.getTopActivity());
        }
        return cachedWidth;
    }
}
