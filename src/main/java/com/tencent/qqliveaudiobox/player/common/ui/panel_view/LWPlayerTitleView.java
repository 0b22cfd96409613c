/*
 * Relative layout that fills itself with the title_view layout when constructed and then hides one
 * of its views.
 */
package com.tencent.qqliveaudiobox.player.common.ui.panel_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.videolite.android.component.player.PlayerIds;
import com.tencent.videolite.android.component.player.PlayerLayouts;

public class LWPlayerTitleView extends RelativeLayout {

    public LWPlayerTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LWPlayerTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(PlayerLayouts.title_view, this);
        // title_hidden_view is set GONE right after inflation, so it takes no space; the call
        // needs the layout to contain that id.
        findViewById(PlayerIds.title_hidden_view).setVisibility(View.GONE);
    }

}
