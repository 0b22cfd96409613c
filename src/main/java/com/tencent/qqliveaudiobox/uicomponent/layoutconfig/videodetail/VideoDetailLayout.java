/*
 * Sizes video detail items as 16:9 boxes, each a third of the screen height below the status bar;
 * e.g. 1080 − 40 gives height 346 and width 346 × 16 / 9 = 615, each computed once and cached.
 */
package com.tencent.qqliveaudiobox.uicomponent.layoutconfig.videodetail;

import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home.HomeLayoutConfig;

public class VideoDetailLayout implements HomeLayoutConfig {

    int cachedWidth = -1;
    int cachedHeight = -1;

    @Override
    public int getColumnCount() {
        return 5;
    }

    @Override
    public int getHeight() {
        if (cachedHeight == -1) {
            cachedHeight = (DisplayUtils.getScreenHeight() - DisplayUtils.getStatusBarHeight()) / 3;
        }
        return cachedHeight;
    }

    @Override
    public int getWidth() {
        if (cachedWidth == -1) {
            cachedWidth = getHeight() * 16 / 9;
        }
        return cachedWidth;
    }
}
