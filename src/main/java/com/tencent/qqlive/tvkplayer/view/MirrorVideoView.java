/*
 * Shows one video stream in several GLVideoView copies. A single SurfaceTexture backs the Surface
 * returned by getRenderObject, and all views share that texture. Each frame-available event marks
 * every view's texture ready and requests a render from each. Mode, scale, size, reset and clear
 * calls are sent to each view in turn. Callback, holder, mid-layout and texture store/resume
 * methods are no-ops or return fixed values. releaseSurfaceTexture frees the Surface and the
 * texture.
 */
package com.tencent.qqlive.tvkplayer.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.api.ITVKMirrorVideoView;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;

public class MirrorVideoView implements ITVKMirrorVideoView, TVKVideoView {
    private final GLVideoView[] views;
    // holds mirror data
    private Surface renderSurface;
    private SurfaceTexture surfaceTexture;
    private int xyAxis;

    public MirrorVideoView(Context context, int dupCount) {
        // Counts of 0 or 1 are rejected, so at least two views always exist.
        if (dupCount <= 1) {
            throw new IllegalArgumentException("mirror view count must >=2 ; current is " + dupCount);
        }
        views = new GLVideoView[dupCount];
        for (int i = 0; i < views.length; i++) {
            views[i] = new GLVideoView(context);
        }
        initSurface();
    }

    private void initSurface() {
        // The Surface for the player is made from the texture before the texture is detached from
        // the current GL context, so it can later be attached with attachToGLContext.
        surfaceTexture = new SurfaceTexture(0);
        renderSurface = new Surface(surfaceTexture);
        surfaceTexture.detachFromGLContext();
        // The listener fans each frame out to every view through onNewFrame.
        surfaceTexture.setOnFrameAvailableListener(this::onNewFrame);
        for (int i = 0; i < views.length; i++) {
            views[i].setTexture(surfaceTexture);
        }
    }

    @Override
    public void clearScreen() {
        for (int i = 0; i < views.length; i++) {
            views[i].clearScreen();
        }
    }

    @Override
    public Surface getRenderObject() {
        return renderSurface;
    }

    @Override
    public ViewGroup[] getViewContainers() {
        // Returns the internal array itself, so the same GLVideoView objects serve as containers
        // and as views.
        return views;
    }

    @Override
    public ITVKVideoViewBase[] getViews() {
        return views;
    }

    @Override
    public void resetView(boolean background) {
        for (int i = 0; i < views.length; i++) {
            views[i].resetView(background);
        }
    }

    @Override
    public void setFixedSize(int width, int height) {
        for (int i = 0; i < views.length; i++) {
            views[i].setFixedSize(width, height);
        }
    }

    @Override
    public void setScaleParam(float scale) {
        for (int i = 0; i < views.length; i++) {
            views[i].setScaleParam(scale);
        }
    }

    @Override
    public void setXYaxis(int xy) {
        // The mode is kept here as well as being pushed to every view.
        this.xyAxis = xy;
        for (int i = 0; i < views.length; i++) {
            views[i].setXYaxis(xyAxis);
        }
    }

    @Override
    public void addSurfaceCallBack(RenderSurfaceProvider.RenderCallback renderCallback) {

    }

    @Override
    public void removeSurfaceCallBack(RenderSurfaceProvider.RenderCallback renderCallback) {

    }

    @Override
    public boolean isSurfaceReady() {
        // Always reports ready, because the render surface exists from construction on.
        return true;
    }

    @Override
    public SurfaceHolder getRenderHolder() {
        return null;
    }

    @Override
    public View getCurrentDisplayView() {
        return null;
    }

    @Override
    public void addViewCallBack(ITVKVideoViewBase.IVideoViewCallBack iVideoViewCallBack) {

    }

    @Override
    public void removeViewCallBack(ITVKVideoViewBase.IVideoViewCallBack iVideoViewCallBack) {

    }

    @Override
    public ViewGroup getMidLayout() {
        return null;
    }

    @Override
    public void setMidLayout(View view) {

    }

    @Override
    public boolean resumeSurfaceTexture() {
        return false;
    }

    @Override
    public boolean storeSurfaceTexture() {
        return false;
    }

    @Override
    public void releaseSurfaceTexture() {
        // The Surface is released before its texture; neither is recreated, so getRenderObject is
        // not usable afterwards.
        renderSurface.release();
        surfaceTexture.release();
    }

    private void onNewFrame(SurfaceTexture st) {
        for (int i = 0; i < views.length; i++) {
            // The ready flag is set before the render request on each view.
            views[i].setOESTextureReady(true);
            views[i].renderFrame();
        }
    }

}
