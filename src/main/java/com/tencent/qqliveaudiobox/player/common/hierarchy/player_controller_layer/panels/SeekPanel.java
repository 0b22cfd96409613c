/*
 * Container for the seek preview, brightness and volume units, each found through findModule;
 * every entry point does nothing for a missing module. The adjust and preview methods show their
 * unit if needed, apply the value and make the panel view visible through
 * DisplayUtils.setVisibilityIfAllowed. hide closes all three units before the base hide, and both
 * reset and hide leave the view INVISIBLE with the panel background color. GesturePanel drives it
 * from gestures and from seek commands.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.panels;

import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import android.view.View;

import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.BrightnessUnit;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units.VolumeUnit;
import com.tencent.qqliveaudiobox.player.common.preview.PreviewController;
import com.tencent.qqliveaudiobox.player.hierarchy.base.ComponentBase2;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.videolite.android.component.player.R;

public class SeekPanel extends ComponentBase2 {

    public SeekPanel(PlayerContext playerContext, int layoutId, Layer parentLayer) {
        super(playerContext, layoutId, parentLayer);
    }

    /**
     * Called at scroll start and on command action 1 to sync the preview from the player.
     */
    public void resetPreview() {
        PreviewController controller = findModule(PreviewController.class);
        if (controller == null) return;

        controller.syncFromPlayer();
    }

    /**
     * Called at the end of a horizontal scroll to commit the previewed position.
     */
    public void stopPreview() {
        PreviewController controller = findModule(PreviewController.class);
        if (controller == null) return;

        controller.commitSeek();
    }

    /**
     * 显示亮度调整的界面
     */
    public void adjustBrightness(float distance) {
        BrightnessUnit volumeUnit = findModule(BrightnessUnit.class);
        if (volumeUnit == null) return;

        if (!volumeUnit.isShowing()) volumeUnit.show();
        // The raw scroll distance is passed on unchanged.
        volumeUnit.setBrightnessDelta(distance);

        DisplayUtils.setVisibilityIfAllowed(view, View.VISIBLE);
    }

    /**
     * 显示进度调整的界面
     */
    public void previewSeekByProgress(float distance) {
        PreviewController controller = findModule(PreviewController.class);
        if (controller == null) return;

        // The controller is shown only when hidden, so repeated scroll steps just keep scrubbing.
        if (!controller.isShowing()) controller.show();
        DisplayUtils.setVisibilityIfAllowed(view, View.VISIBLE);

        controller.scrubBy(distance);
    }

    /**
     * 拖动进度条事件
     */
    public void previewSeekToTime(long targetMs) {
        PreviewController controller = findModule(PreviewController.class);
        if (controller == null) return;

        if (!controller.isShowing()) controller.show();
        DisplayUtils.setVisibilityIfAllowed(view, View.VISIBLE);

        // Unlike previewSeekByProgress, this moves the preview to an absolute position rather than
        // by a relative distance.
        controller.refreshPosition(targetMs);
    }

    /**
     * 显示音量调整的界面
     */
    public void adjustVolume(float arg) {
        VolumeUnit brightnessUnit = findModule(VolumeUnit.class);
        if (brightnessUnit == null) return;

        if (!brightnessUnit.isShowing()) brightnessUnit.show();
        // The raw scroll delta is passed on unchanged.
        brightnessUnit.rotateVolume(arg);

        DisplayUtils.setVisibilityIfAllowed(view, View.VISIBLE);
    }

    @Override
    public void reset() {
        super.reset();

        if (view != null) {
            // The background is restored to panel_background so each reset starts from the same
            // color.
            int alphaColor = view.getContext().getResources().getColor(R.color.panel_background);
            view.setBackgroundColor(alphaColor);
        }
        // INVISIBLE keeps the view's layout space, unlike GONE.
        DisplayUtils.setVisibilityIfAllowed(view, View.INVISIBLE);
    }

    @Override
    public void hide() {
        if (view != null) {
            int alphaColor = view.getContext().getResources().getColor(R.color.panel_background);
            view.setBackgroundColor(alphaColor);
        }
        // Each unit is hidden only if its module exists, and all of them before the panel's own
        // base hide.
        VolumeUnit volumeUnit = findModule(VolumeUnit.class);
        if (volumeUnit != null) {
            volumeUnit.hide();
        }

        BrightnessUnit brightnessUnit = findModule(BrightnessUnit.class);
        if (brightnessUnit != null) {
            brightnessUnit.hide();
        }

        PreviewController controller = findModule(PreviewController.class);
        if (controller != null) {
            controller.hide();
        }

        super.hide();
        DisplayUtils.setVisibilityIfAllowed(view, View.INVISIBLE);
    }
}
