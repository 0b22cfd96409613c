/*
 * Keeps the per-frame state of a danmaku renderer: frame timing, surface scale, the sprite list
 * and an adaptive frame-rate limiter. A subclass calls onSurfaceChanged when the surface is sized,
 * updateFrame once per frame and onSurfaceDestroyed when the surface goes away. updateFrame fires
 * the frame listener, measures deltaTime, may slow the frame rate, applies pending clears and
 * folds in delays. Callers on other threads mostly set flags or the atomic delay, which the next
 * updateFrame consumes.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.view;

import android.os.SystemClock;

import com.tencent.ktsdk.ktplayerkit.api.danmaku.depands.IKTDanmakuImageLoader;
import com.tencent.ktsdk.ktplayerkit.base.config.obj.DanmakuPerfConfig;
import com.tencent.ktsdk.ktplayerkit.danmaku.DanmakuLoaders;
import com.tencent.ktsdk.ktplayerkit.danmaku.model.DanmakuSprite;
import com.tencent.ktsdk.ktplayerkit.danmaku.setting.DanmakuSettingManager;
import com.tencent.ktsdk.ktplayerkit.danmaku.utils.DanmakuTiming;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public abstract class DanmakuRenderer implements DanmakuEngine {
    protected FrameTickListener frameListener;

    protected int surfaceWidth;
    protected int surfaceHeight;
    // 相对 1920*1080 的缩放比例
    protected float scaleX = 1f;
    protected float scaleY = 1f;

    protected float speed;
    protected long lastTime;     // 最近的刷新时间
    protected long prevTime;     // 上一次刷新时间
    protected long deltaTime;    // 相邻两帧间间隔
    protected boolean suspended = false;
    protected boolean surfaceReady = false;
    protected boolean resetTiming = false;  // 在下一帧重置帧间隔
    /**
     * Written by addDelay from any thread and drained atomically by updateFrame, so no added delay
     * is lost or counted twice.
     */
    protected AtomicLong pendingDelta = new AtomicLong(0); // 待加入的时间延迟

    protected float displayScale = 1;
    protected boolean adaptive = false;
    protected boolean adaptiveForced = false;
    /**
     * Set by clear() and handled at the next updateFrame, which does the recycling of sprites.
     */
    private boolean clearPending = false;
    private List<DanmakuSprite> clearedDanmakus = new ArrayList<>();

    public boolean adaptiveEnabled = true;

    /**
     * Refresh rate in fps, frame length in ms, and how long an fps trend must last before the
     * limiter reacts; all are fixed once per process in the static block, and at 60 fps the last
     * one is 333 ms.
     */
    private static final int refreshRate;
    private static final int frameInterval;
    private static final int fitIntervalMs;
    /**
     * Holds 1000 / frameInterval in fps and serves as the upper bound for currentFps; with
     * refreshRate 60, frameInterval is 16 (integer division) and this is 62.5.
     */
    private float baseFrameMs = 1000f / frameInterval;
    private float currentFps = baseFrameMs;
    private float smoothedFrameMs = frameInterval;   // 平滑后的帧间隔
    private int targetFrameMs = frameInterval; // 目标帧间隔
    private long fpsDownSince = 0; // fps low since
    private long fpsUpSince = 0; // fps high since


    protected List<DanmakuSprite> danmakus;

    private final IKTDanmakuImageLoader.IKTDmBitmapPool bitmapPool;

    // 初始化
    static {
        DanmakuSettingManager manager = DanmakuSettingManager.getInstance();
        int reservedLevel = manager.lastLevel;
        // -1 means no level is stored yet; the measured fps is written back so later renderers in
        // the process reuse it.
        if (reservedLevel == -1) {
            manager.lastLevel = DanmakuTiming.getFps();
        }
        refreshRate = manager.lastLevel;
        frameInterval = 1000 / refreshRate;

        fitIntervalMs = 20000 / DanmakuTiming.getFps(); // wait for 20 frames before fit
    }

    public DanmakuRenderer() {
        danmakus = new ArrayList<>();
        bitmapPool = DanmakuLoaders.getImageLoader().getBitmapPool();
    }

    @Override
    public final void setFrameListener(FrameTickListener listener) {
        frameListener = listener;
    }

    @Override
    public final List<DanmakuSprite> getDanmakus() {
        return danmakus;
    }

    @Override
    public final boolean isSurfaceReady() {
        return surfaceReady;
    }

    @Override
    public final float getScaleX() {
        return scaleX;
    }

    @Override
    public final float getScaleY() {
        return scaleY;
    }

    @Override
    public final float getDensityScale() {
        return scaleX;
    }

    @Override
    public final void resume() {
        suspended = false;
    }

    @Override
    public final void start() {
        lastTime = SystemClock.elapsedRealtime();
        resetTiming = false;
    }

    @Override
    public final void clear() {
        // The actual removal happens in the next updateFrame. In adaptive mode the list is also
        // emptied now, and its sprites are kept for that removal to recycle on the draw thread.
        if (adaptive) {
            clearedDanmakus = danmakus;
            setDanmakus(new ArrayList<>());
        }
        clearPending = true;
    }

    @Override
    public final IKTDanmakuImageLoader.IKTDmBitmapPool getBitmapPool() {
        return bitmapPool;
    }

    public final void enableAdaptive() {
        adaptiveForced = true;
    }

    // 子类，更新每一帧的数据
    protected final void updateFrame() {
        if (frameListener != null) {
            frameListener.onFrame();
        }

        // deltaTime is the wall time since the previous updateFrame, or since start or
        // onSurfaceChanged, which both reset lastTime.
        prevTime = lastTime;
        long nowTime = lastTime = SystemClock.elapsedRealtime();
        deltaTime = nowTime - prevTime;

        if (adaptive || adaptiveForced) {
            if (adaptiveEnabled) {
                // Exponential moving average with weight 0.1 on the new sample: from 16 ms, one 26
                // ms frame moves it to 17 ms.
                smoothedFrameMs = smoothedFrameMs * 0.9f + deltaTime * 0.1f; // fps smooth by weighted average
                float smoothedFps = 1000 / smoothedFrameMs;
                // A drop below 90% of currentFps starts the down timer, and any frame back above
                // that resets it, so only a continuous slump counts; at 4 fps no further lowering
                // is tracked.
                if (currentFps > 4 && smoothedFps < currentFps * 0.9f) {
                    if (fpsDownSince == 0) {
                        fpsDownSince = nowTime;
                    }
                } else {
                    fpsDownSince = 0;
                }
                // In the same way, exceeding currentFps by 20% while below the cap starts the up
                // timer.
                if (currentFps < baseFrameMs && smoothedFps > currentFps * 1.2f) {
                    if (fpsUpSince == 0) {
                        fpsUpSince = nowTime;
                    }
                } else {
                    fpsUpSince = 0;
                }

                // After fitIntervalMs of sustained drift the target steps 10% down or 20% up,
                // clamped to [4, baseFrameMs]; for example, currentFps 50 falls to 45 and
                // targetFrameMs becomes 22.
                if (fpsDownSince != 0 && nowTime - fpsDownSince > fitIntervalMs) {
                    fpsDownSince = 0;
                    currentFps *= 0.9f;
                    currentFps = Math.max(4, currentFps);
                    currentFps = Math.min(baseFrameMs, currentFps);
                    targetFrameMs = (int) (1000f / currentFps);
                    KTPlayerLog.info("KTPlayer-DM[DMLog]", "[DM] fit down refresh rate to " + (int) currentFps);
                } else if (fpsUpSince != 0 && nowTime - fpsUpSince > fitIntervalMs) {
                    fpsUpSince = 0;
                    currentFps *= 1.2f;
                    currentFps = Math.max(4, currentFps);
                    currentFps = Math.min(baseFrameMs, currentFps);
                    targetFrameMs = (int) (1000f / currentFps);
                    KTPlayerLog.info("KTPlayer-DM[DMLog]", "[DM] fit up refresh rate to " + (int) currentFps);
                }
            }

            // A frame shorter than targetFrameMs sleeps for the rest, and deltaTime is measured
            // again so it reflects the real gap: a delta of 10 with a target of 22 sleeps 12 ms on
            // the calling thread.
            if (deltaTime < targetFrameMs && DanmakuPerfConfig.get().enableFrameAdaptive) {
                SystemClock.sleep(targetFrameMs - deltaTime);
                lastTime = SystemClock.elapsedRealtime();
                deltaTime = lastTime - prevTime;
            }
        }

        // onClear recycles the current list, and any list that clear() set aside in adaptive mode
        // is recycled here; both happen on the thread calling updateFrame.
        if (clearPending) {
            clearPending = false;
            onClear();
            for (DanmakuSprite sprite : clearedDanmakus) {
                sprite.recycle();
            }
            clearedDanmakus = new ArrayList<>();
        }

        // A pending delay takes precedence over resetTiming. resetTiming is not cleared here, so
        // each frame gets a zero delta until setResetTiming(false) or start().
        long temp = pendingDelta.getAndSet(0);
        if (temp != 0) {
            deltaTime += temp;
        } else if (resetTiming) {
            deltaTime = 0;
            if (adaptive || adaptiveForced) {
                if (adaptiveEnabled) {
                    fpsDownSince = 0;
                }
            }
        }
    }

    protected final void onSurfaceDestroyed() {
        KTPlayerLog.info("KTPlayer-DM[DMLog]", "[DM] onSurfaceDistory");
        surfaceReady = false;
        // Recycles every sprite and then empties the bitmap pool's memory.
        onClear();
        if (bitmapPool != null) {
            bitmapPool.clearMemory();
        }
    }

    @Override
    public final void setSpeed(float v) {
        speed = v;
    }

    public final void setDisplayScale(float scale) {
        displayScale = scale;
    }

    @Override
    public final void setResetTiming(boolean reset) {
        resetTiming = reset;
    }

    // 子类，surface改变
    protected final void onSurfaceChanged(int width, int height) {
        KTPlayerLog.info("KTPlayer-DM[DMLog]", "surfaceChanged width:" + width + ", height:" + height);
        surfaceWidth = width;
        surfaceHeight = height;
        // Scale is relative to a width of 1920, and scaleY is then set to scaleX, so scaling is
        // uniform by width: a 1280x720 surface gives 0.667 for both.
        scaleX = width / 1920.0F;
        scaleY = height / 1080.0F;
        scaleY = scaleX;
        if (frameListener != null) {
            frameListener.onFrame();
        }

        surfaceReady = true;
        KTPlayerLog.info("KTPlayer-DM[DMLog]", "[DM] surfaceChanged " + surfaceWidth + "" + surfaceHeight);
        // Resetting lastTime keeps the time spent before the surface was ready out of the next
        // deltaTime.
        lastTime = SystemClock.elapsedRealtime();
        if (danmakus != null && danmakus.size() > 0) {
            for (int i = 0; i < danmakus.size(); i++) {
                DanmakuSprite s = danmakus.get(i);
                if (s != null) {
                    s.setOrigin(surfaceWidth, surfaceHeight);
                    s.setScale(scaleX, scaleY);
                }
            }
        }
    }

    private void onClear() {
        KTPlayerLog.info("KTPlayer-DM[DMLog]", "[DM] doClear " + danmakus.size());
        List<DanmakuSprite> temp = danmakus;
        danmakus = new ArrayList<>();
        for (int i = 0; i < temp.size(); i++) {
            temp.get(i).recycle();
        }
    }

    @Override
    public final void addDelay(long delay) {
        pendingDelta.addAndGet(delay);
    }

    @Override
    public final void setDanmakus(List<DanmakuSprite> list) {
        // Non-shadowed sprites go first and shadowed ones last, each group in input order. The
        // list must not be null, and it is copied, so later changes to it are not seen.
        List<DanmakuSprite> result = new ArrayList<>();
        List<DanmakuSprite> shadowed = new ArrayList<>();
        for (DanmakuSprite sprite : list) {
            if (sprite.shadowed) {
                shadowed.add(sprite);
            } else {
                result.add(sprite);
            }
        }
        result.addAll(shadowed);
        danmakus = result;
    }
}
