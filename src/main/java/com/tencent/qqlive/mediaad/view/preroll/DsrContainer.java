/*
 * Paints a pill-shaped background and, while the status is RECORDING, a radial gradient over it
 * whose bands grow with the current volume. The colour list is built once at init from DsrConfig's
 * start colour, end colour and colour count; the stop positions are rebuilt on each draw from the
 * volume. Callers push the status, the volume and the float container through setters. None of the
 * setters invalidates, so new values show only on the next draw requested elsewhere.
 */
package com.tencent.qqlive.mediaad.view.preroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.qqlive.log.LogUtil;
import com.tencent.qqlive.qadcore.ad.dsr.config.DsrConfig;

import java.util.Arrays;

/**
 * 整个录音过程的背景+进度
 */
public class DsrContainer extends LinearLayout {

    private DsrConfig.DsrStatus dsrStatus;
    /**
     * Despite its name, paintStroke uses FILL style; it carries the radial gradient shader.
     */
    private Paint paint;//填充色
    private Paint paintStroke;
    /**
     * Each interpolated colour appears twice in a row, and the array ends with two transparent
     * entries. Its length always equals the stop array's length.
     */
    private int[] volumeColors;
    private double currentVolume;
    private FrameLayout floatContainer;
    private int colorCount;

    public DsrContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DsrContainer(Context context) {
        super(context);
        init();
    }

    /**
     * 初始化所有的参数和画笔
     */
    private void init() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setShader(null);
        paint.setColor(DsrConfig.getInstance().getBackgroundColor());
        //录音进度Rect
        paintStroke = new Paint();
        paintStroke.setStyle(Paint.Style.FILL);
        paintStroke.setAntiAlias(true);

        //插值数量 : 加上首尾的，最终数量应是 colorCount*2+2
        colorCount = DsrConfig.getInstance().getColorCount();
        volumeColors = buildGradientColors(DsrConfig.getInstance().getStartColor(), DsrConfig.getInstance().getEndColor(), colorCount);

        LogUtil.d("DsrContainer", "dsr volumeColors:" + Arrays.toString(volumeColors));
    }

    public void setFloatContainer(FrameLayout floatContainer) {
        this.floatContainer = floatContainer;
    }

    public void setDsrStatus(DsrConfig.DsrStatus dsrStatus) {
        this.dsrStatus = dsrStatus;
    }

    public void setCurrentVolume(double volume){
        currentVolume = volume;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.save();

        // 绘制背景
        RectF rect = new RectF(0, 0, getWidth(), getHeight());

        // A corner radius of half the height makes both ends semicircular.
        canvas.drawRoundRect(rect, getHeight() / 2, getHeight() / 2, paint);

        // 绘制录音动画（以Float CONTAINER为中心的圆形）
        if(dsrStatus == DsrConfig.DsrStatus.RECORDING){
            // Volume is read on a 0 to 100 scale, so 45 becomes 0.45, the fraction of the gradient
            // radius that the coloured bands cover.
            float volumeCount = (float) (currentVolume / 100.0);
            //逆向
            int px = getWidth();
            if(floatContainer!=null){
                // The gradient centre sits half the float container's width in from the right
                // edge, at mid-height. The gradient radius equals that x position, so the bands
                // spread leftward.
                px -= floatContainer.getWidth()/2;
            }
            //渐变效果
            RadialGradient radialGradient = new RadialGradient(px, getHeight() / 2, px, volumeColors, buildGradientStops(getWidth(), volumeCount, colorCount), Shader.TileMode.REPEAT);
            paintStroke.setShader(radialGradient);
            canvas.drawRoundRect(rect, getHeight() / 2, getHeight() / 2, paintStroke);
        }
        canvas.restore();
        super.onDraw(canvas);
    }

    /**
     * 根据起始颜色、结束颜色计算渐变色（末尾多增加透明色）
     *
     * @param startColor 起始颜色
     * @param endColor   结束颜色
     * @param colorCount 渐变色个数
     */
    private static int[] buildGradientColors(int startColor, int endColor, int colorCount) {

        if (colorCount == 0) {
            return new int[]{startColor, endColor, 0, 0};
        }

        if (colorCount == 1) {
            return new int[]{startColor, startColor, 0, 0};
        }

        // 存放渐变色的数组, +2为了末尾增加透明色
        int[] colors = new int[colorCount*2 + 2];

        // Each channel is isolated by shifting: >>>24 gives alpha, <<8>>>24 gives red, and so on.
        // The difference is divided by colorCount-1 so the last colour reaches the end colour,
        // apart from integer truncation. For example, red going from 0 to 100 over 3 colours steps
        // by 50, giving 0, 50 and 100.
        int alphaInterval = ((endColor >>> 24) - (startColor >>> 24)) / (colorCount - 1);
        int redInterval = ((endColor << 8 >>> 24) - (startColor << 8 >>> 24)) / (colorCount - 1);
        int greenInterval = ((endColor << 16 >>> 24) - (startColor << 16 >>> 24)) / (colorCount - 1);
        int blueInterval = ((endColor << 24 >>> 24) - (startColor << 24 >>> 24)) / (colorCount - 1);

        // 通过alpha，red,green,blue的插值获取
        for(int i=0; i<colorCount; i++) {
            // The shifted per-channel offsets are added to the whole start colour at once. A
            // negative step, where the end channel is lower than the start, subtracts.
            colors[2 * i + 1] = ((alphaInterval * i) << 24) + startColor
                    + ((redInterval * i) << 16)
                    + ((greenInterval * i) << 8)
                    + blueInterval * i;

            // Duplicating each colour, together with the near-equal stop pairs, gives flat bands
            // instead of a smooth blend.
            colors[2 * i] = colors[2 * i + 1];
        }

        // 末尾+透明
        colors[2 * colorCount] = 0x00;
        colors[2 * colorCount + 1] = 0x00;

        return colors;
    }

    /**
     * 计算渐变色各段的位置，终点位置为 1
     */
    private static float[] buildGradientStops(int width, float volumePercent, int colorCount) {

        if (colorCount == 0 || colorCount == 1) {
            // With 0 or 1 colours, one band runs from the centre to the volume fraction, and the
            // rest of the radius is transparent.
            return new float[]{0.0f, volumePercent, volumePercent, 1f};
        }

        //0-(colorNum * 2 + 1) 加一边小值，消除折中点
        float[] stops = new float[colorCount * 2 + 2];

        // Worked example: width 200, volume 0.6 and 3 colours give an interval of 0.2 and a
        // oneUnit of 0.005. The result is stops 0, 0.205, 0.2, 0.405, 0.4, 0.605, 0.6, 1.
        float distancePercentInterval = volumePercent / (colorCount  *1.0f);

        //单位像素
        float oneUnit = 1.0f / (width * 1.0f);

        for (int i = 1; i < colorCount + 1; i++) {
            stops[2*i-1] = i*distancePercentInterval + oneUnit;
            stops[2*i] = i*distancePercentInterval;
        }

        stops[0] = 0f;
        // The last stop is forced to 1, so the transparent tail reaches the edge of the gradient.
        stops[colorCount*2+1] = 1f;

        return stops;
    }
}
