package com.tencent.qqlive.pulltorefreshx.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The animated indicator inside a BaseLoadingLayout. The layout starts and stops it with
 * startAnimation/stopAnimation when it is attached and detached; the pull states drive the rest.
 */
public abstract class BaseLoadingView extends View {
    public BaseLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void show();

    public abstract void hideWithAnimation();

    public abstract void startLoop();

    public abstract void stopLoop();

    public void startAnimation() {
        startLoop();
    }

    public void stopAnimation() {
        stopLoop();
    }
}
