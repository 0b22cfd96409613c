/*
 * Shows and hides the volume dial and sets its position from the system volume each time it is
 * shown; rotateVolume passes rotation deltas straight to the view.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units;

import android.view.View;

import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.player.common.ui.panel_view.AdjustVolumeView;
import com.tencent.qqliveaudiobox.player.hierarchy.base.AbstractModule;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.uicomponent.system.VolumeSysProperty;

public class VolumeUnit extends AbstractModule {

    private AdjustVolumeView volumeView;

    public VolumeUnit(PlayerContext playerContext, int... viewIds) {
        super(playerContext, viewIds);
    }

    @Override
    public void onAttach(LayerContext layerContext, int... viewIds) {
        volumeView = (AdjustVolumeView) layerContext.findViewById(viewIds[0]);
    }

    @Override
    public void reset() {

    }

    @Override
    public void show() {
        VolumeSysProperty volumeSysProperty = new VolumeSysProperty();
        // The degree is the current volume divided by the maximum, read again on every show.
        volumeView.setCurrentDegree(volumeSysProperty.getCurrentVolume() / volumeSysProperty.getMaxVolume());
        DisplayUtils.setVisibilityIfAllowed(volumeView, View.VISIBLE);
        super.show();
        // The layout is requested after the visibility change, so a fresh layout pass uses the new
        // degree.
        volumeView.requestLayout();
    }

    @Override
    public void hide() {
        DisplayUtils.setVisibilityIfAllowed(volumeView, View.INVISIBLE);
        super.hide();
    }

    public void rotateVolume(float degree) {
        // The delta goes to the view, which holds the degree; this unit keeps no volume state of
        // its own.
        volumeView.setDeltaDegree(degree);
    }
}
