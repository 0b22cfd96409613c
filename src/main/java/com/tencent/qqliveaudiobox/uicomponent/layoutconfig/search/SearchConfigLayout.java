/*
 * Supplies the search grid's column count and item size: a configured column count wins, otherwise
 * screens wider than 1600 px get 6 columns instead of the default 5. Width comes from AppConfig
 * for the current column count and activity, height is derived from width, and both stay cached
 * until resetCache.
 */
package com.tencent.qqliveaudiobox.uicomponent.layoutconfig.search;

import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;

/**
 * Layout configuration of search result list, which take configuration as high priority
 */
public class SearchConfigLayout implements SearchLayoutConfig {
    int cachedWidth = -1;
    int cachedHeight = -1;
    int columnCount = 5;

    public SearchConfigLayout() {
        // Sets columnCount before any getWidth call, since getWidth reads the field rather than
        // calling this method.
        getColumnCount();
    }

    @Override
    public int getColumnCount() {
        int count = AppConfig.getInstance().getConfiguredColumns();
        if (count > 0) {
            columnCount = count;
            return columnCount;
        }

        // Without a configured count the field keeps its last value, so it stays 5 unless a wide
        // screen has already raised it to 6.
        if (DisplayUtils.getScreenWidth() > 1600) {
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
            if (AppConfig.getInstance().isLegacyPlayer()) {
                // The legacy player uses a 426:239 landscape shape and the other branch a 5:7
                // portrait one; e.g. width 300 gives 168 or 420.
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
            cachedWidth = AppConfig.getInstance().computeGridColumnWidth(columnCount, ActivityListManager.getCurrentActivity());
        }
        return cachedWidth;
    }
}
