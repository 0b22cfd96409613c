/*
 * Video view whose play view is an EglSurfaceView from the factory. It passes texture assignment,
 * the ready flag and render requests straight through to that view.
 */
package com.tencent.qqlive.tvkplayer.view;

import android.content.Context;
import android.graphics.SurfaceTexture;

public class GLVideoView extends TVKPlayerVideoView {
    /**
     * Assigned only in createPlayView; the other methods need it set.
     */
    private EglSurfaceView glView;

    public GLVideoView(Context context) {
        super(context, false);
    }

    public void renderFrame() {
        glView.requestRender();
    }

    @Override
    protected VideoViewControl createPlayView() {
        glView = VideoViewFactory.createOESView(getContext());
        return glView;
    }

    public void setOESTextureReady(boolean value) {
        glView.setOESTextureReady(value);
    }

    public void setTexture(SurfaceTexture surfaceTexture) {
        glView.setSurfaceTexture(surfaceTexture);
    }

}
