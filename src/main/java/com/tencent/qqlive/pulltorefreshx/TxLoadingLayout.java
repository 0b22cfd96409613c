/*
 * Footer loading layout that holds an icon, a label and a dot loader, and passes pull-gesture
 * events on to the loader. startAnimation slides the loader out, onRelease slides it in, and
 * stopAnimation starts its loop. In the modes listed by isFixedMode these calls leave the loader
 * alone. A size change collapses the icon and label and reports to an optional listener, and each
 * visibility change is pushed to every child as well as to the layout.
 */
package com.tencent.qqlive.pulltorefreshx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqlive.pulltorefreshx.base.BaseLoadingLayout;
import com.tencent.qqlive.pulltorefreshx.utils.AppContextUtils;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;

public class TxLoadingLayout extends BaseLoadingLayout {

    private static final int DEFAULT_HEIGHT;

    static {
        DEFAULT_HEIGHT = AppContextUtils.getStyledDimensionPixelSize(new int[]{40}, 80);
    }

    public interface SizeChangeListener {
        public void onSizeChanged(boolean reachTheEdge);
    }

    public static class SizeInfo {
    }

    protected SizeChangeListener sizeChangeListener;

    private int lastOffset = -1;
    private int topMargin = 0;
    private int screenHeight;
    private ImageView iconView;
    private TextView labelView;

    private View contentView;

    /**
     * topMargin is kept so duplicate can rebuild the same layout. A positive value moves the
     * loader down by that amount and gives it a 10 dp bottom margin; zero or less keeps the
     * inflated margins.
     */
    public TxLoadingLayout(Context context, int mode, int topMargin) {
        super(context);

        this.mode = mode;
        this.topMargin = topMargin;
        screenHeight = AppContextUtils.getMinScreenSize();

        contentView = LayoutInflater.from(context).inflate(LayoutRes.LAYOUT_FOOTER, this, true);
        iconView = contentView.findViewById(com.tencent.qqlive.pulltorefreshx.IdRes.FOOTER_ICON);
        labelView = contentView.findViewById(com.tencent.qqlive.pulltorefreshx.IdRes.FOOTER_LABEL);
        loadingView = contentView.findViewById(com.tencent.qqlive.pulltorefreshx.IdRes.FOOTER_LOADING);

        if (topMargin > 0) {
            DisplayUtils.setMargins(loadingView, 0, topMargin, 0, (int) DisplayUtils.dpToPx(context, 10.0f));
        }

    }

    /**
     * Collapses the icon and the label to zero height.
     */
    private void hideContent() {
        if (iconView != null) {
            iconView.setVisibility(View.GONE);
            // The new params replace any margins from the layout.
            iconView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
        }
        if (labelView != null) {
            labelView.setVisibility(View.GONE);
            labelView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
        }
    }

    /**
     * The new instance gets mode and topMargin only; the size listener and the label's color and
     * size are not copied.
     */
    @Override
    public BaseLoadingLayout duplicate() {
        return new TxLoadingLayout(getContext(), mode, topMargin);
    }

    /**
     * sizeInfo is not read; after the content collapses, the listener is always told true.
     */
    public void handleSizeChange(SizeInfo sizeInfo) {
        hideContent();
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged(true);
        }
    }

    @Override
    public void startAnimation() {
        if (!isFixedMode()) {
            loadingView.hideWithAnimation();
        }
    }

    @Override
    public void stopAnimation() {
        // autoStartAnimation is set even in fixed mode, where the loader is left untouched.
        autoStartAnimation = true;
        if (!isFixedMode()) {
            loadingView.startLoop();
        }
    }

    @Override
    public void onRelease() {
        if (!isFixedMode()) {
            loadingView.show();
        }
    }

    @Override
    public void onReset(boolean hasMore, boolean hasData) {
        // Clears autoStartAnimation in every case. The loader slides out only when hasMore and
        // hasData are both true; otherwise it keeps its current state.
        autoStartAnimation = false;
        if (hasMore && hasData) {
            if (!isFixedMode()) {
                loadingView.hideWithAnimation();
            }
        }
    }

    @Override
    public void setPullProgress(int offset) {
    }

    /**
     * In modes 20, 33 and 36 the pull-driven show, hide and loop calls are skipped.
     */
    protected boolean isFixedMode() {
        return mode == 33 || mode == 36 || mode == 20;
    }

    public void setLoadingTextColor(int color) {
        if (labelView != null) {
            labelView.setTextColor(color);
        }
    }

    public void setLoadingTextSize(float textSizeDb) {
        if (labelView != null) {
            labelView.setTextSize(textSizeDb);
        }
    }

    public void setOnSizeChangeListener(SizeChangeListener sizeListener) {
        this.sizeChangeListener = sizeListener;
    }

    @Override
    public void setVisibility(int visibility) {
        // Children are updated before the layout itself, and a child is skipped if its lookup left
        // it null. The icon and label keep any zero-height params from hideContent, so VISIBLE
        // does not give them back their size.
        if (visibility == GONE) {
            autoStartAnimation = false;
        }
        if (loadingView != null) {
            loadingView.setVisibility(visibility);
        }
        if (iconView != null) {
            iconView.setVisibility(visibility);
        }
        if (labelView != null) {
            labelView.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }

}
