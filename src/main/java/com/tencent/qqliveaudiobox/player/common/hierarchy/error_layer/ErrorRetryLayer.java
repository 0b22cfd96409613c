/*
 * Adds a retry button to an error layer. A tap posts an ErrorRetryEvent on the player's event bus,
 * so whichever component subscribes handles the retry, and this view needs no reference to the
 * player logic. The click is wrapped in EventCollector calls before and after, for view-click
 * reporting.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.error_layer;

import android.view.View;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.player.hierarchy.base.ComponentBase2;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events.ErrorRetryEvent;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.res.UiHelper;
import com.tencent.videolite.android.component.player.PlayerIds;
import com.tencent.videolite.android.component.player.PlayerThemeAttrs;

public class ErrorRetryLayer extends ComponentBase2 {

    private TextView retryText;

    public ErrorRetryLayer(PlayerContext playerMeta, int containerType,
            Layer parentData) {
        super(playerMeta, containerType, parentData);
        retryText = view.findViewById(PlayerIds.error_retry);
        // Enlarges the button's touch area by a theme dimension, so taps slightly outside the
        // visible text still count.
        UiHelper.expandTouchArea(retryText,
                UiHelper.getThemeDimension(BasicConfig.getContext(), PlayerThemeAttrs.error_retry_text));
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The before and after collector calls bracket the post, so reporting covers the
                // whole handling of the click.
                EventCollector.getInstance().onViewClickedBefore(view);
                playerContext.getEventBus().post(new ErrorRetryEvent());
                EventCollector.getInstance().onViewClicked(view);
            }
        });
    }
}
