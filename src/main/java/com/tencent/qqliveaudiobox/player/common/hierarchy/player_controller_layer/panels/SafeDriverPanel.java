/*
 * Panel with a content text and an action button whose tap posts PanelButtonClickEvent on the
 * player event bus, wrapped in the reporting hooks. Its show and hide also toggle both text views,
 * so they follow the panel's own state. The button's touch area is widened by a themed dimension.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.panels;

import android.view.View;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.hierarchy.base.ComponentBase2;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events.PanelButtonClickEvent;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.res.UiHelper;
import com.tencent.videolite.android.component.player.R;

public class SafeDriverPanel extends ComponentBase2 {
    private TextView currentContentText;
    private TextView titleText;

    public SafeDriverPanel(PlayerContext playerContext, int layoutId, Layer parentLayer) {
        super(playerContext, layoutId, parentLayer);

        // The views are looked up in the constructor, so show and hide can use both of them from
        // the start.
        initViews();
    }

    private void initViews() {
        currentContentText = (TextView) view.findViewById(R.id.content_text);

        titleText = (TextView) view.findViewById(R.id.action_button);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                playerContext.getEventBus().post(new PanelButtonClickEvent());
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        // Widens the button's touchable area by the touch_expand_size dimension resolved from the
        // current theme.
        UiHelper.expandTouchArea(titleText,
                UiHelper.getThemeDimension(BasicConfig.getContext(), R.dimen.touch_expand_size));
    }

    @Override
    public void show() {
        super.show();
        currentContentText.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        TvLog.info("PlayerTrace", "northwind SafeDriverPanel show");
    }

    @Override
    public void hide() {
        super.hide();
        // GONE rather than INVISIBLE, so the hidden texts take no layout space.
        currentContentText.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        TvLog.info("PlayerTrace", "northwind SafeDriverPanel hide");
    }
}
