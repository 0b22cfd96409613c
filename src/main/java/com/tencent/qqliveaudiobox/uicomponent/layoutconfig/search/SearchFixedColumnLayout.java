/*
 * Sizes search items for a fixed 5-column grid: width is the screen width minus fixed dp margins
 * and gaps, split across the columns, and height is width divided by an aspect ratio. getWidth may
 * also change that ratio or shrink the width so a 5:7 item fits the usable screen height, which is
 * why getHeight calls getWidth before it computes. Both sizes are computed once per instance.
 */
package com.tencent.qqliveaudiobox.uicomponent.layoutconfig.search;

import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.uicomponent.DimenRes;

/**
 * Layout configuration of search result list with a fixed column count
 */
public class SearchFixedColumnLayout implements SearchLayoutConfig {

    int cachedHeight = -1;
    int cachedWidth = -1;
    /**
     * Width-to-height ratio used by getHeight; only getWidth's fitting step replaces it.
     */
    double ratio = 0.71;

    @Override
    public int getHeight() {
        int width = getWidth();
        if (cachedHeight == -1) {
            cachedHeight = (int) (width/ratio);
        }

        return cachedHeight;
    }

    @Override
    public int getWidth() {
        if (cachedWidth == -1) {
            // With 5 columns this subtracts 120, 2 × 10, 12 and 4 × 24 dp. Example at 1 px per dp
            // on a 1920 px screen: (1920 − 248) / 5 = 334.
            cachedWidth = (DisplayUtils.getScreenWidth()
                    - (int) com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils.dpToPx(BasicConfig.getContext(), 120)
                    - (int) com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils.dpToPx(BasicConfig.getContext(), 10) * 2
                    - (int) com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils.dpToPx(BasicConfig.getContext(), 12)
                    - (int) com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils.dpToPx(BasicConfig.getContext(), 24) * (getColumnCount() - 1)
            ) / getColumnCount();

            int itemHeight = cachedWidth * 7 / 5;

            int ratioViewHeight = DisplayUtils.getScreenHeight()
                    - com.tencent.qqlivetv.base.utils.AppContext.getContext().getResources()
                    .getDimensionPixelSize(DimenRes.reservedTopHeight) - DisplayUtils.getStatusBarHeight()
                    - com.tencent.qqlivetv.base.utils.AppContext.getContext().getResources()
                    .getDimensionPixelSize(DimenRes.reservedBottomHeight);
            // When a 5:7 item would be taller than the space left by the reserved top, the status
            // bar and the reserved bottom, a width/height ratio strictly between 0.6 and 0.8 is
            // adopted so the height equals that space; otherwise the width is cut to 5/7 of it.
            // E.g. space 400 with width 334 gives 0.835, so the width becomes 400 / 7 * 5 = 285.
            if (itemHeight > ratioViewHeight) {
                double rHeight = (double) cachedWidth / ratioViewHeight;
                if (rHeight > 0.6 && rHeight < 0.8) {
                    ratio = rHeight;
                } else {
                    cachedWidth = ratioViewHeight / 7 * 5;
                }
            }
        }

        return cachedWidth;
    }

    @Override
    public int getColumnCount() {
        return 5;
    }

}
