package app.shared.lib.res;

import com.tencent.qqlive.audiobox.R;

/**
 * Styleables of the shared views, from R.
 */
public final class Styleables {
    public static final int[] MaxHeightScrollView = R.styleable.MaxHeightScrollView;
    public static final int MaxHeightScrollView_maxHeight = R.styleable.MaxHeightScrollView_scrollMaxHeight;

    private Styleables() {
    }
}
