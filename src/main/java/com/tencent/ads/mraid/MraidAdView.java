package com.tencent.ads.mraid;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.adcore.plugin.AdCoreBaseMraidAdView;
import com.tencent.ads.plugin.RichMediaAdHandler;
import com.tencent.ads.view.AdServiceHandler;

/**
 * The rich-media (H5) view of a player ad: the page shows over the ad, and by default takes the
 * touches it is given.
 */
public class MraidAdView extends AdCoreBaseMraidAdView {
    private boolean interceptEventByDefault = true;

    public MraidAdView(Activity activity, RichMediaAdHandler handler, FrameLayout container,
            AdServiceHandler serviceHandler, boolean fullscreen, boolean useSafeInterface) {
        super(activity);
    }

    public void setInterceptEventByDefault(boolean interceptEventByDefault) {
        this.interceptEventByDefault = interceptEventByDefault;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptEventByDefault || super.onInterceptTouchEvent(ev);
    }
}
