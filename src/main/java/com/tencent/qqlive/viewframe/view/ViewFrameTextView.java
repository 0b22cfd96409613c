/*
 * TextView that, when ViewFrameUtils enables layout adjustment, rewrites its own text before
 * drawing. It inserts line breaks between uneven lines, truncates to the line limit with "..." and
 * then chooses gravity from the final line count. onTextChanged and setMaxLines set
 * pendingEllipsis, and the next onDraw runs applyEllipsis on originalText, wrapLines first and
 * truncateToMaxLines second. Every measurement uses a StaticLayout from buildLayout at the view's
 * text width. The result goes back through setText while suppressTextChange blocks the echo, and
 * listeners hear when the truncated state changes.
 */
package com.tencent.qqlive.viewframe.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.tencent.qqlive.viewframe.utils.ViewFrameUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class ViewFrameTextView extends TextView {
    /**
     * Working copy of the text: the caller's text after a change, then its wrapped and truncated
     * form.
     */
    private String originalText;
    /**
     * Set by text and line-limit changes and cleared at the end of applyEllipsis, so the costly
     * rewrite runs once per change, not on every draw.
     */
    private boolean pendingEllipsis;
    private boolean ellipsized;
    /**
     * True only around the internal setText, so onTextChanged does not take the rewritten text as
     * new input and schedule another pass.
     */
    private boolean suppressTextChange;
    private boolean forceCenterGravity;
    private final List<EllipsisListener> listeners = new ArrayList();
    private float lineSpacingMultiplier = 1.0F;
    private float lineSpacingExtra = 0.0F;
    private int maxLinesLimit;
    private boolean maxLinesLimitSet;
    /**
     * Horizontal gravity kept for single-line text; saveGravity reads it after super has applied
     * the XML attributes.
     */
    private int oneLineGravity;
    private boolean centerVertically;

    public ViewFrameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.centerVertically = true;
        this.oneLineGravity = Gravity.LEFT;
        this.saveGravity(context, attrs);
    }

    private Layout buildLayout(String text) {
        // Before the view is measured getWidth() is 0, so any horizontal padding makes this
        // negative and the screen width is used instead.
        int textWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        if (textWidth < 0) {
            textWidth = ViewFrameUtils.getScreenWidth(this.getContext()) - this.getPaddingLeft() - this.getPaddingRight();
        }

        // Same paint, width and line spacing as the view, so these line breaks match what is
        // drawn.
        return new StaticLayout(text, this.getPaint(), textWidth, Layout.Alignment.ALIGN_NORMAL, this.lineSpacingMultiplier, this.lineSpacingExtra, false);
    }

    private void saveGravity(Context context, AttributeSet attrs) {
        this.oneLineGravity = this.getGravity();
    }

    private void updateGravity() {
        String originText = this.getText().toString();
        if (originText != null) {
            Layout layout = this.buildLayout(originText);
            int lines = layout.getLineCount();
            int newGravity;
            // Keeps oneLineGravity for a single line, or for any line count when forced. An
            // ellipsized single line, or more than one line without forcing, uses LEFT | CENTER_VERTICAL.
            if ((lines <= 1 || this.forceCenterGravity) && (lines != 1 || !this.ellipsized)) {
                newGravity = this.oneLineGravity;
                if (this.centerVertically) {
                    // CENTER_VERTICAL adds vertical centering to the stored horizontal gravity.
                    newGravity |= Gravity.CENTER_VERTICAL;
                }

                this.setGravity(newGravity);
            } else {
                newGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                this.setGravity(newGravity);
            }
        }

    }

    // Cuts the text so that it fits into maxLines, ending with "...".
    private boolean truncateToMaxLines() throws Exception {
        Layout layout = this.buildLayout(this.originalText);
        boolean ellipsized = false;
        int maxLines = this.getMaxLines();
        int layoutLines = layout.getLineCount();
        // A limit of 0 or below means no limit; with the Integer.MAX_VALUE default the text is
        // never cut.
        if (maxLines <= 0) {
            maxLines = layoutLines;
        }
        if (layoutLines > maxLines) {
            // Offset just after the last allowed line; substring(0, end - 1) drops one more
            // character before "..." is appended.
            int end = layout.getLineEnd(maxLines - 1);
            String text = this.originalText.substring(0, end - 1).trim();

            for (Layout l = this.buildLayout(text + "..."); l.getLineCount() > maxLines; l = this.buildLayout(text + "...")) {
                text = this.originalText.substring(0, text.length() - 1).trim();
            }

            this.originalText = text + "...";
            ellipsized = true;
        }

        return ellipsized;
    }

    // Inserts explicit line breaks to even out the lengths of neighbouring lines.
    private void wrapLines() throws Exception {
        Layout layout = this.buildLayout(this.originalText);
        if (layout.getLineCount() > 1) {
            int maxLines = this.getMaxLines();
            if (maxLines <= 0) {
                maxLines = layout.getLineCount();
            }
            //计算最新的最大行数
            int lines = maxLines <= layout.getLineCount() ? maxLines : layout.getLineCount();

            // Only the first min(maxLines, lineCount) lines that have a following line are
            // compared.
            for(int i = 0; i < lines && i + 1 < layout.getLineCount(); ++i) {
                //前一行的结束坐标
                int lastLineFirstCharIndex = i - 1 < 0 ? 0 : layout.getLineEnd(i - 1);
                //当前行一段文字的结束坐标
                int thisLineLastCharIndex = layout.getLineEnd(i);
                //下一行一段文字的结束坐标
                int nextLineLastCharIndex = layout.getLineEnd(i + 1);
                //下一行字数
                int nextLineCount = nextLineLastCharIndex - thisLineLastCharIndex;
                //本行字数
                int thisLineCount = thisLineLastCharIndex - lastLineFirstCharIndex;
                // Rebalances when the next line is longer, or when both are equal and this line
                // plus one more character still fits in i + 1 lines.
                if (nextLineCount > thisLineCount || nextLineCount == thisLineCount && this.buildLayout(this.originalText.substring(0, thisLineLastCharIndex + 1).trim()).getLineCount() <= i + 1) {
                    int newLineNeedCharCount;
                    // Starts at half the combined length of the two lines and halves until the
                    // prefix fits in i + 1 lines. For example, lines ending at offsets 10 and 24
                    // from 0 start the search at 12.
                    for(newLineNeedCharCount = (nextLineLastCharIndex - lastLineFirstCharIndex) / 2; this.buildLayout(this.originalText.substring(0, lastLineFirstCharIndex + newLineNeedCharCount).trim()).getLineCount() > i + 1; newLineNeedCharCount /= 2) {
                        ;
                    }

                    // Then grows one character at a time until the prefix spills onto another
                    // line; the decrement below steps back to the last length that fit.
                    while(this.buildLayout(this.originalText.substring(0, lastLineFirstCharIndex + newLineNeedCharCount).trim()).getLineCount() <= i + 1) {
                        ++newLineNeedCharCount;
                    }

                    --newLineNeedCharCount;
                    // Inserts an explicit newline at that point, rebuilds the layout and
                    // recomputes lines, because the break can change the line count.
                    layout = this.buildLayout(this.originalText = this.originalText.substring(0, lastLineFirstCharIndex + newLineNeedCharCount).trim() + "\n" + this.originalText.substring(lastLineFirstCharIndex + newLineNeedCharCount).trim());
                    lines = maxLines <= layout.getLineCount() ? maxLines : layout.getLineCount();
                }
            }
        }

    }

    private void applyEllipsis() {
        int maxLines = this.getMaxLines();
        if (maxLines <= 0) {
            maxLines = this.buildLayout(this.originalText).getLineCount();
        }

        boolean ellipsized = false;

        try {
            if (maxLines >= 1) {
                this.wrapLines();
            }

            if (maxLines > 0) {
                ellipsized = this.truncateToMaxLines();
            }
        } catch (Exception e) {
            // On any failure the currently displayed text is used again, so a failed pass leaves
            // the view as it was.
            this.originalText = this.getText().toString();
        } finally {
            //防止再次触发setText
            if (!this.originalText.equals(this.getText())) {
                this.suppressTextChange = true;

                try {
                    this.setText(this.originalText);
                } finally {
                    this.suppressTextChange = false;
                }
            }

            this.pendingEllipsis = false;
            // Listeners are called only when the truncated state flips, not on every pass.
            if (ellipsized != this.ellipsized) {
                this.ellipsized = ellipsized;
                Iterator iterator = this.listeners.iterator();

                while(iterator.hasNext()) {
                    EllipsisListener listener = (EllipsisListener)iterator.next();
                    listener.onEllipsisChanged(ellipsized);
                }
            }

            // Runs after ellipsized is updated, because updateGravity takes it into account.
            this.updateGravity();
        }

    }

    /**
     * Ignores the argument, so system ellipsizing cannot be turned on; this class does its own
     * truncation.
     */
    public void setEllipsize(TextUtils.TruncateAt where) {
    }

    public int getMaxLines() {
        // maxLinesLimit holds the last setMaxLines value; Integer.MAX_VALUE before any call.
        return ViewFrameUtils.useSystemMaxLines() ? super.getMaxLines() : (this.maxLinesLimitSet ? this.maxLinesLimit : Integer.MAX_VALUE);
    }

    protected void onDraw(Canvas canvas) {
        // With adjustment disabled the text is drawn exactly as set.
        if (ViewFrameUtils.isLayoutAdjustEnabled()) {
            if (this.pendingEllipsis) {
                // Clears any ellipsize set by XML through super, since this class's override
                // ignores it.
                super.setEllipsize((TextUtils.TruncateAt)null);
                this.applyEllipsis();
            }else{
                // With no pending rewrite, gravity is still recomputed on each draw, for example
                // after the width changes.
                this.updateGravity();
            }
        }

        super.onDraw(canvas);
    }

    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (ViewFrameUtils.isLayoutAdjustEnabled() && !this.suppressTextChange) {
            this.originalText = text.toString();
            this.pendingEllipsis = true;
        }

    }

    public void setLineSpacing(float add, float mult) {
        // Stored so buildLayout measures with the same spacing that the view draws with.
        this.lineSpacingExtra = add;
        this.lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        // Schedules a new pass at the next draw against the current originalText.
        this.pendingEllipsis = true;
        this.maxLinesLimit = maxlines;
        this.maxLinesLimitSet = true;
    }

    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        if (singleLine) {
            // Routed through setMaxLines so the stored limit and pendingEllipsis follow the
            // single-line setting.
            this.setMaxLines(1);
        } else {
            this.setMaxLines(Integer.MAX_VALUE);
        }

    }

    public void setOneLineHGravity(int gravity) {
        // Takes effect at the next updateGravity, which runs on every draw when adjustment is
        // enabled.
        this.oneLineGravity = gravity;
    }

    public void setForceCenterGravitiy(boolean forceCenterGravity) {
        this.forceCenterGravity = forceCenterGravity;
    }

    public interface EllipsisListener {
        void onEllipsisChanged(boolean ellipsized);
    }
}
