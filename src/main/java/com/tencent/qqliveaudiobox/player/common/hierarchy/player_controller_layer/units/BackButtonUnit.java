/*
 * Binds the back control of the player's controller layer. On attach it tags the view for
 * VideoReport element reporting and widens its touch area. Each tap then becomes a BackClickEvent
 * on the player's event bus, bracketed by EventCollector click callbacks.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units;

import android.view.View;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.player.hierarchy.base.AbstractModule;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerContext;
import com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events.BackClickEvent;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.res.UiHelper;
import com.tencent.videolite.android.component.player.PlayerDimens;

public class BackButtonUnit extends AbstractModule {

    private TextView backView;

    public BackButtonUnit(PlayerContext playerContext, int... viewIds) {
        super(playerContext, viewIds);
    }

    @Override
    public void onAttach(LayerContext layerContext, int... viewIds) {
        // Only the first id passed to attach is used, and the view must be a TextView or the cast
        // fails.
        backView = (TextView) layerContext.findViewById(viewIds[0]);
        VideoReport.setElementId(backView, "back");
        VideoReport.setElementParam(backView, "mod_id", "sp_playbox");
        VideoReport.setElementParam(backView, "sub_mod_id", "playbox");
        // The padding comes from a theme dimension, so the hit area grows beyond the visible text
        // without changing the layout.
        int expandPadding = UiHelper.getThemeDimension(BasicConfig.getContext(), PlayerDimens.backTouchExpand);
        UiHelper.expandTouchArea(backView, expandPadding);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The collector's before and after calls wrap the post, so the click is reported
                // around whatever the bus handlers do.
                EventCollector.getInstance().onViewClickedBefore(view);
                playerContext.getEventBus().post(new BackClickEvent());
                EventCollector.getInstance().onViewClicked(view);
            }
        });
    }

    @Override
    public void reset() {

    }
}
