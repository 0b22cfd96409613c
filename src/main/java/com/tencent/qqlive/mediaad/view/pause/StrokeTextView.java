/*
 * Draws outlined text by pairing this view with a hidden inner TextView built from the same
 * attributes. The inner view's paint is switched to stroke style, using the stroke colour and
 * width attributes. Layout params, text, measure and layout are mirrored onto it from this view's
 * callbacks. In onDraw it is painted first, so the normal filled text lands on top of its outline.
 */
package com.tencent.qqlive.mediaad.view.pause;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqlive.mediaad.res.StyleableRes;

public class StrokeTextView extends AppCompatTextView {

    /**
     * The inner view is never attached to a parent. It is measured, laid out and drawn only by
     * hand, from this view's overrides.
     */
    private TextView textView = null;

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        textView = new TextView(context, attrs, defStyle);

        applyAttributes(attrs);
    }

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableRes.StrokeTextView);
        // Defaults are opaque white and a width of 2. getDimension returns pixels, so the default
        // is 2px.
        int strokeColor = a.getColor(StyleableRes.StrokeTextView_stroke_color, 0xffffffff);
        float strokeWidth = a.getDimension(StyleableRes.StrokeTextView_stroke_width, 2);
        a.recycle();

        TextPaint p = textView.getPaint();
        p.setStrokeWidth(strokeWidth);
        p.setStyle(Paint.Style.STROKE);
        // The inner paint uses stroke style, so this text colour becomes the outline colour.
        textView.setTextColor(strokeColor);
        // Gravity is copied once, at construction. A later setGravity on this view is not passed
        // to the inner view.
        textView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        textView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        CharSequence txt = textView.getText();
        // Text is synced during measure. When it differs, it is copied and postInvalidate
        // schedules a redraw, so the outline follows text changes.
        if (txt == null || !txt.equals(this.getText())) {
            textView.setText(this.getText());
            postInvalidate();
        }
        // The same specs are used so that both views get matching sizes.
        textView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The inner view is given the same bounds this view receives, so the outline lines up with
        // the fill.
        textView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn first and the fill second. Swapping the order would let the stroke,
        // which is centred on the glyph edges, cover part of the fill.
        textView.draw(canvas);
        super.onDraw(canvas);
    }
}
