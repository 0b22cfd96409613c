/*
 * Volume variant of the Lottie level indicator; it supplies the asset paths that the base class
 * loads while it is being constructed.
 */
package com.tencent.qqliveaudiobox.player.common.ui.panel_view;

import android.content.Context;
import android.util.AttributeSet;

public class AdjustVolumeView extends BaseAdjustGestureView {

    public AdjustVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getAnimationPath() {
        return "volume_power_lottie/data.json";
    }

    @Override
    protected String getImageAssetsFolderPath() {
        return "volume_power_lottie/images";
    }

}
