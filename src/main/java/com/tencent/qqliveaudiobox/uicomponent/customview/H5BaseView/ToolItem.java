/*
 * Contract for a title-bar tool: its view and its click handler.
 */
package com.tencent.qqliveaudiobox.uicomponent.customview.H5BaseView;

import android.view.View;

public interface ToolItem {
    View getView();

    View.OnClickListener getClickListener();
}
