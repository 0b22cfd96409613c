/*
 * Defines the player's error layer, a LayerGroup that tints its title and subtitle text and fills
 * in an error detail line when shown. Its lifecycle overrides log through PlayerTracer under one
 * tag and then defer to LayerGroup. The detail text comes from the PlayerContext's player data at
 * the moment show() runs.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.error_layer;

import android.view.View;
import android.widget.TextView;

import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqliveaudiobox.player.hierarchy.base.LayerGroup;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;
import com.tencent.qqliveaudiobox.uicomponent.customview.UIModeTextView;
import com.tencent.videolite.android.component.player.PlayerColors;
import com.tencent.videolite.android.component.player.PlayerIds;

public class ErrorLayer extends LayerGroup {

    public ErrorLayer(PlayerContext playerMeta, int containerType) {
        super(playerMeta, containerType);
        // The same colour is passed for day and night, so the error text looks the same in either
        // UI mode.
        int color = AppContext.getContext().getResources().getColor(PlayerColors.error_text);
        ((UIModeTextView) rootView.findViewById(PlayerIds.error_title)).setDayNightColors(color, color);
        ((UIModeTextView) rootView.findViewById(PlayerIds.error_subtitle)).setDayNightColors(color, color);
    }

    /**
     * The detail line is filled only when player data exists and reports an error. This class
     * never hides it again, so otherwise it keeps its earlier visibility and text.
     */
    @Override
    public void show() {
        PlayerTracer.traceWarn("PlayerTrace_Hierarchy_ErrorLayer",
                playerContext.getPlayerTag(), "show layer");
        super.show();
        if (playerContext.getPlayerData() != null && playerContext.getPlayerData().hasError()) {
            rootView.findViewById(PlayerIds.error_detail).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(PlayerIds.error_detail)).setText(playerContext.getPlayerData().getErrorMessage());
        }
    }

    /**
     * Logs and delegates; no view state of its own is cleared here.
     */
    @Override
    public void hide() {
        PlayerTracer.traceWarn("PlayerTrace_Hierarchy_ErrorLayer",
                playerContext.getPlayerTag(), "hide layer");
        super.hide();
    }

    @Override
    public LayerType getLayerType() {
        return LayerType.ERROR;
    }

    @Override
    public void reset() {
        PlayerTracer.traceWarn("PlayerTrace_Hierarchy_ErrorLayer",
                playerContext.getPlayerTag(), "reset");
        super.reset();
    }

    /**
     * Logs the requested state before LayerGroup applies it, so the trace shows both enable and
     * disable calls.
     */
    @Override
    public void setEnable(boolean enable) {
        PlayerTracer.traceWarn("PlayerTrace_Hierarchy_ErrorLayer",
                playerContext.getPlayerTag(), "set enable : " + enable);
        super.setEnable(enable);
    }
}
