/*
 * An image-based tool item that shows a refresh icon and carries a click listener, which it hands
 * to the title bar's tool slot when added.
 */
package com.tencent.qqliveaudiobox.uicomponent.customview.H5BaseView;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.DrawableRes;

public class RefreshIconView extends AppCompatImageView implements ToolItem {

    private String logTag = "TitleBar";
    private OnClickListener clickListener;

    public RefreshIconView(Context context) {
        super(context);
        setRefreshIcon();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public OnClickListener getClickListener() {
        // Logs when no listener was set, but still returns null.
        if (clickListener == null) {
            TvLog.error(logTag, "未设置点击事件");
        }
        return clickListener;
    }

    public void setRefreshIcon() {
        setImageResource(DrawableRes.refreshIcon);
    }

    /**
     * Returns this for chaining. Set the listener before the view reaches
     * BaseTitleBar.setToolView, which reads it only once.
     */
    public RefreshIconView setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }
}
