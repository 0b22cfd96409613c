/*
 * A button that moves the player activity's task to the background. It is shown and wired only
 * when accessibility is enabled. A click checks overlay permission first, then the floatViewPlay
 * setting, and otherwise explains the refusal in a short toast.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units;

import android.view.View;
import android.widget.ImageView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.toast.ToastHelper;
import com.tencent.qqliveaudiobox.business_config.BusinessConfig;
import com.tencent.qqliveaudiobox.player.hierarchy.base.AbstractModule;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.uicomponent.permission.PermissionManager;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.videolite.android.component.player.PlayerStrings;

/**
 * 将播放页退到后台的按钮unit.
 */
public class MinimizeUnit extends AbstractModule implements View.OnClickListener {
    private ImageView minimizeButton;

    public MinimizeUnit(PlayerContext playerContext, int... viewIds) {
        super(playerContext, viewIds);
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        // With no context, no activity, or a finishing activity, the click only reports and does
        // nothing else.
        if (playerContext != null && playerContext.getActivity() != null && !playerContext.getActivity().isFinishing()) {
            // Overlay permission is checked first, so without it the permission-denied toast shows
            // even when float play is enabled.
            if (PermissionManager.getInstance().canDrawOverlays(AppContext.getContext())) {
                if (BusinessConfig.floatViewPlay.get()) {
                    // Passing true moves the whole task back even when this activity is not the
                    // task root.
                    playerContext.getActivity().moveTaskToBack(true);
                } else {
                    ToastHelper.showShortToast(playerContext.getContext(), playerContext.getContext().getString(PlayerStrings.float_play_disabled));
                }
            } else {
                ToastHelper.showShortToast(playerContext.getContext(), playerContext.getContext().getString(PlayerStrings.overlay_permission_denied));
            }
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Override
    public void onAttach(LayerContext layerContext, int... viewIds) {
        minimizeButton = (ImageView) layerContext.findViewById(viewIds[0]);
        // With accessibility off, the button is neither made visible nor given a listener, so
        // onClick is never reached and visibility stays as the layout sets it.
        if (AppConfig.getInstance().isAccessibilityEnabled()) {
            minimizeButton.setVisibility(View.VISIBLE);
            minimizeButton.setOnClickListener(this);
        }
    }

    @Override
    public void reset() {

    }
}
