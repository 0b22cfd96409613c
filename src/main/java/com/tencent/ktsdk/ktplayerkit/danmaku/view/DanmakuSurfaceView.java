/*
 * Owns a transparent overlay SurfaceView and draws on it off the UI thread, passing every frame to
 * its CanvasRenderer, which is the DanmakuDispatcher built in the constructor. On API 16 and above
 * each Choreographer vsync posts MSG_RENDER to a HandlerThread, and each performDraw requests the
 * next vsync. Older devices use a DrawLoop thread that waits one frame interval between draws.
 * start and stop are gated by surfaceReady, stopped and idle under lock, and idle becomes true
 * again only through onDrawEnd. lockCanvas and unlockCanvas track a held canvas so
 * surfaceDestroyed can wait until it is posted.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tencent.ktsdk.ktplayerkit.base.config.obj.DanmakuPerfConfig;
import com.tencent.ktsdk.ktplayerkit.base.dependence.SdkDependence;
import com.tencent.ktsdk.ktplayerkit.danmaku.utils.DanmakuLog;
import com.tencent.ktsdk.ktplayerkit.danmaku.utils.DanmakuTiming;
import com.tencent.ktsdk.ktplayerkit.danmaku.utils.PriorityThread;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 弹幕绘制用的 SurfaceView。SDK >= 16 时由 Choreographer 驱动绘制线程，否则使用独立的循环线程绘制。
 */
public final class DanmakuSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Called on the draw thread: drawContent for the first frame after start, drawResized when the
     * size changes, drawAfterUpdate on each regular frame, and onStop when drawing ends.
     */
    public interface CanvasRenderer {
        void drawContent(Canvas canvas);
        void drawResized(Canvas canvas, int newWidth, int newHeight);
        void drawAfterUpdate(Canvas canvas);
        void onStop();
    }

    public boolean startWhenReady = false;

    private SurfaceHolder surfaceHolder;
    private CanvasRenderer renderer;
    private HandlerThread handlerThread;
    private MessageHandler handlerCallback;
    Handler drawHandler;
    private PriorityThread drawThread;
    private DrawLoop drawLoop;
    /**
     * Guards stopped, surfaceReady, idle and the pending size; the DrawLoop also waits on it so
     * stopThread can wake it early.
     */
    final Object lock = new Object();
    /**
     * Retry posted to the UI thread while a previous draw session is still ending.
     */
    private final Runnable drawRunnable = () -> start();
    volatile boolean stopped = true;
    volatile boolean surfaceReady;
    FrameListener frameCallback;

    private static final boolean threadedDraw = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    private static final boolean quitSafely = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    /**
     * False from start() until onDrawEnd; a new session cannot begin while the previous one is
     * still shutting down.
     */
    private volatile boolean idle = true;

    private boolean canDraw = true;
    private final Object canvasLock = new Object();
    private boolean hwAccelerated;
    /**
     * True while a canvas is locked and not yet posted; surfaceDestroyed waits on canvasLock for
     * it to drop.
     */
    private volatile boolean lockingCanvas;

    /**
     * Reflective handle to SurfaceView's internal surface lock, used only by unlockCanvas to
     * recover after a failed post; null when the field is absent.
     */
    private static Field surfaceLockField = null;

    static {
        try {
            surfaceLockField = SurfaceView.class.getDeclaredField("mSurfaceLock");
        } catch (NoSuchFieldException e) {
            DanmakuLog.logError("[DanmakuSurfaceView] ", e);
        }
    }

    final class DrawLoop implements Runnable {
        @Override
        public final void run() {
            // The first frame goes through drawContent before the timed loop begins.
            drawFrame();
            long beginTime = System.nanoTime();
            while (!isStopped() && !cancelled) {
                boolean update = false;
                int w = 0;
                int h = 0;
                // The size is read and the flag cleared together under lock, so a concurrent
                // surfaceChanged is not lost.
                synchronized (DanmakuSurfaceView.this.lock) {
                    if (sizeChanged) {
                        update = sizeChanged;
                        sizeChanged = false;
                        w = surfaceWidth;
                        h = surfaceHeight;
                    }
                }
                if (update) {
                    drawWithSize(w, h);
                }
                performDraw();

                long nanos = System.nanoTime();
                // Waits out the rest of the frame interval: with 16,666,666 ns per frame and 5 ms
                // spent drawing, it waits 11 ms after truncation, and not at all when drawing ran
                // over.
                long needToWait = DanmakuTiming.getFrameIntervalNanos() - (nanos - beginTime);
                long needToWaitMs = TimeUnit.NANOSECONDS.toMillis(needToWait);
                if (needToWaitMs > 0) {
                    synchronized (lock) {
                        try {
                            // Waiting on lock rather than sleeping lets stopThread's notify end
                            // the wait at once.
                            lock.wait(needToWaitMs);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                beginTime = System.nanoTime();
            }
            // Runs on this thread after the loop ends, and it is what lets a later start() go
            // ahead.
            onDrawEnd();
        }

        boolean cancelled = false;
    }

    /**
     * 每个 VSync 帧向绘制线程投递一次渲染消息。
     */
    final class FrameListener implements Choreographer.FrameCallback {
        @Override
        public final void doFrame(long frameTimeNanos) {
            // No message is sent once the view is stopped or while the surface is gone; doFrame
            // itself never re-posts, so the vsync chain ends here.
            synchronized (lock) {
                if (stopped || !surfaceReady)
                    return;
            }
            Handler h = drawHandler;
            if (h != null) {
                // Removing first coalesces renders, so at most one MSG_RENDER is queued.
                h.removeMessages(MSG_RENDER);
                h.sendEmptyMessage(MSG_RENDER);
            }
        }
    }

    public DanmakuSurfaceView(Context c) {
        super(c);

        // 将Surface置于媒体层之上
        setZOrderMediaOverlay(true);
        // 不创建绘制缓存
        setWillNotCacheDrawing(true);
        // 关闭绘制缓存
        setDrawingCacheEnabled(false);
        // 不调用onDraw方法
        setWillNotDraw(true);
        // 注册Surface回调
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        // 透明背景
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);

        // The dispatcher is the renderer; callers attach listeners through getDispatcher().
        dispatcher = new DanmakuDispatcher();
        renderer = dispatcher;
        // Read once; lockCanvas turns it off after a hardware canvas fails.
        hwAccelerated = DanmakuPerfConfig.get().enableHWAccelerate;
    }

    private void stopThread() {
        if (drawLoop != null) {
            // The loop sees cancelled on its next check, and the notify below cuts short a pending
            // frame wait. The thread is not joined, so idle stays false until it exits.
            drawLoop.cancelled = true;
            drawLoop = null;
        }
        if (drawThread != null) {
            synchronized (lock) {
                lock.notify();
            }
            drawThread = null;
        }
    }

    private void stopHandler() {
        // MSG_QUIT is queued after the pending messages are dropped, so the handler thread runs
        // onDrawEnd and then quits its own looper; the references are dropped here without
        // waiting.
        Choreographer.getInstance().removeFrameCallback(frameCallback);
        if (drawHandler != null) {
            drawHandler.removeCallbacksAndMessages(null);
            drawHandler.sendMessage(drawHandler.obtainMessage(MSG_QUIT, handlerThread));
            drawHandler = null;
        }
        handlerThread = null;
    }

    public final void start() {
        synchronized (lock) {
            // Nothing starts until surfaceCreated, and a second start while running is ignored.
            if (!surfaceReady) {
                return;
            }
            if (!stopped) {
                return;
            }
            // If the previous session has not reached onDrawEnd yet, start retries in 100 ms on
            // the UI thread instead of creating a second draw thread.
            if (!idle) {
                SdkDependence.executor().removeTaskOnUI(drawRunnable);
                SdkDependence.executor().postTaskOnUI(drawRunnable, 100);
                return;
            }
            idle = false;
            stopped = false;
        }
        if (threadedDraw) {
            // stopHandler clears handlerThread, so a new HandlerThread is started after each stop,
            // while the callback object is reused.
            if (handlerThread == null) {
                handlerThread = new HandlerThread("DanmakuSurface");
                handlerThread.start();
            }
            if (handlerCallback == null) {
                handlerCallback = new MessageHandler();
            }
            drawHandler = new Handler(handlerThread.getLooper(), handlerCallback);
            // MSG_INIT draws the first frame, and a size change recorded while stopped is replayed
            // as MSG_SIZE.
            drawHandler.sendEmptyMessage(MSG_INIT);
            synchronized (lock) {
                if (sizeChanged) {
                    // apply a pending size change
                    drawHandler.sendEmptyMessage(MSG_SIZE);
                }
            }
            if (frameCallback == null) {
                frameCallback = new FrameListener();
            }
            // Starts the vsync chain; each later frame is requested by performDraw.
            Choreographer.getInstance().postFrameCallback(frameCallback);
        } else {
            if (drawThread == null) {
                if (drawLoop == null) {
                    drawLoop = new DrawLoop();
                }
                PriorityThread thread = new PriorityThread(drawLoop, "DFM Update");
                drawThread = thread;
                // reset to default thread priority
                if (thread.priority != 0) {
                    thread.priority = 0;
                    synchronized (thread) {
                        if (thread.threadId != -1) {
                            android.os.Process.setThreadPriority(thread.threadId, thread.priority);
                        }
                    }
                }
                drawThread.start();
            }
        }
    }

    /**
     * Latest surface size, handed to the draw side through sizeChanged under lock.
     */
    int surfaceWidth,surfaceHeight;
    volatile boolean sizeChanged;

    private static final int MSG_INIT = 1;
    private static final int MSG_SIZE = 2;
    private static final int MSG_RENDER = 3;
    private static final int MSG_QUIT = 4;

    final class MessageHandler implements Handler.Callback {
        @Override
        public final boolean handleMessage(Message msg) {
            synchronized (lock) {
                // Messages that arrive after the surface is gone are dropped, except MSG_QUIT,
                // which must still end the session and quit the thread.
                if (!surfaceReady && msg.what != MSG_QUIT) {
                    return false; // abandon, surface destroyed or not ready
                }
            }
            switch (msg.what) {
                case MSG_SIZE: {
                    boolean needUpdate = false;
                    int w = 0;
                    int h = 0;
                    synchronized (lock) {
                        if (sizeChanged) {
                            needUpdate = sizeChanged;
                            sizeChanged = false;
                            w = surfaceWidth;
                            h = surfaceHeight;
                        }
                    }
                    if (needUpdate) {
                        drawWithSize(w, h);
                    }
                    break;
                }
                case MSG_RENDER:
                    performDraw();
                    break;
                case MSG_INIT:
                    drawFrame();
                    break;
                case MSG_QUIT:
                    Choreographer.getInstance().removeFrameCallback(frameCallback);
                    onDrawEnd();
                    if (msg.obj instanceof HandlerThread) {
                        HandlerThread t = (HandlerThread) msg.obj;
                        // quitSafely lets messages that are already due finish first; quit
                        // discards them.
                        if (quitSafely) {
                            t.quitSafely();
                        } else {
                            t.quit();
                        }
                    }
                    break;
            }
            return false;
        }
    }

    final void drawFrame() {
        Canvas canvas = lockCanvas(surfaceHolder);
        if (canvas == null) {
            return;
        }
        try {
            if (renderer != null)
                renderer.drawContent(canvas);
        } finally {
            unlockCanvas(surfaceHolder, canvas);
        }
    }

    final void onDrawEnd() {
        // Sets idle under lock after the renderer is stopped, so start() can open a new session.
        if (renderer != null) {
            renderer.onStop();
        }
        synchronized (lock) {
            idle = true;
        }
    }

    final void performDraw() {
        synchronized (lock) {
            if (!surfaceReady || stopped) {
                return;
            }
        }
        // request the next frame
        if (threadedDraw) {
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }
        Canvas canvas = lockCanvas(surfaceHolder);
        if (canvas == null) {
            return;
        }
        try {
            if (renderer != null)
                renderer.drawAfterUpdate(canvas);
        } finally {
            unlockCanvas(surfaceHolder, canvas);
        }
    }

    public final void stop() {
        SdkDependence.executor().removeTaskOnUI(drawRunnable);
        synchronized (lock) {
            if (stopped) {
                return;
            }
            stopped = true;
        }
        if (threadedDraw) {
            stopHandler();
        } else {
            stopThread();
        }
    }

    public final boolean isStopped() {
        synchronized (lock) {
            return stopped;
        }
    }

    @Override
    public final boolean isHardwareAccelerated() {
        // Always reports false, whatever hwAccelerated holds; hardware canvases are chosen in
        // lockCanvas instead.
        return false;
    }

    private final DanmakuDispatcher dispatcher;

    public final DanmakuDispatcher getDispatcher() {
        return dispatcher;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        KTPlayerLog.info("KTPlayer-DM[DMLog]", "[DanmakuSurfaceView] surfaceChanged");
        synchronized (lock) {
            surfaceWidth = width;
            surfaceHeight = height;
            // On the DrawLoop path the flag alone is enough, since the loop checks it every frame.
            sizeChanged = true;
        }
        if (threadedDraw && drawHandler != null) {
            drawHandler.sendEmptyMessage(MSG_SIZE);
        }
    }

    final void drawWithSize(int width, int height) {
        Canvas c = lockCanvas(surfaceHolder);
        if (c == null) {
            return;
        }
        try {
            if (renderer != null)
                renderer.drawResized(c, width, height);
        } finally {
            unlockCanvas(surfaceHolder, c);
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        KTPlayerLog.info("KTPlayer-DM[DMLog]", "[DanmakuSurfaceView] surfaceCreated");
        synchronized (lock) {
            surfaceReady = true;
        }
        if (startWhenReady) {
            start();
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        KTPlayerLog.info("KTPlayer-DM[DMLog]", "[DanmakuSurfaceView] surfaceDestroyed begin");
        long start = SystemClock.elapsedRealtime();
        synchronized (canvasLock) {
            // The draw thread may still hold a canvas on this surface; this waits up to 500 ms for
            // unlockCanvas before the surface is torn down.
            if (lockingCanvas) {
                // holder has locked this canvas, need to wait here.
                KTPlayerLog.info("KTPlayer-DM[DMLog]", "[DanmakuSurfaceView] waitForUnlockCanvas begin");
                try {
                    canvasLock.wait(500);
                    KTPlayerLog.info("KTPlayer-DM[DMLog]", "[DanmakuSurfaceView] waitForUnlockCanvas done");
                } catch (InterruptedException e) {
                    KTPlayerLog.error("KTPlayer-DM[DMLog]", "[DanmakuSurfaceView] waitForUnlockCanvas interrupted");
                }
            }
        }
        synchronized (lock) {
            sizeChanged = false;
            // Clearing these before stop() makes any queued message or loop iteration skip
            // drawing.
            surfaceReady = false;
        }
        stop();
        long end = SystemClock.elapsedRealtime();
        KTPlayerLog.info("KTPlayer-DM[DMLog]", "[DanmakuSurfaceView] surfaceDestroyed end time cost = " + (end - start));
    }

    private Canvas lockCanvas(SurfaceHolder holder) {
        // Returns null for an invalid surface, and callers then skip the frame.
        if (!holder.getSurface().isValid()) {
            return null;
        }
        Canvas c = null;
        synchronized (canvasLock) {
            // Set before locking, so surfaceDestroyed waits even while the lock call itself is
            // blocked.
            lockingCanvas = true;
        }
        if (hwAccelerated) {
            try {
                // A hardware canvas is tried only on API 26 and above; any exception turns it off
                // for this view and falls back to lockCanvas.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    c = holder.lockHardwareCanvas();
                }
            } catch (Exception e) {
                DanmakuLog.logError("lockHardwareCanvas error", e);
                hwAccelerated = false;
            }
        }
        if (c == null) {
            c = holder.lockCanvas();
        }
        // No canvas means nothing will be posted, so the flag is cleared here and waiters are
        // woken.
        if (c == null) {
            synchronized (canvasLock) {
                lockingCanvas = false;
                canvasLock.notifyAll();
            }
        }
        return c;
    }

    /**
     * Posts the canvas and clears lockingCanvas, also once the surface is marked not ready.
     */
    private void unlockCanvas(SurfaceHolder holder, Canvas c) {
        synchronized (lock) {
            if (c != null) {
                try {
                    holder.unlockCanvasAndPost(c);
                } catch (IllegalArgumentException e) {
                    DanmakuLog.logError("unlockCanvas error", e);
                    boolean success = false;
                    try {
                        // When the surface lock is a ReentrantLock, it is unlocked by reflection
                        // until this thread no longer holds it; canDraw records whether that
                        // worked.
                        if (surfaceLockField != null) {
                            surfaceLockField.setAccessible(true);
                            Object surfaceLock = surfaceLockField.get(this);
                            if (surfaceLock instanceof ReentrantLock) {
                                while (((ReentrantLock) surfaceLock).getHoldCount() > 0) {
                                    ((ReentrantLock) surfaceLock).unlock();
                                }
                                success = true;
                            }
                        }
                    } catch (IllegalAccessException e1) {
                        DanmakuLog.logError("unlockCanvas try failed", e1);
                        success = false;
                    }
                    canDraw = success;
                    if (!success) {
                        KTPlayerLog.error("KTPlayer-DM[DMLog]","Current DanmakuSurfaceView cannot be used for draw, please use another SurfaceView");
                    }
                } finally {
                    // Runs whether or not posting succeeded, so a waiting surfaceDestroyed is
                    // woken even after a failed post.
                    synchronized (canvasLock) {
                        lockingCanvas = false;
                        canvasLock.notifyAll();
                    }
                }
            }
        }
    }
}
