/*
 * Builds the play views used by the video containers. createVideoView picks a texture-based or a
 * surface-based view, and createOESView always builds an EglSurfaceView that is neither on top nor
 * a media overlay.
 */
package com.tencent.qqlive.tvkplayer.view;

import android.content.Context;
import android.os.Build;

public class VideoViewFactory {
    public static VideoViewControl createVideoView(Context context,
                                                   boolean useTextureView,
                                                   boolean mediaPlayerModeEnable,
                                                   boolean onTop) {
        // A TextureView is used only when requested and API level 14 or higher is present;
        // otherwise the surface view also gets the media-player and on-top flags.
        if (useTextureView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new TVKTextureView(context);
        } else {
            return new TVKSurfaceView(context, mediaPlayerModeEnable, onTop);
        }
    }

    public static EglSurfaceView createOESView(Context context) {
        return new EglSurfaceView(context, false, false);
    }
}
