/*
 * Bridges the player to a danmaku dispatcher thread and a DanmakuEngine view. Settings are always
 * written to a DanmakuConfig first and, when a dispatcher exists, also forwarded to it, so start()
 * can build a fresh dispatcher from the staged values. start() creates the dispatcher under lock,
 * then waits for the view's next frame before launching it on its own thread. stop() tears the
 * dispatcher down and nulls it, so a later start() builds a new one. Incoming danmakus go into a
 * DanmakuPool only while the controller is resumed.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.controller;

import android.content.Context;

import com.tencent.ktsdk.ktplayerkit.danmaku.model.DanmakuRenderer;
import com.tencent.ktsdk.ktplayerkit.danmaku.utils.DanmakuPool;
import com.tencent.ktsdk.ktplayerkit.danmaku.utils.PlaybackClock;
import com.tencent.ktsdk.ktplayerkit.danmaku.view.DanmakuEngine;
import com.tencent.ktsdk.ktplayerkit.danmaku.view.FrameTickListener;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TvDanmakuController implements DanmakuController {

    private static final String TAG = "KTPlayer-DM[DMLog]";
    /**
     * True from start() until the end of stop(); it gates resume(), pause(), addDanmakus() and
     * isRunning().
     */
    private final AtomicBoolean resumed = new AtomicBoolean(false);

    /**
     * Staging copy of every setting, kept so that a dispatcher created later by start() picks up
     * values set before it existed.
     */
    private DanmakuDispatcher.DanmakuConfig config;
    private WeakReference<Context> contextRef;

    /**
     * Replaced in start() and nulled in stop() under lock; other methods copy it into a local once
     * so a concurrent stop() cannot null it between their check and their use.
     */
    DanmakuDispatcher dispatcher;
    private DanmakuPool danmakuPool;
    /**
     * Read and written under lock in the frame callback and in stop(), so at most one dispatcher
     * thread is launched per start().
     */
    final AtomicBoolean dispatcherStarted = new AtomicBoolean(false);
    final Object lock = new Object();
    DanmakuEngine view;

    public TvDanmakuController(Context context, DanmakuEngine danmakuEngine) {
        if (context == null) {
            KTPlayerLog.e(TAG, "TVDanmakuController context is null");
            return;
        }
        view = danmakuEngine;
        contextRef = new WeakReference<Context>(context);
        if (contextRef.get() == null) {
            KTPlayerLog.e(TAG, "TVDanmakuController contextRef is null");
            return;
        }

        danmakuPool = new DanmakuPool();
        config = new DanmakuDispatcher.DanmakuConfig();
        // No dispatcher exists yet, so these setters only fill config; a playerSpeed of 0 makes
        // the view speed exactly 1.0, and a shadow of 20.0f is stored as 20.
        setPlaybackSpeed(0, 1.0f);
        setTextScale(0);
        setTextShadowRadius(20.0f);
    }

    public void start() {
        synchronized (lock) {
            if (dispatcher == null) {
                dispatcher = new DanmakuDispatcher(danmakuPool, view);
                dispatcher.bitmapPool = view.getBitmapPool();
                // Text settings go straight to the dispatcher once it is prepared, otherwise they are staged
                if (dispatcher.prepared) {
                    dispatcher.textConfig.apply(config.text);
                } else {
                    synchronized (dispatcher.textLock) {
                        dispatcher.textStyle.apply(dispatcher.textConfig);
                        dispatcher.textChanged = true;
                    }
                }
                dispatcher.maxLines = config.maxLines;
                dispatcher.lineSpacing = config.lineSpacing;
                dispatcher.filter.copyFrom(config.filter);
                dispatcher.speed = config.speed;
                dispatcher.topLine = config.topLine;
                dispatcher.heightRatio = config.heightRatio;
                dispatcher.frameRate = config.frameRate;
            }
        }
        resumed.set(true);
        view.setResetTiming(false);
        view.resume();
        KTPlayerLog.c(TAG, "TVDanmakuController start after render inited!");
        // Launching the dispatcher is deferred until the view reports a frame.
        view.setFrameListener(new FrameTickListener() {
            @Override
            public void onFrame() {
                // Clearing the listener first makes this callback fire only once per start().
                view.setFrameListener((FrameTickListener) null);
                KTPlayerLog.c(TAG, "TVDanmakuController start now.");
                DanmakuDispatcher danmakuDispatcher = dispatcher;
                if (danmakuDispatcher != null && !dispatcherStarted.get()) {
                    synchronized (lock) {
                        DanmakuDispatcher innerDispatcher = dispatcher;
                        // Checked again inside lock because stop() may have nulled the dispatcher
                        // or reset the flag since the unlocked check.
                        if (innerDispatcher != null && !dispatcherStarted.get()) {
                            new Thread(innerDispatcher, "TVDanmakuDispatcher").start();
                            dispatcherStarted.set(true);
                        }
                    }
                }
            }
        });
    }

    public void setTextShadowRadius(float size) {
        // The float is truncated, so 20.7f becomes 20.
        int r = (int) size;
        config.text.shadowRadius = r;
        DanmakuDispatcher danmakuDispatcher = dispatcher;
        if (danmakuDispatcher != null) {
            danmakuDispatcher.setTextShadow(r);
        }
    }

    public void setDanmakuSpeed(float speed) {
        config.speed = speed;
        DanmakuDispatcher danmakuDispatcher = dispatcher;
        if (danmakuDispatcher != null) {
            danmakuDispatcher.speed = speed;// 设置弹幕速度
        }
    }

    public void resume() {
        if (resumed.get()) {
            KTPlayerLog.c(TAG, "TVDanmakuController resume now.");
            // Only acts after start(); restarts the view and flushes the dispatcher if one exists.
            view.start();
            DanmakuDispatcher danmakuDispatcher = dispatcher;
            if (danmakuDispatcher != null) {
                danmakuDispatcher.flush();
            }
        }
    }

    public boolean isRunning() {
        return resumed.get();
    }

    public void enableDanmaku() {
        config.filter.enabled = 1;
        DanmakuDispatcher danmakuDispatcher = dispatcher;
        if (danmakuDispatcher != null) {
            danmakuDispatcher.filter.enabled = 1;
        }
    }

    public void release() {
        // Wakes the dispatcher and clears the view, but leaves dispatcher, dispatcherStarted and
        // resumed as they were.
        DanmakuDispatcher danmakuDispatcher = dispatcher;
        if (danmakuDispatcher != null) {
            danmakuDispatcher.wakeUp();
        }
        view.clear();
    }

    public void setDanmakuType(int type) {
        config.filter.danmakuType = type;
        DanmakuDispatcher danmakuDispatcher = dispatcher;
        if (danmakuDispatcher != null) {
            danmakuDispatcher.filter.danmakuType = type;
        }
    }

    public void pause() {
        if (resumed.get()) {
            KTPlayerLog.c(TAG, "TVDanmakuController pause now.");
            DanmakuDispatcher danmakuDispatcher = dispatcher;
            if (danmakuDispatcher != null) {
                // The paused flag is set while holding pauseLock.
                synchronized (danmakuDispatcher.pauseLock) {
                    danmakuDispatcher.paused.set(true);
                }
            }
            // start() turns this back off with setResetTiming(false).
            view.setResetTiming(true);
        }
    }

    public void updateClock(long position) {
        PlaybackClock.getInstance().resetTo(position);
    }

    public void stop() {
        KTPlayerLog.c(TAG, "TVDanmakuController stop now.");
        // Pending danmakus are dropped before the dispatcher is told to quit.
        danmakuPool.clearPool();
        synchronized (lock) {
            // Reset under lock so a pending frame callback cannot launch a thread for a dispatcher
            // that is being torn down.
            dispatcherStarted.set(false);
            DanmakuDispatcher disp = dispatcher;
            if (disp != null) {
                disp.flush();
                DanmakuDispatcher quitting = dispatcher;
                KTPlayerLog.c(TAG, "TVDanmakuDispatcher quit.");
                // The dispatcher is flagged to quit, woken, and its queue emptied; the null on the
                // next lines is what lets start() build a new one.
                quitting.quitting = true;
                quitting.wakeUp();
                quitting.queue.clear();
                dispatcher = null;
            }
        }
        // Called while resumed is still true so its body runs and restarts the view; with
        // dispatcher already null it skips the flush. Only afterwards is resumed cleared.
        resume();
        view.clear();
        resumed.set(false);
    }

    public void setOpacity(int opacity) {
        config.text.opacity = opacity;
        DanmakuDispatcher danmakuDispatcher = dispatcher;
        if (danmakuDispatcher != null) {
            danmakuDispatcher.setOpacity(opacity);
        }
    }

    public void setTextScale(float size) {
        // Truncated to int the same way as the shadow radius.
        int t = (int) size;
        config.text.textSize = t;
        DanmakuDispatcher danmakuDispatcher = dispatcher;
        if (danmakuDispatcher != null) {
            danmakuDispatcher.setTextSize(t);
        }
    }

    @Override
    @Deprecated
    public void setPlaybackSpeed(float playerSpeed, float danmakuSpeed) {
        // 拿不到全局context
        if (contextRef.get() == null) {
            return;
        }
        KTPlayerLog.c(TAG, "TVDanmakuController setSpeed : playerSpeed = " + playerSpeed + " ; danmakuSpeed = " + danmakuSpeed);
        // Player speed scales the danmaku speed only when positive: 1.5 and 2.0 give 3.0, while 0
        // and 2.0 give 2.0.
        float speed = playerSpeed > 0 ? danmakuSpeed * playerSpeed : danmakuSpeed;
        contextRef.get();
        view.setSpeed(speed);
    }

    public void seekTo(long offset) {
        PlaybackClock.getInstance().resetTo(offset);
        // The delay passed to the view is the requested offset minus the clock's offset field as
        // read after resetTo().
        long dif = offset - PlaybackClock.getInstance().offset;
        view.addDelay(dif);
        DanmakuDispatcher danmakuDispatcher = dispatcher;
        if (danmakuDispatcher != null) {
            danmakuDispatcher.addOffset(offset);
        }
    }

    @Override
    public void addDanmakus(List<DanmakuRenderer> danmakus) {
        // Danmakus arriving before start() or after stop() are dropped, not queued.
        if (resumed.get()) {
            danmakuPool.addItems(danmakus);
        }
    }

    @Override
    public void setDisplayArea(int top, float heightRatio) {
        // Both values are staged and, if a dispatcher is running, written straight into it, which
        // applies to the remaining setters as well.
        config.topLine = top;
        config.heightRatio = heightRatio;
        DanmakuDispatcher danmakuDispatcher = dispatcher;
        if (danmakuDispatcher != null) {
            danmakuDispatcher.topLine = top;
            danmakuDispatcher.heightRatio = heightRatio;
        }
    }

    @Override
    public void setMaxLines(int maxLines) {
        config.maxLines = maxLines;
        DanmakuDispatcher danmakuDispatcher = dispatcher;
        if (danmakuDispatcher != null) {
            danmakuDispatcher.maxLines = maxLines;
        }
    }

    @Override
    public void setFrameRate(int fps) {
        config.frameRate = fps;
        DanmakuDispatcher danmakuDispatcher = dispatcher;
        if (danmakuDispatcher != null) {
            danmakuDispatcher.frameRate = fps;
        }
    }
}
