package com.lanvenex.tvagent.voice.debug;

import android.content.Context;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.aiagent.base.ui.window.AbsFloatingWindow;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.tvagent.LayoutIds;
import com.lanvenex.tvagent.TagIds;

public class DebugInfoWindow extends AbsFloatingWindow {
    private TextView logView;

    private View contentView;

    private void scrollLogToBottom() {
        scrollToBottom(logView);
    }

    private void appendLine(TextView log, CharSequence content) {
        log.append(content + "\n");
        scrollToBottom(log);
    }

    private void appendLineOnUi(TextView log, CharSequence content) {
        // Posts to the UI thread, so appendLog may be called from any thread.
        ThreadUtils.runOnUiThread(() -> appendLine(log, content));
    }

    private void scrollToBottom(TextView log) {
        Layout layout = log.getLayout();
        // There is no layout before the first measure; dispatchShown scrolls again once the window
        // is shown.
        if (layout == null) {
            return;
        }
        // Total text height minus visible height plus bottom padding. For example, 20 lines of 30
        // px, height 400 and padding 10 give 210. The result is clamped at 0 when the text fits.
        int scrollY = layout.getLineTop(log.getLineCount()) - log.getHeight() + log.getPaddingBottom();
        log.scrollTo(0, Math.max(scrollY, 0));
    }

    @Override
    protected void initViews() {
        contentView = inflater.inflate(LayoutIds.debugInfoWindow, null);
        logView = (TextView) contentView.findViewById(TagIds.debugInfoText);
        addView(contentView);
        clearFocus();
    }

    @Override
    protected void dispatchShown() {
        super.dispatchShown();
        ThreadUtils.runOnUiThread(this::scrollLogToBottom);
    }

    public DebugInfoWindow(Context context) {
        super(context);
    }

    public void appendLog(CharSequence content) {
        appendLineOnUi(logView, content);
    }
}
