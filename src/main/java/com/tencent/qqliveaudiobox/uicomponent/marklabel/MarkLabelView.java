/*
 * Renders a list of mark labels over a view, one label per position. setLabelAttr files the labels
 * in a SparseArray by position, drops ones that conflict with position-4 or position-7 labels,
 * clears the click area and schedules a redraw. onLayout records the size and whether the view
 * counts as large, and drawers are created lazily on first use, receiving that flag only at
 * creation. onDraw draws the position-8 stroke over the full view, then the remaining labels
 * clipped to the padding, then the position-10 text last. The type-6 drawer reports the rect that
 * onTouchEvent turns into tag clicks.
 */
package com.tencent.qqliveaudiobox.uicomponent.marklabel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlive.modules.baseinjector.BaseInjector;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.DimenRes;
import com.tencent.qqlivetv.base.utils.AppContext;

import java.util.ArrayList;

/**
 * View to render mark label component
 */
public class MarkLabelView extends View {

    /**
     * One label per position; a later label with the same position replaces the earlier one.
     */
    private SparseArray<MarkLabelModel> labelsByStyle = new SparseArray<>();
    /**
     * The list last accepted, kept only so setLabelAttr can skip identical updates.
     */
    private ArrayList<MarkLabelModel> labels;
    // scaled label size
    private int rightTopIconTargetHeight;
    private int leftTopIconTargetHeight;
    /**
     * Fired only for taps confirmed inside tagRect.
     */
    private View.OnClickListener onTagClickListener;
    // clickable area of the tag
    private Rect tagRect;
    private GestureDetector gestureDetector;
    private int viewWidth;
    private int viewHeight;
    /**
     * Each drawer from here down is built on first use in drawLabel and reused for later draws.
     */
    private StrokeLabelDrawer strokeDrawer;
    private TextSingleMarkLabel textSingleDrawer;
    private TextLabelDrawer textLabelDrawer;
    private TextFullMarkLabel thirdDrawer;
    private MarkLabelDrawer topIconDrawer;
    private MarkLabelBase bottomIconDrawer;
    private ViewMaskMarkLabel rightTopIconDrawer;
    private VoteMarkLabel textBadgeDrawer;
    private BottomMarkLabel badgeDrawer;
    // large style when the view is at least half of the screen's short side
    private boolean isLargeScreen = false;
    /**
     * Stays false in this class; it is passed to textSingleDrawer as its background flag on every
     * draw.
     */
    private boolean isBold = false;
    /**
     * Half of the screen's short side in pixels, set in initAttrs.
     */
    private int screenThreshold = 0;

    private Paint borderPaint;

    /**
     * constructor
     * @param context context
     */
    public MarkLabelView(Context context) {
        super(context);
        // Unlike the other drawers, the single-line text drawer is created eagerly; it is
        // initialised on its first draw.
        textSingleDrawer = new TextSingleMarkLabel();
        borderPaint = new Paint();
        initAttrs();
    }

    /**
     * constructor
     * @param context context
     * @param attrs attributes
     */
    public MarkLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSingleDrawer = new TextSingleMarkLabel();
        borderPaint = new Paint();
        initAttrs();
    }

    /**
     * SparseArray keeps its keys sorted, so labels are drawn in ascending position order and
     * higher positions paint over lower ones. Positions 8 and 10 are left to onDraw.
     */
    private void drawLabels(Canvas canvas) {
        int size = labelsByStyle.size();
        for (int i = 0; i < size; i++) {
            int key = labelsByStyle.keyAt(i);
            if (key == 8 || key == 10) {
                continue;
            }
            drawLabel(canvas, labelsByStyle.valueAt(i));
        }
    }

    private void drawLabelAt(Canvas canvas, int position) {
        MarkLabelModel label;
        label = labelsByStyle.get(position);
        if (label != null) {
            drawLabel(canvas, label);
        }
    }

    private void drawLabel(Canvas canvas, MarkLabelModel markLabel) {
        if (markLabel == null) {
            return;
        }

        // Saving here and restoring in finally undoes any translate or clip a drawer leaves
        // behind, even after an early return or an exception, so labels don't affect each other.
        canvas.save();
        try {
            // Positions 8 and 10 are matched before type, so such labels use the stroke or text
            // drawer whatever their type.
            switch (markLabel.getPosition()) {
                case 8:
                    if (strokeDrawer == null) {
                        strokeDrawer = new StrokeLabelDrawer();
                    }
                    strokeDrawer.drawStroke(canvas, markLabel, viewWidth, viewHeight);
                    return;
                case 10:
                    if (textLabelDrawer == null) {
                        textLabelDrawer = new TextLabelDrawer(isLargeScreen);
                    }
                    textLabelDrawer.drawText(canvas, markLabel, viewWidth, viewHeight);
                    return;
                default: break;
            }

            // Drawers that depend on isLargeScreen capture it at creation, so a later size change
            // does not restyle them.
            switch (markLabel.getType()) {
                case 0:
                    if (!textSingleDrawer.isInitialized()) {
                        textSingleDrawer.initialize(isLargeScreen);
                    }
                    textSingleDrawer.setDrawBackground(isBold);
                    textSingleDrawer.draw(canvas, markLabel, viewWidth, viewHeight);
                    return;
                case 3:
                    if (bottomIconDrawer == null) {
                        bottomIconDrawer = new MarkLabelBase(this, isLargeScreen);
                    }
                    bottomIconDrawer.draw(canvas, markLabel, viewWidth, viewHeight);
                    return;
                case 2:
                    if (topIconDrawer == null) {
                        topIconDrawer = new MarkLabelDrawer(this);
                    }
                    topIconDrawer.draw(canvas, markLabel, viewWidth, viewHeight, leftTopIconTargetHeight, rightTopIconTargetHeight);
                    return;
                case 6:
                    if (textBadgeDrawer == null) {
                        textBadgeDrawer = new VoteMarkLabel(isLargeScreen);
                    }
                    // The badge drawer's rect becomes the clickable tag area used by onTouchEvent.
                    tagRect = textBadgeDrawer.draw(canvas, markLabel, viewWidth, viewHeight);
                    return;
                case 4:
                    if (rightTopIconDrawer == null) {
                        rightTopIconDrawer = new ViewMaskMarkLabel(this);
                    }
                    rightTopIconDrawer.draw(canvas, markLabel, viewWidth);
                    return;
                case 1:
                    if (thirdDrawer == null) {
                        thirdDrawer = new TextFullMarkLabel(isLargeScreen);
                    }
                    thirdDrawer.draw(canvas, markLabel, viewWidth, viewHeight);
                    return;
                case 7:
                    if (badgeDrawer == null) {
                        badgeDrawer = new BottomMarkLabel(this, isLargeScreen);
                    }
                    badgeDrawer.draw(canvas, markLabel, viewWidth, viewHeight);
                    return;
                // Unknown types draw nothing.
                default:
                    return;
            }
        } catch (Exception e) {
            // Exceptions, such as a drawer rejecting a position, are logged so one bad label does
            // not stop the rest of onDraw.
            TvLog.errorWithStack("MarkLabelView", e, e.getLocalizedMessage());
        } finally {
            canvas.restore();
        }
    }

    private void initAttrs() {
        // Example: a 1080 px short side gives a threshold of 540, so a view at least 540 px wide
        // counts as large.
        screenThreshold = DisplayUtils.getShortSide() / 2;

        borderPaint.setStrokeWidth(1.0f);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.RED);
        rightTopIconTargetHeight = (int) com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils.dpToPx(AppContext.getContext(), DimenRes.rightTopIconHeight);
        // Left-top icons default to 40 dp until setLeftTopIconTargetHeight overrides the value.
        leftTopIconTargetHeight = (int) com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils.dpToPx(AppContext.getContext(), 40);
    }

    private void updateScreenFlag() {
        // Runs on every layout, but only drawers created after this point see the new value.
        isLargeScreen = viewWidth >= screenThreshold;
    }

    /**
     * Created only on first touch after tagRect is set. New labels clear tagRect, so a tap
     * confirmed after that is not the badge's.
     */
    private GestureDetector getGestureDetector() {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(BaseInjector.getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {

                            // Only taps inside the badge rect fire the listener and are consumed;
                            // other taps fall through to the default handling.
                            if (tagRect != null && tagRect.contains((int)e.getX(), (int)e.getY())) {
                                if (onTagClickListener != null) {
                                    onTagClickListener.onClick(MarkLabelView.this);
                                }
                                return true;
                            }
                            return super.onSingleTapConfirmed(e);
                        }
                    });
        }

        return gestureDetector;
    }

    /**
     * get inner text single drawer
     * @return inner text single drawer
     */
    public TextSingleMarkLabel getTextSingleDrawer() {
        return textSingleDrawer;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Drawn before the padding clip so the stroke spans the whole view.
        drawLabelAt(canvas, 8);

        // The clip stays in force for the rest of this draw, including the position-10 label.
        canvas.clipRect(
                getPaddingLeft(),
                getPaddingTop(),
                viewWidth - getPaddingRight(),
                viewHeight - getPaddingBottom());

        drawLabels(canvas);

        // Drawn after the others so the text sits on top.
        drawLabelAt(canvas, 10);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Drawers receive these sizes on every draw; both stay 0 until the first layout.
        viewWidth = right - left;
        viewHeight = bottom - top;
        updateScreenFlag();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a badge rect the view handles touches like a plain View.
        if (tagRect == null) {
            return super.onTouchEvent(event);
        }

        getGestureDetector().onTouchEvent(event);
        // Touches outside the badge are not consumed, so they reach the parent; returning false on
        // the down event also means the rest of that gesture is not delivered here.
        return tagRect.contains((int)event.getX(), (int)event.getY());
    }

    /**
     * set list of labels attributes in view model
     * @param labels list of labels attributes in view model
     */
    public synchronized void setLabelAttr(ArrayList<MarkLabelModel> labels) {
        // An equal list is ignored, which avoids a rebuild and a redraw.
        if (CommonUtils.listsEqual(this.labels, labels)) {
            TvLog.info("devuser", "the same");
            return;
        }

        this.labels = labels;
        labelsByStyle.clear();
        // The old badge rect may belong to a label that is gone; it is set again when the new
        // badge draws.
        tagRect = null;

        boolean prepareRemoveBottomBadge = false;
        boolean prepareRemoveBottomIconLabel = false;
        boolean hasRightTopTextLabel = false;

        if (!CommonUtils.isEmptyCollection(labels)) {
            for (MarkLabelModel label : labels) {
                byte pos = label.getPosition();

                // Labels at special positions are left out of the map entirely.
                if (MarkLabelPositions.isSpecialPosition(label)) {
                    continue;
                }

                if (pos == 4) {
                    prepareRemoveBottomBadge = true;
                }

                if (pos == 7) {
                    prepareRemoveBottomIconLabel = true;
                }

                if (label.getType() == 6) {
                    hasRightTopTextLabel = true;
                }

                labelsByStyle.put(pos, label);
            }
        }

        // Conflict rules are applied after all labels are filed: a position-4 label removes 2 and
        // 7, and also 3 unless some label is type 6; otherwise a position-7 label removes 2 and 3.
        // Example: positions 1, 3 and 4 with no type 6 leave only 1 and 4.
        if(prepareRemoveBottomBadge) {
            labelsByStyle.remove(2);
            labelsByStyle.remove(7);

            if (!hasRightTopTextLabel) {
                labelsByStyle.remove(3);
            }
        } else if (prepareRemoveBottomIconLabel) {
            labelsByStyle.remove(2);
            labelsByStyle.remove(3);
        }

        // postInvalidate, unlike invalidate, may be called off the UI thread.
        postInvalidate();
    }

    /**
     * set target height for the icon located at left top of the view
     * @param leftTopIconTargetHeight  target height for the icon located at left top of the view
     */
    public void setLeftTopIconTargetHeight(int leftTopIconTargetHeight) {
        // Takes effect on the next draw; no redraw is requested here.
        this.leftTopIconTargetHeight = leftTopIconTargetHeight;
    }

    /**
     * click listener which will be triggered when tag area is clicked
     * @param listener click listener which will be triggered when tag area is clicked
     */
    public void setOnTagClickListener(View.OnClickListener listener) {
        this.onTagClickListener = listener;
    }

    /**
     * target height for the icon located at right top of the view
     * @param rightTopIconTargetHeight target height for the icon located at right top of the view
     */
    public void setRightTopIconTargetHeight(int rightTopIconTargetHeight) {
        this.rightTopIconTargetHeight = rightTopIconTargetHeight;
    }
}
