/*
 * Relative layout that fills itself with the center_view layout when constructed; both
 * constructors reach the three-argument one.
 */
package com.tencent.qqliveaudiobox.player.common.ui.panel_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.tencent.videolite.android.component.player.PlayerLayouts;

public class LWPlayerCenterView extends RelativeLayout {

    public LWPlayerCenterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LWPlayerCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        // Passing this as root attaches the inflated views directly as children.
        LayoutInflater.from(context).inflate(PlayerLayouts.center_view, this);
    }

}
