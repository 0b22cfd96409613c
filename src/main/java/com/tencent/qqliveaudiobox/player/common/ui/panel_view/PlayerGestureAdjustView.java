/*
 * Fills itself with the gesture_adjust_view layout at construction; inflating with this as root
 * attaches the layout's views as its children.
 */
package com.tencent.qqliveaudiobox.player.common.ui.panel_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.tencent.videolite.android.component.player.PlayerLayouts;

public class PlayerGestureAdjustView extends RelativeLayout {

    public PlayerGestureAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(PlayerLayouts.gesture_adjust_view, this);
    }

}
