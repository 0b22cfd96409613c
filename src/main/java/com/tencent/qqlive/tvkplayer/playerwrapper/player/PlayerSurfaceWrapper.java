/*
 * Wraps a RenderSurfaceProvider so that its surface events reach one registered callback on the
 * thread of the looper given at construction, not on the thread that raised them. Created and
 * changed events are posted, and the raising thread returns at once. A destroy event blocks the
 * raising thread while it holds the write lock, until the posted destroy handler signals or 500 ms
 * pass. Other RenderSurfaceProvider calls go straight to the wrapped provider, returning null or
 * false when it is absent. recycle detaches from the provider, drops pending posts and wakes any
 * waiting destroy.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKReadWriteLock;
import com.tencent.qqlive.tvkplayer.view.RenderSurfaceProvider;

/**
 * 播放器内部包装渲染Surface
 * 显示状态回调做了串行化
 * surface销毁时加入写阻塞，等待回调在播放线程处理完成；
 */
class PlayerSurfaceWrapper implements RenderSurfaceProvider, PlayerCallback, LogContextAware {

    //////////////////////////////////////////////////////////////////////////////////////////////
    //                                    Private Field
    //////////////////////////////////////////////////////////////////////////////////////////////

    private RenderSurfaceProvider renderSurface;
    /**
     * The single downstream callback. It is replaced by addSurfaceCallBack and read on the handler
     * thread when each posted event runs, so an event posted before removal is dropped if the
     * callback was cleared first.
     */
    private RenderCallback surfaceCallback;
    /**
     * Registered with the wrapped provider; it is the only path by which provider events enter
     * this class.
     */
    private RenderCallback surfaceListener;
    /**
     * Guards the destroy hand-off: the provider thread waits on its condition, and the posted
     * handler or recycle signals it.
     */
    private TVKReadWriteLock readWriteLock;
    private Handler handler;
    private String logTag = "TVKPlayer[TVKPlayerWrapper]";


    //////////////////////////////////////////////////////////////////////////////////////////////
    //                                    Constructor
    //////////////////////////////////////////////////////////////////////////////////////////////
    PlayerSurfaceWrapper(RenderSurfaceProvider renderProvider, Looper looper) {
        renderSurface = renderProvider;
        readWriteLock = new TVKReadWriteLock();
        handler = new Handler(looper);
        surfaceListener = new RenderCallback() {
            @Override
            public void onSurfaceChanged(Object surface, int width, int height) {
                TVKLogger.i(logTag, "TVKPlayerWrapperRenderSurface onSurfaceChanged");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (surfaceCallback != null) {
                            surfaceCallback.onSurfaceChanged(surface, width, height);
                        }
                    }
                });
            }

            @Override
            public void onSurfaceCreated(Object surface) {
                TVKLogger.i(logTag, "TVKPlayerWrapperRenderSurface onSurfaceCreated");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (surfaceCallback != null) {
                            surfaceCallback.onSurfaceCreated(surface);
                        }
                    }
                });
            }

            @Override
            public void onSurfaceDestroy(Object surface) {
                TVKLogger.i(logTag, "TVKPlayerWrapperRenderSurface onSurfaceDestroy start");
                // The write lock is held from before the post until after the wait in logLockWait;
                // the posted runnable also takes it before signalling.
                readWriteLock.lockWrite();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        TVKLogger.i(logTag, "TVKPlayerWrapperRenderSurface run");
                        if (surfaceCallback != null) {
                            surfaceCallback.onSurfaceDestroy(surface);
                        }
                        // Signalling under the write lock wakes the destroy call waiting in
                        // logLockWait, after surfaceCallback has handled the destroy on this
                        // thread.
                        readWriteLock.lockWrite();
                        TVKLogger.i(logTag, "TVKPlayerWrapperRenderSurface writeLockCondSignalAll");
                        readWriteLock.signalWaiters();
                        readWriteLock.unlockWrite();
                    }
                });
                // Returns after the signal or after 500 ms, whichever comes first; on timeout the
                // destroy proceeds even if the posted handler has not run.
                logLockWait("player_surface_destroyed");
                readWriteLock.unlockWrite();
                TVKLogger.i(logTag, "TVKPlayerWrapperRenderSurface onSurfaceDestroy end");
            }
        };
        // With a null provider no listener is registered, so no events are ever forwarded.
        if (renderSurface != null) {
            renderSurface.addSurfaceCallBack(surfaceListener);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //                                    Method
    //////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void logContext(LogContext context) {
        logTag = LogContext.getLogTag(context);
    }

    @Override
    public void addSurfaceCallBack(RenderCallback renderCallback) {
        // Only one callback is kept; adding another replaces the previous one.
        surfaceCallback = renderCallback;
    }

    @Override
    public void removeSurfaceCallBack(RenderCallback renderCallback) {
        // Removal only takes effect for the callback currently registered; any other instance is
        // ignored.
        if (surfaceCallback == renderCallback) {
            surfaceCallback = null;
        }
    }

    @Override
    public void setFixedSize(int i, int i1) {
        if (renderSurface != null) {
            renderSurface.setFixedSize(i, i1);
        }
    }

    @Override
    public SurfaceHolder getRenderHolder() {
        if (renderSurface != null) {
            return renderSurface.getRenderHolder();
        }
        return null;
    }

    @Override
    public Surface getRenderObject() {
        if (renderSurface != null) {
            return renderSurface.getRenderObject();
        }
        return null;
    }

    @Override
    public boolean isSurfaceReady() {
        if (renderSurface != null) {
            return renderSurface.isSurfaceReady();
        }
        return false;
    }

    @Override
    public void recycle() {
        TVKLogger.i(logTag, "TVKPlayerWrapperRenderSurface recycle");
        if (renderSurface != null) {
            renderSurface.removeSurfaceCallBack(surfaceListener);
        }
        // Dropping all posted runnables means a pending destroy handler will never signal. recycle
        // therefore signals the waiters itself, releasing a destroy call blocked in logLockWait.
        handler.removeCallbacksAndMessages(null);
        readWriteLock.lockWrite();
        TVKLogger.i(logTag, "TVKPlayerWrapperRenderSurface release writeLockCondSignalAll");
        readWriteLock.signalWaiters();
        readWriteLock.unlockWrite();
        surfaceCallback = null;
    }

    private void logLockWait(String action) {
        // Measures how long the destroy hand-off took; awaitCondition returning false is logged as
        // a timeout of the 500 ms wait.
        long startTime = System.currentTimeMillis();
        boolean isTimeOut = !readWriteLock.awaitCondition(500L);
        long coastTime = System.currentTimeMillis() - startTime;
        TVKLogger.i(logTag, action + " , process done , coast time : " + coastTime + ", is timeout :" + isTimeOut);
    }

}
