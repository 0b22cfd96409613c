/*
 * Stand-in for the kit's GL blur renderer (render/blur: a GL surface view over a GLSurfaceView
 * copy that is not in the tree, drawing a blurred copy of each video frame on a GPU). The render
 * it creates takes the player's texture callbacks and shows a plain translucent view instead of
 * the blurred picture.
 */
package com.tencent.ktsdk.ktplayerkit.render;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.tencent.ktsdk.ktplayerkit.api.render.IKTBlurVideoRender;
import com.tencent.ktsdk.ktplayerkit.api.render.IVideoRenderFactory;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoTextureRender;

import javax.microedition.khronos.egl.EGLContext;

public class VideoRenderFactory implements IVideoRenderFactory {

    @Override
    public IKTBlurVideoRender createBlurRender(final Context context) {
        return new PlainBlurRender(context);
    }

    static final class PlainBlurRender implements IKTBlurVideoRender, ITVKVideoTextureRender {
        private final Context context;
        private View blurView;
        int frameCount;

        PlainBlurRender(Context context) {
            this.context = context;
        }

        @Override
        public View getBlurVideoView() {
            if (blurView == null) {
                blurView = new View(context);
                blurView.setBackgroundColor(Color.argb(0xB0, 0x18, 0x1C, 0x24));
            }
            return blurView;
        }

        @Override
        public void onCreate(Context ctx) {
        }

        @Override
        public void updateSize(int width, int height) {
        }

        @Override
        public void drawFrame(EGLContext glesCtx, int videoFrameTextureId) {
            frameCount++;
        }

        @Override
        public void onGlContextDestroy() {
        }
    }
}
