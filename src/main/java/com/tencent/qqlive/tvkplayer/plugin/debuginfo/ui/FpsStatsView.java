/*
 * Plots frame-rate samples as green dots over a 30-second window, on a translucent background with
 * horizontal grid lines from 0 to 60 fps. setSamples stores the list, ends the window at the last
 * sample's timestamp and invalidates. onDraw then paints the background, the grid and each sample
 * that falls inside the window. onSizeChanged sets the padding and label size that yForFps and
 * drawSample read.
 */
package com.tencent.qqlive.tvkplayer.plugin.debuginfo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.tencent.qqlive.tvkplayer.tools.surfacefps.FrameStatsRecord;

import java.util.List;

public class FpsStatsView extends View {
    private static final int BACKGROUND_COLOR = Color.parseColor("#80000000");

    /**
     * Each side is 5% of the view size, set in onSizeChanged; all four stay 0 until the first size
     * change.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    private long windowStart;
    private long windowEnd;

    private Paint gridPaint;
    private Paint pointPaint;

    private List<FrameStatsRecord> samples;

    public FpsStatsView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints(){
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(Color.GREEN);

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(2);
    }

    private int getContentHeight(){
        return getHeight() - paddingTop - paddingBottom;
    }

    private int getContentWidth(){
        return getWidth() - paddingLeft - paddingRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn, not even the background, until a non-empty list has been set.
        if(samples == null || samples.size() == 0){
            return;
        }
        canvas.drawColor(BACKGROUND_COLOR);
        drawGrid(canvas);
        for (int i = 0 ; i < samples.size();i++){
            drawSample(canvas,samples.get(i));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paddingLeft = paddingRight = (int)(w * 0.05f);
        paddingTop = paddingBottom = (int)(h * 0.05f);
        gridPaint.setTextSize(h * 0.08f);
    }

    public void setSamples(List<FrameStatsRecord> samples){
        this.samples = samples;
        // The list must be non-null and non-empty because its last element fixes the right edge of
        // the window; any sample with a later timestamp than that element falls outside and is
        // skipped.
        this.windowEnd = samples.get(samples.size()-1).timestampMs;
        this.windowStart = windowEnd - 30000;
        invalidate();
    }

    private void drawGrid(Canvas canvas){
        final int width = getWidth();
        // Bit 0 of state flips on each pass (1, then ~1 = -2, then 1 again), so only every other
        // line is labelled: 0, 10, 20 … 60 out of the 13 lines drawn at steps of 5.
        int state = 1;

        float textHeight = gridPaint.getTextSize();
        for (int i = 0 ; i <= 60 ; i += 5){
            int y = yForFps(i);
            gridPaint.setColor(Color.GRAY);
            canvas.drawLine(0,y,width,y,gridPaint);
            gridPaint.setColor(Color.RED);
            if((state&1) != 0){
                canvas.drawText(String.valueOf(i),width / 2f, y + textHeight / 2,gridPaint);
            }
            state = ~state;
        }
    }

    private void drawSample(Canvas canvas,FrameStatsRecord sample){
        long time = sample.timestampMs;
        if(time >= windowStart && time <= windowEnd){
            // Example: with content width 900, paddingLeft 50 and a sample 15000 ms after
            // windowStart, x = 50 + 900 * 0.5 = 500.
            int x = paddingLeft + (int)(getContentWidth() * ((time - windowStart) * 1.0f / 30000f));
            int y = yForFps(sample.fps);
            canvas.drawCircle(x,y,3,pointPaint);
        }
    }

    private int yForFps(float fps){
        // fps is clamped to 0..60 and inverted so that 60 sits at the top padding; with paddingTop
        // 10 and content height 180, 30 fps maps to 10 + 0.5 * 180 = 100.
        return paddingTop + (int)((1 - clamp(fps,60f,0f) / 60) * getContentHeight());
    }

    private float clamp(float value,float max,float min){
        return Math.max(Math.min(value,max),min);
    }
}
