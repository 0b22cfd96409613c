/*
 * Supplies a lazily created blur background view and wires it as the frame listener, so every
 * drawn frame also reaches that view.
 */
package com.tencent.ktsdk.ktplayerkit.render.videorender;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.tencent.ktsdk.ktplayerkit.api.render.IKTBlurVideoRender;
import com.tencent.ktsdk.ktplayerkit.render.blur.BlurBkgGlSurfaceView;

/**
 * 呈现毛玻璃效果的Render
 */
public final class BlurVideoRender extends BlurTextureRender implements IKTBlurVideoRender {

    private final Context context;
    private BlurBkgGlSurfaceView blurView;

    public BlurVideoRender(Context context) {
        this.context = context;
    }

    /**
     * On API levels below 17 the view is never created, so each call returns null and no listener
     * is set.
     */
    @Override
    public final View getBlurVideoView() {
        if (this.blurView == null) {
            // 安卓系统版本低时直接返回null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                this.blurView = new BlurBkgGlSurfaceView(this.context);
                super.setListener(this.blurView);
            }
        }
        return this.blurView;
    }
}
