/*
 * Sizes home-grid cards for a fixed five-column layout from screen size and dp margins, computing
 * each value once and caching it. getHeight calls getWidth first because getWidth may switch
 * aspectRatio to 5:7 when the card would be too tall, and the height must use the updated ratio.
 */
package com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home;

import com.tencent.qqlive.utils.ScreenUtils;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.uicomponent.DimenRes;
import com.tencent.qqlivetv.base.utils.AppContext;

public class HomeDefaultLayout  implements HomeLayoutConfig{
    @Override
    public int getColumnCount() {
        return 5;
    }

    /**
     * A value of -1 means not yet computed. Nothing here resets these caches, so they keep the
     * screen size seen at the first call.
     */
    int cachedHeight = -1;

    int cachedWidth = -1;

    double aspectRatio=0.71;

    public int getHeight() {
        int width = getWidth();
        if(cachedHeight==-1){
            //宽高比为0.71
            cachedHeight = (int)(width*1.0/aspectRatio);
        }
        return cachedHeight;
    }

    public int getWidth() {
        // Example at density 1 on a 1920 px screen: 1920-150-20-32-96 = 1622, so each item is 324
        // px wide and 453 px tall.
        if(cachedWidth==-1){
            //可用宽度：屏幕宽减去固定边距和 item 间距
            int availableContainerWidth = ScreenUtils.getScreenWidth()
                    - (int) DisplayUtils.dpToPx(BasicConfig.getContext(),150)
                    - (int)DisplayUtils.dpToPx(BasicConfig.getContext(),10) * 2
                    - (int)DisplayUtils.dpToPx(BasicConfig.getContext(),32)
                    - (int) DisplayUtils.dpToPx(BasicConfig.getContext(),24)
                    * (getColumnCount()-1);
            int itemWidth = availableContainerWidth / getColumnCount();
            //itemWidth:itemHeight 为 5:7
            int itemHeight = itemWidth * 7 / 5;
            // itemHeight taller than Screen, compute from fixed itemHeight
            int cardMaxH = ScreenUtils.getScreenHeight() - AppContext.getContext().getResources().getDimensionPixelSize(DimenRes.home_card_top_space) - ScreenUtils.getStatusBarHeight() - AppContext.getContext().getResources().getDimensionPixelSize(DimenRes.home_card_bottom_space);
            if (itemHeight > cardMaxH) {
                // Dividing before multiplying makes the width a multiple of 5: a cardMaxH of 700
                // gives 100*5 = 500.
                itemWidth = cardMaxH / 7 * 5;
                aspectRatio = 5.0 / 7;
            }
            cachedWidth = itemWidth;
        }
        return cachedWidth;
    }
}
