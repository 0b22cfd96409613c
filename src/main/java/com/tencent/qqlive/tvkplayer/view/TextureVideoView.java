/*
 * Video view that receives the player's output through a SurfaceTexture it creates itself and
 * hands that texture and a caller-supplied texture renderer to an EglSurfaceView. Each new frame
 * marks the texture ready and requests a render.
 */
package com.tencent.qqlive.tvkplayer.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.tencent.qqlive.tvkplayer.api.ITVKVideoTextureRender;

public class TextureVideoView extends TVKPlayerVideoView {
    private EglSurfaceView playView;
    private Surface renderSurface;

    public TextureVideoView(Context context,
                            ITVKVideoTextureRender render,
                            boolean mediaPlayerModeEnable,
                            boolean onTop) {
        super(context, false, mediaPlayerModeEnable, onTop);
        init(render);
    }

    /**
     * playView is only assigned in createPlayView, so that call must have happened before init
     * uses it here.
     */
    private void init(ITVKVideoTextureRender render) {
        SurfaceTexture surfaceTexture = new SurfaceTexture(0);
        renderSurface = new Surface(surfaceTexture);
        // The texture is detached after its Surface is created, so the play view can attach it to
        // its own GL context.
        surfaceTexture.detachFromGLContext();
        playView.setSurfaceTexture(surfaceTexture);
        playView.setVideoTextureRender(render);
        surfaceTexture.setOnFrameAvailableListener(
                surfaceTexture1 -> TextureVideoView.this.onNewFrame(surfaceTexture1));
    }

    @Override
    protected VideoViewControl createPlayView() {
        playView = VideoViewFactory.createOESView(getContext());
        return playView;
    }

    @Override
    public Surface getRenderObject() {
        return renderSurface;
    }

    private void onNewFrame(SurfaceTexture st) {
        // The ready flag is set before the render request so the drawn frame uses the new texture
        // content.
        playView.setOESTextureReady(true);
        playView.requestRender();
    }
}
