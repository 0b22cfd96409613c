/*
 * Shows a millisecond time as mm:ss, or h:mm:ss once it reaches an hour, optionally preceded by a
 * slash set from the prefixSlash XML attribute. Its own requestLayout does nothing, so setText
 * cannot trigger a relayout on each tick. Instead setTime asks needsLayout and relayouts through
 * requestLayoutSuper only when the text width may change. All instances share one static builder
 * and formatter.
 */
package com.tencent.qqliveaudiobox.player.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.videolite.android.component.player.R;

import java.util.Formatter;
import java.util.Locale;

public class TimeTextView extends AppCompatTextView {
    private static final StringBuilder timeBuilder = new StringBuilder();
    /**
     * The formatter writes into timeBuilder, so each formatted result is the builder's whole
     * contents.
     */
    private static final Formatter formatter = new Formatter(timeBuilder, Locale.getDefault());
    private boolean prefixSlash;
    private long timeMs;

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private String formatTime(long timeMs) {
        // Example: 3725400 ms rounds to 3725 s and gives "1:02:05"; 65000 ms gives "01:05".
        long totalSeconds = Math.round(timeMs / 1000f);
        // formatter不是线程安全的
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // Negative input makes the remainders negative, e.g. -5000 ms gives -5 seconds, so each
        // part is clamped and the text reads "00:00".
        if (seconds < 0) {
            seconds = 0;
        }
        if (minutes < 0) {
            minutes = 0;
        }
        if (hours < 0) {
            hours = 0;
        }
        // Clearing the shared builder first is required, or the new text would be appended to the
        // previous result.
        timeBuilder.setLength(0);
        String result = "";
        try {
            result = hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : formatter.format("%02d:%02d", minutes, seconds).toString();
        } catch (Exception e) {
            TvLog.errorWithStack("TimeTextView", e);
        }
        return result;
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs == null) {
            prefixSlash = false;
        } else {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TimeTextView);
            prefixSlash = array.getBoolean(R.styleable.TimeTextView_prefixSlash, false);
            array.recycle();
        }
        // Sets the initial text to "00:00", or "/00:00" with the prefix.
        setTime(0);
    }

    private boolean needsLayout(CharSequence oldText, CharSequence newText) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null && layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // With wrap_content, relayout only when the text width changes (always on Xiaomi devices)
            if ("Xiaomi".equals(Build.MANUFACTURER)) {
                return true;
            }
            return getPaint().measureText(oldText, 0, oldText.length()) != getPaint().measureText(newText, 0, newText.length());
        }
        return true;
    }

    //内部使用
    private void requestLayoutSuper() {
        // Calls TextView's real implementation directly, since this class's requestLayout override
        // drops every request, including those setText makes.
        super.requestLayout();
    }

    public long getTimeMs() {
        // Never returns less than 1: a stored time of zero or below reads as 1.
        return timeMs <= 0 ? 1 : timeMs;
    }

    public void setTime(long timeMs) {
        TvLog.debug("onVideoTickEvent", "onVideoTickEvent1");
        this.timeMs = timeMs;
        String prefix = prefixSlash ? "/" : "";
        // An empty string stands in for missing text so the width comparison always has something
        // to measure.
        CharSequence oldText = getText() != null ? getText() : "";
        String newText = prefix + formatTime(timeMs);
        this.setText(newText);
        this.invalidate();
        if (needsLayout(oldText, newText)) {
            TvLog.debug("onVideoTickEvent", "onVideoTickEvent2");
            requestLayoutSuper();
        }
    }

    // Layout requests are issued only through requestLayoutSuper().
    @Override
    public void requestLayout() {

    }
}
