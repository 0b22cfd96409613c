/*
 * Shows and hides a brightness adjustment view and forwards drag deltas to it. show() seeds the
 * view with the system's current brightness degree before making it visible, so an adjustment
 * starts from the real level. setBrightnessDelta then moves the view by a relative amount.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units;

import android.view.View;

import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.player.common.ui.panel_view.AdjustBrightnessView;
import com.tencent.qqliveaudiobox.player.hierarchy.base.AbstractModule;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.uicomponent.system.BrightnessSysProperty;

public class BrightnessUnit extends AbstractModule {

    private AdjustBrightnessView brightnessView;

    public BrightnessUnit(PlayerContext playerContext, int... controlIndicators) {
        super(playerContext, controlIndicators);
    }

    @Override
    public void onAttach(LayerContext layerContext, int... viewIds) {
        brightnessView = (AdjustBrightnessView) layerContext.findViewById(viewIds[0]);
    }

    @Override
    public void show() {
        // 在开始滑动亮度条之前，尝试读取系统当前亮度
        final BrightnessSysProperty property = new BrightnessSysProperty();
        // A new BrightnessSysProperty is read on every show, so brightness changes made outside
        // the player since the last show are picked up.
        brightnessView.setCurrentDegree(property.getDegree());

        DisplayUtils.setVisibilityIfAllowed(brightnessView, View.VISIBLE);

        super.show();
        brightnessView.requestLayout();
    }

    @Override
    public void hide() {
        // INVISIBLE rather than GONE keeps the view's space in the layout while it is hidden.
        DisplayUtils.setVisibilityIfAllowed(brightnessView, View.INVISIBLE);

        super.hide();
    }

    @Override
    public void reset() {

    }

    public void setBrightnessDelta(float deltaDegree) {
        brightnessView.setDeltaDegree(deltaDegree);
    }
}
