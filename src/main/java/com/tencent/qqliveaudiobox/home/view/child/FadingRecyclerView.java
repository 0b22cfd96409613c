/*
 * Draws the list through a vertical alpha mask, so items fade out toward the top and bottom edges.
 * The mask is rebuilt whenever the size changes. It also applies a starting scroll offset once,
 * after the next layout.
 */
package com.tencent.qqliveaudiobox.home.view.child;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqliveaudiobox.log.TvLog;

public class FadingRecyclerView extends RecyclerView {
    // 当前View的宽度
    private int viewWidth;

    // 当前View的高度
    private int viewHeight;

    //绘制遮罩的画笔
    private Paint fadePaint;

    // 要滚动到的初始位置
    private int initialScrollOffset;

    public FadingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context, attrs);
    }

    private void initPaint(Context context, AttributeSet attrs) {
        fadePaint = new Paint();
        fadePaint.setAntiAlias(true);
        // DST_IN keeps the drawn items only where the mask is opaque, scaling their alpha by the
        // mask's alpha.
        fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    public void draw(Canvas canvas) {
        // The offscreen layer confines the DST_IN mask to this view's own pixels; restore then
        // composites the masked result onto the canvas.
        canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.drawRect(0, 0, viewWidth, viewHeight, fadePaint);
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // 布局完成后应用一次初始滚动偏移
        if (initialScrollOffset != 0) {
            TvLog.info("FadingRecyclerView", "scroll initialOffset: " + initialScrollOffset);
            scrollBy(0, initialScrollOffset);
        }
        // Always cleared after a layout, so the offset is applied only once.
        initialScrollOffset = 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewHeight = h;
        this.viewWidth = w;
        final float endY = this.viewHeight / 2f;
        // For h = 400, endY is 200 and the middle stop is 100/200 = 0.5: fully transparent at y 0,
        // opaque from 100 to 300. MIRROR reflects the gradient past 200, so it fades back to
        // transparent at 400.
        Shader shader = new LinearGradient(0, 0, 0, endY, new int[]{0x00000000, 0xff000000, 0xff000000},
                new float[]{0, 100 / (h / 2f), 1}, Shader.TileMode.MIRROR);
        fadePaint.setShader(shader);
    }

    /**
     * 传入初始的位置
     */
    public void setInitialScrollOffset(int offset) {
        this.initialScrollOffset = offset;
    }
}
