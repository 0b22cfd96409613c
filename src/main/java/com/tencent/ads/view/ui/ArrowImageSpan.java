package com.tencent.ads.view.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** An image (the right-key arrow) drawn in place of a character, centred on the text line. */
class ArrowImageSpan extends ImageSpan {
    ArrowImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        canvas.save();
        canvas.translate(x, top + ((bottom - top) - d.getBounds().height()) / 2f);
        d.draw(canvas);
        canvas.restore();
    }
}
