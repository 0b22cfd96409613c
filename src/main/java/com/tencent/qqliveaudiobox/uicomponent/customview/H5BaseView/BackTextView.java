/*
 * A text-only back button for the title bar that carries its own click handler and hands it over
 * through the BackItem contract. Set the listener with setClickListener before passing the view to
 * BaseTitleBar.setBackView, because that method reads getClickListener only once.
 */
package com.tencent.qqliveaudiobox.uicomponent.customview.H5BaseView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.DimenRes;
import com.tencent.qqliveaudiobox.uicomponent.DrawableRes;
import com.tencent.qqliveaudiobox.uicomponent.StringRes;

public class BackTextView extends AppCompatTextView implements BackItem {

    private String logTag = "TitleBar";
    /**
     * The listener is held here rather than installed on the view, because the title bar installs
     * it on its slot container. It is null until setClickListener is called.
     */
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

    private void initLayout() {
        setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        // Placeholder art: no back icon stands in the project, so the button shows a word.
        setText(StringRes.title_bar_back);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        int padding = getResources().getDimensionPixelSize(DimenRes.title_bar_back_padding);
        // Vertical padding is half the horizontal padding: a 20px dimension gives 20px left and
        // right and 10px top and bottom.
        setPadding(padding, padding / 2, padding, padding / 2);
        setBackgroundResource(DrawableRes.button_placeholder_bg);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public OnClickListener getClickListener() {
        // A missing listener is only logged; null is still returned and is passed on to the
        // container's setOnClickListener.
        if (clickListener == null) {
            TvLog.error(logTag, "未设置点击事件");
        }
        return clickListener;
    }

    /**
     * Returns this so construction and listener setup can be chained.
     */
    public BackTextView setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

}
