/*
 * Draws text justified across the view's measured width by placing each character separately with
 * an even gap between neighbours. onDraw walks the layout's lines and sends plain String text to
 * drawTextJustified and Spanned text to drawSpannedJustified, which uses createSpanPaint so each
 * character keeps its span styling. Any other CharSequence type is drawn by TextView itself. The
 * last line is left aligned unless the text fits on one line and the justified attribute is set.
 * Text colour is copied into the shared paint, because every manual drawText call uses that paint.
 */
package com.tencent.qqliveaudiobox.uicomponent.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.tencent.qqliveaudiobox.uicomponent.AttrIds2;

/**
 * 两端对齐的TextView
 *
 */
public class AlignTextView extends AppCompatTextView {

    /**
     * Read from the justified attribute, default false. It only matters for single-line text,
     * because multi-line text justifies every line but the last whether it is set or not.
     */
    private boolean justified;

    public AlignTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlignTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Draws one character at a time, each with the paint of its own spans. When justify is set,
     * the leftover width is spread as an equal gap between characters. A negative range draws
     * nothing; an empty range draws once at the left padding.
     */
    private void drawSpannedJustified(Canvas canvas, Spanned spanned, int start, int end, float y, float spannedWidth, boolean justify) {
        final int charCount = end - start;
        if (charCount < 0) {
            return;
        }

        float x = getPaddingLeft();
        if (charCount == 0) {
            canvas.drawText(spanned, start, end, x, y, createSpanPaint(spanned, start));
            return;
        }

        // For example, width 300, padding 10 on each side, spannedWidth 250 and 5 characters give
        // d = (300 - 250 - 20) / 4 = 7.5.
        float d = justify ? (((getMeasuredWidth() - spannedWidth - getPaddingLeft() - getPaddingRight()) / (charCount - 1))) : 0;

        for (int i = 0; i < charCount; i++) {
            // Each character is measured with its own span paint, so spans that change size move
            // the next character by the right amount.
            float charWidth = StaticLayout.getDesiredWidth(spanned, start + i, start + i + 1, createSpanPaint(spanned, start + i));
            canvas.drawText(spanned, start + i, start + i + 1, x, y, createSpanPaint(spanned, start + i));

            x += charWidth + d;
        }
    }

    /**
     * Lines ending in '\n' and one-character lines are drawn unchanged at the left padding. Any
     * other line gets a gap of the leftover width divided by (length - 1). For example, width 200,
     * no padding, lineWidth 180 and 5 characters give a gap of 20 / 4 = 5. An empty line draws
     * nothing.
     */
    private void drawTextJustified(Canvas canvas, String line, float y, float lineWidth) {
        if (line.length() < 1) {
            return;
        }

        float x = getPaddingLeft();


        boolean isLastLine = line.charAt(line.length() - 1) == '\n';
        boolean cannotBeJustified = line.length() - 1 == 0;

        if (isLastLine || cannotBeJustified) {
            canvas.drawText(line, x, y, getPaint());
        } else {
            float d = ((getMeasuredWidth() - lineWidth - getPaddingLeft() - getPaddingRight()) / (line.length() - 1));

            for (int i = 0; i < line.length(); i++) {
                String character = String.valueOf(line.charAt(i));
                float charWidth = StaticLayout.getDesiredWidth(character, getPaint());
                canvas.drawText(character, x, y, getPaint());

                x += charWidth + d;
            }
        }
    }

    /**
     * Builds a new paint for each call by copying the view's paint and applying every
     * CharacterStyle that covers the single character at start. Colour, size or style spans
     * therefore affect only that character.
     */
    private TextPaint createSpanPaint(Spanned spanned, int start) {
        TextPaint paint = new TextPaint();
        paint.set(getPaint());
        CharacterStyle[] characterStyles = spanned.getSpans(start, start + 1, CharacterStyle.class);
        if (characterStyles.length > 0) {
            for (CharacterStyle characterStyle : characterStyles) {
                characterStyle.updateDrawState(paint);
            }
        }
        return paint;
    }

    /**
     * When the alignTextColor attribute is missing, the colour falls back to opaque 0xFF888888.
     * The TypedArray is recycled only after both attributes have been read.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds2.AlignTextView);
        justified = a.getBoolean(AttrIds2.AlignTextView_justified, false);

        ColorStateList textColors = a.getColorStateList(AttrIds2.AlignTextView_alignTextColor);
        if (textColors == null) {
            textColors = ColorStateList.valueOf(0xFF888888);
        }
        setTextColor(textColors);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        if (text instanceof String) {
            String textStr = (String) text;
            Layout layout = getLayout();

            for (int lineNumber = 0; lineNumber < layout.getLineCount(); lineNumber++) {
                // Layout baselines do not include the view's padding, so the top padding is added
                // to match the left padding used for x.
                int lineBaseline = layout.getLineBaseline(lineNumber) + getPaddingTop();
                int lineStart = layout.getLineStart(lineNumber);
                int lineEnd = layout.getLineEnd(lineNumber);
                float lineWidth = StaticLayout.getDesiredWidth(textStr, lineStart, lineEnd, getPaint());

                // Single-line text is justified only when the attribute asks for it. Otherwise it
                // reaches the last-line branch below and stays left aligned.
                if (justified && layout.getLineCount() == 1) {
                    drawTextJustified(canvas, textStr.substring(lineStart, lineEnd), lineBaseline, lineWidth);
                } else if (lineNumber == layout.getLineCount() - 1) { // 最后一行，不做两端对齐
                    // Draws from lineStart to the end of the text and then stops, so the final
                    // line is never justified.
                    canvas.drawText(textStr.substring(lineStart), getPaddingLeft(), lineBaseline, getPaint());
                    break;
                } else {
                    drawTextJustified(canvas, textStr.substring(lineStart, lineEnd), lineBaseline, lineWidth);
                }

            }
        } else if (text instanceof Spanned) {
            Spanned textStr = (Spanned) text;
            Layout layout = getLayout();

            for (int lineNumber = 0; lineNumber < layout.getLineCount(); lineNumber++) {
                int lineBaseline = layout.getLineBaseline(lineNumber) + getPaddingTop();

                int lineStart = layout.getLineStart(lineNumber);
                int lineEnd = layout.getLineEnd(lineNumber);
                // When a line holds any ImageSpan, only the first one is drawn, at the left
                // padding, and none of that line's text is drawn.
                ImageSpan[] images = textStr.getSpans(lineStart, lineEnd, ImageSpan.class);
                if (images.length > 0) {
                    images[0].draw(canvas, textStr,
                            lineStart, lineEnd,
                            getPaddingLeft(), 0, 0, layout.getLineBaseline(lineNumber), createSpanPaint(textStr, lineStart));
                    continue;
                }
                float spannedWidth = StaticLayout.getDesiredWidth(textStr, lineStart, lineEnd, getPaint());
                if (justified && layout.getLineCount() == 1) {
                    drawSpannedJustified(canvas, textStr, lineStart, lineEnd, lineBaseline, spannedWidth, true);
                } else if (lineNumber == layout.getLineCount() - 1) { // 最后一行，不做两端对齐
                    drawSpannedJustified(canvas, textStr, lineStart, lineEnd, lineBaseline, spannedWidth, false);
                    break;
                } else {
                    // A line that ends a paragraph with '\n' keeps its natural spacing, even when
                    // it is not the layout's last line.
                    boolean isLastLine = textStr.charAt(lineEnd - 1) == '\n';
                    if (isLastLine) {
                        drawSpannedJustified(canvas, textStr, lineStart, lineEnd, lineBaseline, spannedWidth, false);
                    } else {
                        drawSpannedJustified(canvas, textStr, lineStart, lineEnd, lineBaseline, spannedWidth, true);
                    }

                }
            }
        } else {
            // Text that is neither a String nor Spanned keeps TextView's normal drawing, with no
            // justification.
            super.onDraw(canvas);
        }
    }

    /**
     * onDraw draws with getPaint() directly, so the paint colour has to follow every colour
     * change.
     */
    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        getPaint().setColor(color);
    }

    /**
     * Only the default colour of the list reaches the paint, so colours for pressed or disabled
     * states do not show in the manually drawn text.
     */
    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        getPaint().setColor(colors.getDefaultColor());
    }
}
