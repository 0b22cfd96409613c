/*
 * Draws a round digit button: a shadow rim offset below a filled circle, with the digit centred on
 * top. Touches inside the circle toggle a pressed look (different fill, black text) and fire
 * performClick when released inside. initPaints runs once from the constructor and prepares the
 * paints, converted sizes and path that onDraw reuses.
 */
package com.tencent.qqliveaudiobox.home.view.child.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.home.HomeColors;
import com.tencent.qqliveaudiobox.log.TvLog;

public class CircleNumberView extends View {
    private int normalColor;
    private int pressedColor;
    private Paint textPaint;
    private int number;
    private boolean pressed;
    /**
     * shadowRadius and shadowOffset start out in dp and are converted to pixels once in
     * initPaints. Values set afterwards are taken as pixels and do not reach the shadow layer.
     */
    public int shadowRadius = 4;
    public int shadowOffset = 2;
    private Paint shadowPaint;
    private Path circlePath;

    public CircleNumberView(Context context, int number) {
        super(context);
        this.number = number;
        initPaints();
    }

    private void initPaints() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setDither(true);

        textPaint.setDither(true);

        normalColor = CommonUtils.getColor(HomeColors.number_circle_normal);
        pressedColor = CommonUtils.getColor(HomeColors.number_circle_pressed);

        shadowRadius = Math.round(DisplayUtils.dpToPx(getContext(), shadowRadius));
        shadowOffset = Math.round(DisplayUtils.dpToPx(getContext(), shadowOffset));

        // 设置数字文字相关的
        float textSize = 52f;
        final float textUnitSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, textSize, AppContext.get().getResources().getDisplayMetrics()
        );
        textPaint.setTextSize(textUnitSize);

        setClickable(true);

        // 设置阴影效果
        shadowPaint.setShadowLayer(shadowRadius, 0, shadowOffset,
                CommonUtils.getColor(HomeColors.number_circle_shadow));
        // The shadow layer and the path fill share the shadow colour.
        shadowPaint.setColor(CommonUtils.getColor(HomeColors.number_circle_shadow));

        circlePath = new Path();
    }

    private boolean isInsideCircle(float x, float y) {
        // The hit test uses half the width as the radius, which assumes a square view. That radius
        // is shadowOffset larger than the drawn circle.
        float distance = (float) Math.sqrt(Math.pow(x - getWidth() / 2d, 2) + Math.pow(y - getHeight() / 2d, 2));
        return distance < getWidth() / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制阴影效果
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        // The radius shrinks by shadowOffset to leave room for the shifted shadow. For example,
        // 256px wide with a 4px offset gives 124px.
        float radius = Math.min(getWidth(), getHeight()) / 2 - shadowOffset;

        // 绘制圆形阴影
        canvas.save();
        circlePath.reset();
        circlePath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        // The DIFFERENCE clip keeps the shadow fill out of the circle, so only the rim shifted
        // below it shows. save and restore limit the clip to this step.
        canvas.clipPath(circlePath, Region.Op.DIFFERENCE);
        canvas.drawPath(circlePath, shadowPaint);
        canvas.restore();

        // 绘制圆形背景
        textPaint.setColor(pressed ? pressedColor : normalColor);
        canvas.drawCircle(centerX, centerY, radius, textPaint);

        // 绘制文字
        textPaint.setColor(pressed ? Color.BLACK : Color.WHITE);
        final float textWidth = textPaint.measureText(String.valueOf(number));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        final float descent = fontMetrics.bottom;
        final float textHeight = fontMetrics.bottom - fontMetrics.top;
        // The baseline centres the font box: y = centerY + (bottom - top) / 2 - bottom. With top
        // -60 and bottom 16, y = centerY + 38 - 16 = centerY + 22.
        float y = centerY + textHeight / 2f - descent;
        canvas.drawText(String.valueOf(number), centerX - textWidth / 2, y, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // A press outside the circle returns false, so the view gets no further events for that
        // gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isInsideCircle(x, y)) {
                pressed = true;
                postInvalidate();
                return true;
            }
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Release always clears the pressed look, but it clicks only when the finger lifts
            // inside the circle.
            pressed = false;
            postInvalidate();
            if (isInsideCircle(x, y)) {
                TvLog.info("CircleNumberView", "performClick number:" + number);
                performClick();
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            pressed = false;
            postInvalidate();
        }

        // Moves and other actions are consumed once the press started inside.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
