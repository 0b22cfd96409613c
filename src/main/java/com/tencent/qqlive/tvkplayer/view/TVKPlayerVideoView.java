/*
 * A FrameLayout that stacks the play view made by VideoViewFactory under an empty middle layout,
 * and passes the play view's surface create, change and destroy events to two callback lists, the
 * render callbacks before the view callbacks. It keeps the latest holder so getRenderObject can
 * give the player a Surface; for a SurfaceTexture it makes and caches a Surface, which is released
 * when the view is destroyed. The store and resume calls for the surface texture do nothing here.
 */
package com.tencent.qqlive.tvkplayer.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 播放器视频视图: a container holding the play view (surface, texture or OES view from
 * VideoViewFactory) and a middle layout above it; it hands the play view's surface to the player
 * and tells the player's and the host's callbacks when it comes and goes.
 */
public class TVKPlayerVideoView extends FrameLayout implements TVKVideoView {
    /**
     * Copy-on-write lists let a callback add or remove callbacks while an event is being sent
     * without breaking the loop; the add methods ignore null and callbacks already in the list.
     */
    private final CopyOnWriteArrayList<RenderCallback> renderCallbacks = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<IVideoViewCallBack> viewCallbacks = new CopyOnWriteArrayList<>();
    private final boolean useTextureView;
    private final boolean mediaPlayerModeEnable;
    private final boolean onTop;
    private final VideoViewControl playView;
    private final FrameLayout midLayout;
    /**
     * The last holder the play view reported; getRenderObject handles a SurfaceHolder or a
     * SurfaceTexture and gives null for anything else or after destroy.
     */
    private Object renderHolder;
    private boolean surfaceReady;
    /**
     * Owned by this view: made in getRenderObject from textureSurfaceSource, and released when the
     * texture changes or the view is destroyed.
     */
    private Surface textureSurface;
    private SurfaceTexture textureSurfaceSource;

    public TVKPlayerVideoView(Context context, boolean useTextureView) {
        this(context, useTextureView, false, false);
    }

    public TVKPlayerVideoView(Context context, boolean useTextureView, boolean mediaPlayerModeEnable, boolean onTop) {
        super(context);
        this.useTextureView = useTextureView;
        this.mediaPlayerModeEnable = mediaPlayerModeEnable;
        this.onTop = onTop;
        // createPlayView can be overridden, and it runs from this constructor before a subclass's
        // own fields are set.
        playView = createPlayView();
        playView.setViewCallBack(new VideoViewControl.ViewCallback() {
            @Override
            public void onViewCreated(Object holder, int width, int height) {
                // The holder and the ready flag are set before any callback runs, so a callback
                // can already call getRenderObject and isSurfaceReady.
                renderHolder = holder;
                surfaceReady = true;
                for (RenderCallback callback : renderCallbacks) callback.onSurfaceCreated(holder);
                for (IVideoViewCallBack callback : viewCallbacks) callback.onSurfaceCreated(holder);
            }

            @Override
            public void onViewChanged(Object holder, int width, int height) {
                renderHolder = holder;
                for (RenderCallback callback : renderCallbacks) callback.onSurfaceChanged(holder, width, height);
                // View callbacks get only the holder; the new width and height go only to the
                // render callbacks.
                for (IVideoViewCallBack callback : viewCallbacks) callback.onSurfaceChanged(holder);
            }

            @Override
            public boolean onViewDestroyed(Object holder) {
                // Callbacks run while renderHolder still holds the old holder, so they can still
                // reach it; it is cleared only after all have run, and the cached Surface is then
                // released.
                surfaceReady = false;
                for (RenderCallback callback : renderCallbacks) callback.onSurfaceDestroy(holder);
                for (IVideoViewCallBack callback : viewCallbacks) callback.onSurfaceDestroy(holder);
                renderHolder = null;
                if (textureSurface != null) {
                    textureSurface.release();
                    textureSurface = null;
                    textureSurfaceSource = null;
                }
                return true;
            }
        });
        // The play view is added first and the middle layout second, so the middle layout draws
        // above the video.
        addView((View) playView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        midLayout = new FrameLayout(context);
        addView(midLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected VideoViewControl createPlayView() {
        return VideoViewFactory.createVideoView(getContext(), useTextureView, mediaPlayerModeEnable, onTop);
    }

    @Override
    public void addSurfaceCallBack(RenderCallback callback) {
        if (callback != null && !renderCallbacks.contains(callback)) renderCallbacks.add(callback);
    }

    @Override
    public void removeSurfaceCallBack(RenderCallback callback) {
        renderCallbacks.remove(callback);
    }

    @Override
    public Surface getRenderObject() {
        if (renderHolder instanceof SurfaceHolder) return ((SurfaceHolder) renderHolder).getSurface();
        if (renderHolder instanceof SurfaceTexture) {
            // The cached Surface is reused while the texture is unchanged; a new SurfaceTexture
            // releases the old Surface and wraps the new one, so two calls with the same texture
            // return the same Surface.
            if (textureSurface == null || textureSurfaceSource != renderHolder) {
                if (textureSurface != null) textureSurface.release();
                textureSurfaceSource = (SurfaceTexture) renderHolder;
                textureSurface = new Surface(textureSurfaceSource);
            }
            return textureSurface;
        }
        return null;
    }

    @Override
    public SurfaceHolder getRenderHolder() {
        return renderHolder instanceof SurfaceHolder ? (SurfaceHolder) renderHolder : null;
    }

    @Override
    public void setFixedSize(int width, int height) {
        playView.setVideoWidthAndHeight(width, height);
    }

    @Override
    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    @Override
    public ViewGroup[] getViewContainers() {
        return new ViewGroup[]{this};
    }

    @Override
    public View getCurrentDisplayView() {
        return (View) playView;
    }

    @Override
    public void addViewCallBack(IVideoViewCallBack callBack) {
        if (callBack != null && !viewCallbacks.contains(callBack)) viewCallbacks.add(callBack);
    }

    @Override
    public void removeViewCallBack(IVideoViewCallBack callBack) {
        viewCallbacks.remove(callBack);
    }

    @Override
    public void clearScreen() {
        playView.clearScreen();
    }

    @Override
    public void resetView(boolean background) {
        // Position goes back to axis 0 and scale to 1.0, and the screen is cleared only when
        // background is true.
        playView.setXYaxis(0);
        playView.setScaleParam(1.0f);
        if (background) playView.clearScreen();
    }

    @Override
    public void setScaleParam(float scale) {
        playView.setScaleParam(scale);
    }

    @Override
    public void setXYaxis(int xyAxis) {
        playView.setXYaxis(xyAxis);
    }

    @Override
    public ViewGroup getMidLayout() {
        return midLayout;
    }

    @Override
    public void setMidLayout(View view) {
        midLayout.removeAllViews();
        // Passing null just empties the middle layout.
        if (view != null) midLayout.addView(view);
    }

    @Override
    public boolean resumeSurfaceTexture() {
        // Returns false and keeps nothing, and releaseSurfaceTexture below has nothing to free.
        return false;
    }

    @Override
    public boolean storeSurfaceTexture() {
        return false;
    }

    @Override
    public void releaseSurfaceTexture() {
    }
}
