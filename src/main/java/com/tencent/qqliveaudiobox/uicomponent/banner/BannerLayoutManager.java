package com.tencent.qqliveaudiobox.uicomponent.banner;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Lays the banner's pages out in one horizontal row.
 */
public class BannerLayoutManager extends LinearLayoutManager {

    public interface OnPageChangeListener {
        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface OnItemScaleListener {
        void onItemScale(View child, float scale);
    }

    public BannerLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }
}
