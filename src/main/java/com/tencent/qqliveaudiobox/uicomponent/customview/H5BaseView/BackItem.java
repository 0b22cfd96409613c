/*
 * Contract for a title-bar back control: its view and its click handler.
 */
package com.tencent.qqliveaudiobox.uicomponent.customview.H5BaseView;

import android.view.View;

public interface BackItem {

    View getView();

    View.OnClickListener getClickListener();
}
