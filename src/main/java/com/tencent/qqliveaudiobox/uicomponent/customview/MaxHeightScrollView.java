/*
 * A ScrollView whose height is capped by an optional maxHeight attribute from XML. The
 * constructors read that attribute once, and onMeasure rewrites the height spec to AT_MOST of the
 * smaller of maxHeight and the parent's limit before the normal ScrollView measuring runs.
 */
package com.tencent.qqliveaudiobox.uicomponent.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import app.shared.lib.res.Styleables;

public class MaxHeightScrollView extends ScrollView {

    /**
     * Pixel value from getDimension. It keeps this default when the view is built in code without
     * attributes.
     */
    private float maxHeight = 2.1474836E9f;

    public MaxHeightScrollView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet);
    }

    public MaxHeightScrollView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        readAttributes(context, attributeSet);
    }

    /**
     * The one-argument constructor passes null, so maxHeight keeps its default.
     */
    private void readAttributes(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet,
                    Styleables.MaxHeightScrollView, 0, 0);
            try {
                maxHeight = typedArray.getDimension(Styleables.MaxHeightScrollView_maxHeight,
                        2.1474836E9f);
            } finally {
                // Done in finally so the TypedArray is released even if reading the dimension
                // throws.
                typedArray.recycle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The height is capped at the smaller of maxHeight and the parent's limit. The cast
            // drops fractions, e.g. 120.7px gives 120.
            int limit = (int) maxHeight;
            // Under UNSPECIFIED the parent gives no usable size, so only maxHeight applies.
            // Example: parent EXACTLY 800 with maxHeight 500 gives AT_MOST 500; parent AT_MOST 300
            // gives AT_MOST 300.
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                limit = Math.min(limit, MeasureSpec.getSize(heightMeasureSpec));
            }
            // AT_MOST replaces an EXACTLY mode too, so the view may end up shorter than the exact
            // size the parent asked for.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(limit,
                    MeasureSpec.AT_MOST);
        } catch (Exception e) {
            // If anything here throws, the parent's original height spec is passed on unchanged.
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
