/*
 * Replaces the text paint's shader with a horizontal gradient from startColor to endColor over
 * spanWidth pixels. The width has to be set before the text is drawn.
 */
package com.tencent.ads.view.ui;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/** Text painted with a left-to-right gradient over a span of the given size. */
class GradientTextSpan extends CharacterStyle implements UpdateAppearance {
    private final int startColor;
    private final int endColor;
    private int spanWidth;
    private int spanHeight;

    GradientTextSpan(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    void setSpanWidth(int spanWidth) {
        this.spanWidth = spanWidth;
    }

    void setSpanHeight(int spanHeight) {
        this.spanHeight = spanHeight;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // max(1, ...) keeps the gradient length positive while the width is unset. With width 200
        // the start color sits at x 0 and the end color at x 200, and CLAMP keeps the end color
        // beyond that.
        paint.setShader(new LinearGradient(0, 0, Math.max(1, spanWidth), 0, startColor, endColor, Shader.TileMode.CLAMP));
    }
}
