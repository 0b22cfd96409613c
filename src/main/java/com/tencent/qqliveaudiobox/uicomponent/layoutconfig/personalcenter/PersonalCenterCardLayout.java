/*
 * Sizes personal-center cards for a fixed five-column row through HomeLayoutConfig. Width is the
 * screen width minus dp margins and gaps. When a 5:7 height would not fit between the card top and
 * bottom spaces, the width is kept if the width-to-height ratio stays between 0.6 and 0.8;
 * otherwise the width shrinks to fit at 5:7. getHeight calls getWidth first, so the ratio is
 * settled before the height is derived.
 */
package com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter;

import com.tencent.qqlive.utils.ScreenUtils;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.uicomponent.DimenRes;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home.HomeLayoutConfig;
import com.tencent.qqlivetv.base.utils.AppContext;

public class PersonalCenterCardLayout implements HomeLayoutConfig {

    int cachedHeight = -1;
    int cachedWidth = -1;
    double aspectRatio=0.71;


    @Override
    public int getHeight() {
        int width = getWidth();
        if(cachedHeight==-1){
            //宽高比为0.71
            cachedHeight = (int)(width*1.0/aspectRatio);
        }
        return cachedHeight;
    }
    @Override
    public int getWidth() {
        // Example at density 1 on a 1920 px screen: 1920-120-20-12-96 = 1672, giving a width of
        // 334 and a 5:7 height of 467.
        if(cachedWidth==-1){
            //可用宽度：屏幕宽减去固定边距和 item 间距
            int availableContainerWidth = ScreenUtils.getScreenWidth()
                    - (int) DisplayUtils.dpToPx(BasicConfig.getContext(),120)
                    - (int)DisplayUtils.dpToPx(BasicConfig.getContext(),10) * 2
                    - (int)DisplayUtils.dpToPx(BasicConfig.getContext(),12)
                    - (int) DisplayUtils.dpToPx(BasicConfig.getContext(),24)
                    * (getColumnCount()-1);
            int itemWidth = availableContainerWidth / getColumnCount();
            cachedWidth = itemWidth;
            //itemWidth:itemHeight 为 5:7
            int itemHeight = itemWidth * 7 / 5;
            // itemHeight taller than Screen, compute from fixed itemHeight
            int cardMaxH = ScreenUtils.getScreenHeight()
                    - AppContext.getContext().getResources().getDimensionPixelSize(DimenRes.personal_card_top_space)
                    - ScreenUtils.getStatusBarHeight()
                    - AppContext.getContext().getResources().getDimensionPixelSize(DimenRes.personal_card_bottom_space);
            if (itemHeight > cardMaxH) {
                // Example: width 334 with cardMaxH 450 gives 0.742, which is inside the band, so
                // the width stays 334 and the height comes out near 450. With cardMaxH 400 the
                // ratio is 0.835, so the width becomes 400/7*5 = 285.
                double ratio = (double) cachedWidth / cardMaxH;
                // Both bounds are exclusive, so a ratio of exactly 0.8 falls to the 5:7 branch.
                if (ratio>0.6 && ratio<0.8){
                    aspectRatio = ratio;
                } else {
                    cachedWidth = cardMaxH / 7 * 5;
                    aspectRatio = 5.0 / 7;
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
