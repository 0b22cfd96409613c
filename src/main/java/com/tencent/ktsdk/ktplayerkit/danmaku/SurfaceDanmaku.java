/*
 * Engine that draws danmaku on a DanmakuSurfaceView through a DanmakuRenderer2. It turns the base
 * class's pause and unpause hooks into attaching and detaching a DrawListener on the surface's
 * dispatcher together with showing and hiding the surface, so the view is visible only between
 * start() and stop(). start and stop also set the surface's startWhenReady flag and start or stop
 * the surface after the base work.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.tencent.ktsdk.ktplayerkit.danmaku.view.DanmakuDispatcher;
import com.tencent.ktsdk.ktplayerkit.danmaku.view.DanmakuRenderer;
import com.tencent.ktsdk.ktplayerkit.danmaku.view.DanmakuRenderer2;
import com.tencent.ktsdk.ktplayerkit.danmaku.view.DanmakuSurfaceView;
import com.tencent.ktsdk.ktplayerkit.danmaku.view.DispatcherBase;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SurfaceDanmaku extends AbstractDanmaku {

    private DrawListener dispatchListener;
    private AtomicBoolean attached;
    private DanmakuSurfaceView surfaceView;

    SurfaceDanmaku(Context context, DanmakuSurfaceView surfaceView) {
        // The base constructor has already called createDanmakuView(), so view is a
        // DanmakuRenderer2 here; the cast for the listener below depends on that.
        super(context);
        this.attached = new AtomicBoolean(false);

        // Assigned before setViewVisible, which reads this field.
        this.surfaceView = surfaceView;
        this.dispatchListener = new DrawListener();
        // The surface starts hidden until the first pause() hook.
        this.setViewVisible(false);
        view.enableAdaptive();
        dispatchListener.renderer = (DanmakuRenderer2) view;
        dispatchListener.surfaceView = surfaceView;
        view.adaptiveEnabled = true;
    }

    private void setViewVisible(final boolean visible) {
        DanmakuSurfaceView surface = surfaceView;
        // Visibility is changed only on the main thread; other threads post the change to the
        // surface's message queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            applyVisibility(surface, visible);
        } else {
            // not main thread, post it async
            surface.post(() -> applyVisibility(surface, visible));
        }
    }

    @Override
    public final void pause() {
        super.pause();

        // Attaches the listener to the dispatcher before the surface is shown.
        surfaceView.getDispatcher().setListener(dispatchListener);
        attached.set(true);
        setViewVisible(true);
        KTPlayerLog.i("KTPlayer-DM[DMLog]", "[DM] addToView");
    }

    @Override
    public final void unpause() {
        super.unpause();

        surfaceView.getDispatcher().setListener((DispatcherBase.DispatcherBaseListener) null);
        attached.set(false);
        setViewVisible(false);
        KTPlayerLog.i("KTPlayer-DM[DMLog]", "[DM] removeFromeView");
    }

    @Override
    public final void start() {
        super.start();
        surfaceView.startWhenReady = true;
        surfaceView.start();
    }

    @Override
    public final void stop() {
        super.stop();
        surfaceView.startWhenReady = false;
        surfaceView.stop();
    }

    private static void applyVisibility(DanmakuSurfaceView view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected final DanmakuRenderer createDanmakuView() {
        return new DanmakuRenderer2();
    }

    // Forwards the surface's draw callbacks to the renderer on the drawing thread.
    static final class DrawListener implements DanmakuDispatcher.RenderListener {

        /**
         * Priority applied to the drawing thread on each onDrawSized call; starts at the default.
         */
        int threadPriority;
        /**
         * Id of the thread that last called onDrawSized, or -1 before that and after onClear.
         */
        int threadId;
        DanmakuRenderer2 renderer;
        DanmakuSurfaceView surfaceView;

        private DrawListener() {
            renderer = null;
            surfaceView = null;
            threadPriority = Process.THREAD_PRIORITY_DEFAULT;
            threadId = -1;
        }

        @Override
        public void onDrawSized(Canvas canvas, int width, int height) {
            this.threadId = Process.myTid();
            Process.setThreadPriority(this.threadPriority);
            // Renderer is null until the engine sets it after construction, so every callback
            // checks it.
            if (this.renderer != null) {
                this.renderer.onDrawSized(canvas, width, height);
            }
        }

        @Override
        public void onUpdated(Canvas canvas, int width, int height) {
            if (this.renderer != null) {
                this.renderer.onUpdated(canvas, width, height);
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            if (this.renderer != null) {
                this.renderer.onDraw(canvas);
            }
        }

        @Override
        public void onClear() {
            this.threadId = -1;
            if (this.renderer != null) {
                this.renderer.onClear();
            }
        }

    }

}
