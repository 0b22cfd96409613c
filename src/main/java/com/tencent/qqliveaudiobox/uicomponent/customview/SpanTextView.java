/*
 * Colors keywords in its text and makes them clickable, taking the text and keywords from a
 * SpanAdapter. setAdapter sets the adapter's default text and marks a render as pending; the next
 * onDraw turns off ellipsizing, builds a SpannableString with color and click spans over each
 * keyword, and sets it as the text. spanApplied stops onTextChanged from overwriting the stored
 * plain text with that spanned copy. Clicks on ACTION_UP are mapped to a text offset and go to the
 * adapter's onItemClick with the key and data stored in the SpanClickable.
 */
package com.tencent.qqliveaudiobox.uicomponent.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.tencent.qqlive.utils.StringIndexUtils;
import com.tencent.qqliveaudiobox.uicomponent.AttrIds2;
import com.tencent.qqliveaudiobox.uicomponent.ColorRes;

import java.util.Iterator;
import java.util.Map;

/**
 * 可以设置文本中匹配的关键字的颜色点击响应
 */

public class SpanTextView extends AppCompatTextView
{
    /**
     * Plain copy of the last text set from outside span rendering; every keyword search runs
     * against it.
     */
    private String text;
    /**
     * True from the start of a successful renderSpans until onDraw finishes the render; while
     * true, onTextChanged keeps the old text and setAdapter is ignored.
     */
    private boolean spanApplied;
    /**
     * Set by setAdapter and cleared in onDraw, so spans are built at most once per setAdapter
     * call.
     */
    private boolean needsSpanRender;

    private SpanAdapter adapter;

    /**
     * 定义span的前景色和背景色
     */
    private int spanForegroundColor = Color.BLUE;
    private int spanBackgroundColor;
    private boolean spanUnderline = false;

    private Context context;

    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds2.SpanTextView);
        if (a.hasValue(AttrIds2.SpanTextView_foregroundColor)) {
            // Each color and the underline flag is read only when the attribute is present, so
            // absent attributes keep the field defaults.
            spanForegroundColor = a.getColor(AttrIds2.SpanTextView_foregroundColor, 0xFF0000FF);
        }
        if (a.hasValue(AttrIds2.SpanTextView_backgroundColor)) {
            spanBackgroundColor = a.getColor(AttrIds2.SpanTextView_backgroundColor, 0x00000000);
        }
        if (a.hasValue(AttrIds2.SpanTextView_underline)) {
            spanUnderline = a.getBoolean(AttrIds2.SpanTextView_underline, false);
        }
        a.recycle();
        TextPaint paint = getPaint();
        if (paint != null) {
            paint.linkColor = context.getResources().getColor(ColorRes.span_link_color);
        }
    }

    private void applySpan(SpannableString s, String span, SpanClickable clickable) {
        // The checks below drop keywords that are not found, map to an empty or backward range, or
        // run past the end of the text.
        int start = StringIndexUtils.indexOfSub(text, span);
        int end = StringIndexUtils.indexAfter(start, span);
        if(start<0 || end<=start || end > text.length())
        {
            return;
        }
        // Foreground, background and click spans all cover the same exclusive range, so text typed
        // at either edge would not be included.
        s.setSpan(new ForegroundColorSpan(spanForegroundColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new BackgroundColorSpan(spanBackgroundColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(clickable, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private boolean renderSpans() {
        // Returns false without touching any flag when there is no text, no adapter or no
        // keywords; onDraw then sets the plain text back.
        if (TextUtils.isEmpty(text)
                || adapter == null
                || adapter.getCount() == 0) {
            return false;
        }
        // Set before setText below, so the onTextChanged it triggers keeps this.text as the plain
        // string.
        spanApplied = true;
        SpannableString spannedText = new SpannableString(text);
        if (adapter instanceof IndexedSpanAdapter) {
            IndexedSpanAdapter indexedSpanAdapter = (IndexedSpanAdapter) adapter;
            for (int i = 0; i < indexedSpanAdapter.getCount(); i++) {
                // Each SpanClickable captures the key and data at index i now, so later adapter
                // changes do not reach spans already built.
                applySpan(spannedText, indexedSpanAdapter.getTextAt(i), new SpanClickable(i));
            }
        } else if (adapter instanceof MapSpanAdapter) {
            MapSpanAdapter mapSpanAdapter = (MapSpanAdapter) adapter;
            // Every map key is both the text searched for and the key reported on click; its value
            // becomes the click data.
            Iterator<String> keyIterator = mapSpanAdapter.getEntries().keySet().iterator();
            while (keyIterator != null && keyIterator.hasNext()) {
                String key = keyIterator.next();
                mapSpanAdapter.setKey(key);
                // getValueFor returns a String, so the Object constructor is used. The map
                // clickable takes its key from the value set by setKey.
                applySpan(spannedText, key, new SpanClickable(mapSpanAdapter.getValueFor(key)));
            }
        }

        // Without a movement method the TextView does not pass touches to spans, so the click
        // spans would never fire.
        setMovementMethod(SpanLinkMovementMethod.getInstance());

        setText(spannedText);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needsSpanRender) {
            // Ellipsizing is turned off before spanned text is set, and it stays off afterward.
            super.setEllipsize(null);
            if (!renderSpans()) {
                setText(text);
            }
            // Clearing both flags here allows a later setAdapter and lets onTextChanged track
            // outside text again.
            spanApplied = false;
            needsSpanRender = false;
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // 用外部手动的方式进行文本设置,避免span被刷新掉或者span重复叠加
        if (!spanApplied) {
            this.text = text.toString();
        }
    }

    /**
     * 通过adapter来设置高亮的响应
     * @param adapter
     */
    public void setAdapter(SpanAdapter adapter) {
        // Ignored while a render is in progress; a null adapter leaves the current one in place.
        if (adapter == null || spanApplied) {
            return;
        }
        this.adapter = adapter;
        setText(adapter.getDefaultText());
        needsSpanRender = true;
    }

    /**
     * 适配器
     */
    public static abstract class SpanAdapter {

        /**
         * 获取默认的显示的文本
         * @return
         */
        public abstract String getDefaultText();

        /**
         * 返回关键字的个数
         * @return
         */
        public abstract int getCount();

        /**
         * 点击关键字对应的响应
         * @param key 关键字,如：”歌词调整“
         * @param data 关键字对应的数据
         */
        public abstract void onItemClick(String key, Object data);
    }

    /**
     * 通过索引值来匹配关键字的适配器
     */
    public static abstract class IndexedSpanAdapter extends SpanAdapter {

        public abstract String getTextAt(int index);

        public abstract Object getDataAt(int index);
    }

    public static abstract class MapSpanAdapter extends SpanAdapter {

        public void setKey(String key) {
            this.key = key;
        }

        private String key;

        public abstract Map<String, String> getEntries();

        public abstract String getValueFor(String key);
    }

    public void setSpanForegroundColor(int color) {
        // Read in applySpan, so the new color shows only on spans built by a later render.
        this.spanForegroundColor = color;
    }

    public void setUnderlineEnable(boolean underline) {
        // Read in updateDrawState, so it affects spans when they are next drawn.
        this.spanUnderline = underline;
    }

    private static class SpanLinkMovementMethod extends LinkMovementMethod {

        private static SpanLinkMovementMethod instance;

        /**
         * Lazily created, shared instance used by every SpanTextView.
         */
        public static SpanLinkMovementMethod getInstance() {
            if (instance == null) {
                instance = new SpanLinkMovementMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget,
                                    Spannable buffer, MotionEvent event) {
            final int action = event.getAction();

            if (action == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch point into layout coordinates by removing padding and adding
                // scroll; a tap at x=120 with 20 px total left padding and no scroll becomes
                // x=100.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                SpanClickable[] links = buffer.getSpans(off, off, SpanClickable.class);

                if (links != null && links.length != 0) {
                    // When spans overlap at the offset, only the first one returned gets the
                    // click.
                    SpanClickable link = links[0];
                    link.onClick(widget);
                    widget.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    Selection.removeSelection(buffer);
                }

                return true;
            }

            // Every touch event is consumed here and none reach LinkMovementMethod's own handling,
            // so only ACTION_UP does anything.
            return true;
        }
    }

    /**
     * 点击事件的监听
     * 保存了关键字对应的数据
     */
    public class SpanClickable extends ClickableSpan {

        private String itemKey;
        /**
         * 存储索引值对应的数据
         */
        private Object itemData;

        /**
         * Only fills key and data when the outer adapter is indexed; otherwise both stay null and
         * onClick reports nulls.
         */
        public SpanClickable(int index) {
            if (adapter instanceof IndexedSpanAdapter) {
                itemKey = ((IndexedSpanAdapter)adapter).getTextAt(index);
                itemData = ((IndexedSpanAdapter)adapter).getDataAt(index);
            }
        }

        /**
         * 通过Map类型的adapter设置的属性
         * @param value
         */
        public SpanClickable(Object value) {
            itemData = value;
            if (adapter instanceof MapSpanAdapter) {
                // Reads the key last passed to setKey, so setKey must be called before this
                // constructor for each entry.
                itemKey = ((MapSpanAdapter) adapter).key;
            }
        }

        @Override
        public void onClick(View widget) {
            if (adapter != null) {
                adapter.onItemClick(itemKey, itemData);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.linkColor = context.getResources().getColor(ColorRes.span_link_color);
            ds.setUnderlineText(spanUnderline);
        }
    }
}
