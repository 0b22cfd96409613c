/*
 * Contract for a title-bar title: its view, settable text, and click handler.
 */
package com.tencent.qqliveaudiobox.uicomponent.customview.H5BaseView;

import android.view.View;

public interface TitleItem {
    View getView();

    TitleItem setTitle(String title);

    View.OnClickListener getClickListener();
}
