package com.tencent.qqliveaudiobox.uicomponent.customview.H5BaseView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.tencent.qqliveaudiobox.log.TvLog;

public class BackTextView extends AppCompatTextView implements BackItem {

    private String logTag = "TitleBar";
    private OnClickListener clickListener;

    public BackTextView(Context context) {
        this(context, null);
    }

    public BackTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * Defaults to wrap-content layout params. A parent that adds this view may replace them.
     */
    private void initLayout() {
        setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Returns null after logging when no listener was set. The title bar then installs that null
     * on the back container.
     */
    @Override
    public OnClickListener getClickListener() {
        if (clickListener == null) {
            TvLog.error(logTag, "未设置点击事件");
        }
        return clickListener;
    }

    public BackTextView setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

}
