/*
 * A bold, single-line, 36sp title that ellipsizes at the end and follows day and night colors. The
 * color is picked from the current configuration at construction and again on every configuration
 * change. Its click listener is handed to the title bar through the TitleItem contract.
 */
package com.tencent.qqliveaudiobox.uicomponent.customview.H5BaseView;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.ColorRes;

public class TitleView extends AppCompatTextView implements TitleItem {

    private String logTag = "TitleBar";
    private OnClickListener clickListener;

    public TitleView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // These are RelativeLayout params, so the vertical centering rule takes effect only inside
        // a RelativeLayout parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        setLayoutParams(layoutParams);
        setGravity(Gravity.CENTER_VERTICAL);
        Typeface font = Typeface.defaultFromStyle(Typeface.BOLD);
        setTypeface(font);

        setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        boolean isNightMode = NightModeHelper.isNightMode(getResources().getConfiguration());
        setTextColor(getResources().getColor(isNightMode ? ColorRes.titleColorNight : ColorRes.titleColorDay));

        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(1);
        // Removes the extra top and bottom font padding so the glyphs sit tighter within the bar's
        // height.
        setIncludeFontPadding(false);
        setSingleLine();
    }

    @Override
    public OnClickListener getClickListener() {
        // Logs when no listener was set; null is still returned.
        if (clickListener == null) {
            TvLog.error(logTag, "未设置点击事件");
        }
        return clickListener;
    }

    public TitleView setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public TitleView setTitle(String text) {
        setText(text);
        return this;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes night mode from the new configuration, so the title switches between day and
        // night colors without recreating the view.
        boolean isNightMode = NightModeHelper.isNightMode(newConfig);
        setTextColor(getResources().getColor(isNightMode ? ColorRes.titleColorNight : ColorRes.titleColorDay));
    }

    public void setTextSize(int px) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, px);
    }
}
