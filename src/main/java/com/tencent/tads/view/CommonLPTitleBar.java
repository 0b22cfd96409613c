package com.tencent.tads.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A title bar the host may give the ad landing page (TadServiceHandler.customTitleBar); null keeps
 * the page's own.
 */
public class CommonLPTitleBar extends FrameLayout {

    public CommonLPTitleBar(Context context) {
        super(context);
    }
}
