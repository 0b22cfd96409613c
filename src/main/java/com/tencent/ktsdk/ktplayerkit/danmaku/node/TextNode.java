/*
 * Draws one line of text with a TextPaint; width is measured with measureText and height is the
 * font's bottom minus top. With outline false the text is drawn twice, a black stroke and then the
 * fill colour over it, and fake bold is on; with outline true only the fill is drawn. The stroke
 * width is fixed at a tenth of the constructor size.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.node;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

public final class TextNode extends DrawNode
{

    private TextPaint paint;
    private String text;
    private final int textColor;
    private int textSize;
    private final boolean outline;
    private float strokeWidth;

    @Override
    public final void draw(Canvas canvas) {
        if (!outline) {
	        paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(Color.BLACK);
            // Subtracting the font top moves the baseline down, so offsetY marks the top of the
            // text box rather than the baseline.
            canvas.drawText(text, offsetX, offsetY - paint.getFontMetricsInt().top, paint);
        }
        
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        canvas.drawText(text, offsetX, offsetY - paint.getFontMetricsInt().top, paint);
    }

	@Override
	public final int getWidth() {
		// Measured only while still 0, then cached until setTextSize measures again.
		if (width == 0) {
			width	= (int) paint.measureText(text);
		}
		
		return width;
	}

	@Override
	public final int getHeight() {
		if (height == 0) {
	        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
	        height	= fontMetrics.bottom - fontMetrics.top;
		}
		
		return height;
	}
	
    public final void setTextSize(int textSize) {
        this.textSize 	= textSize;
        paint.setTextSize(textSize);
        
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Measures right away; strokeWidth still comes from the constructor size, not this one.
        height		= fontMetrics.bottom - fontMetrics.top;
        width 		= (int) paint.measureText(text);
    }

    public TextNode(String text, int size, int color, boolean outline) {
        this.text		= text;
        this.textSize	= size;
        this.textColor	= color;
        // E.g. size 40 gives a 4-pixel stroke.
        this.strokeWidth	= size * 0.1F;
        this.outline	= outline;

        paint	= new TextPaint();
        paint.setTextSize(size);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setFakeBoldText(!outline);
    }
    
}
