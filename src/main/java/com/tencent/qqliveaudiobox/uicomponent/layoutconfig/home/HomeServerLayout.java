/*
 * Sizes home-grid cards from server-driven config. The column count comes from AppConfig's default
 * mode, or else from screen width, and the width comes from AppConfig's grid computation for that
 * count. Width and height stay cached until resetCache is called.
 */
package com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home;

import com.tencent.qqlive.utils.ScreenUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;

public class HomeServerLayout implements HomeLayoutConfig {
    int cachedWidth = -1;

    int cachedHeight = -1;


    /**
     * Field initializers run before the constructor body, so columnCount is already 5 when this
     * call updates it; getWidth reads the field, not this method.
     */
    public HomeServerLayout() {
        getColumnCount();
    }

    int columnCount = 5;

    @Override
    public int getColumnCount() {
        int defaultColumn = AppConfig.getInstance().getDefaultMode();
        // A positive config value wins; otherwise a screen wider than 1600 px gives 6. If neither
        // branch applies, the field keeps whatever it last held.
        if(defaultColumn>0){
            columnCount = defaultColumn;
            return columnCount;
        }
        if (ScreenUtils.getScreenWidth()
                > 1600) {
            columnCount = 6;
        }
        return columnCount;
    }

    public void resetCache() {
        cachedWidth = -1;
        cachedHeight = -1;
    }

    @Override
    public int getHeight() {
        int width = getWidth();
        if (cachedHeight == -1) {
            // The legacy player uses a 426:239 landscape shape (width 426 gives 239); otherwise
            // the shape is 5:7 portrait (width 300 gives 420).
            if (AppConfig.getInstance().isLegacyPlayer()) {
                cachedHeight = width * 239 / 426;
            } else {
                cachedHeight = width * 7 / 5;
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
