/*
 * The `run` loop repeats four steps until `quitting` is set. It waits on `pauseLock` while paused.
 * It marks itself prepared once the view's surface is ready. It copies pending text style changes.
 * It calls `dispatchDue` with the playback clock, then sleeps for one frame. Setter threads write
 * `textStyle` and raise `textChanged` under `textLock`, and only the run thread copies that into
 * `textConfig`, which `render` reads. The queue is guarded by its own monitor, because `addOffset`
 * can clear it from another thread while `dispatchDue` fills and drains it.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.controller;

import android.graphics.Bitmap;

import com.tencent.ktsdk.ktplayerkit.api.danmaku.depands.IKTDanmakuImageLoader;
import com.tencent.ktsdk.ktplayerkit.danmaku.model.DanmakuRenderer;
import com.tencent.ktsdk.ktplayerkit.danmaku.model.DanmakuSprite;
import com.tencent.ktsdk.ktplayerkit.danmaku.utils.DanmakuPool;
import com.tencent.ktsdk.ktplayerkit.danmaku.utils.PlaybackClock;
import com.tencent.ktsdk.ktplayerkit.danmaku.view.DanmakuEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The danmaku dispatch thread: takes the items of the pool in time order, and when the playback
 * clock reaches an item, renders it and hands it to the view as a sprite on a free line, moving
 * right to left. Items whose time passed unshown are dropped. Runs until quitting is set.
 */
public final class DanmakuDispatcher implements Runnable {
    /** Layout width the sprites move over; the view scales it to the surface. */
    private static final float LAYOUT_WIDTH = 1920f;
    /**
     * `placeOnLine` counts lines over this height, scaled by `heightRatio`.
     */
    private static final float LAYOUT_HEIGHT = 1080f;

    public static final class TextConfig {
        public int shadowRadius;
        /**
         * Opacity is a percentage, and `render` clamps it to 0–100 before use.
         */
        public int opacity = 100;
        public int textSize;

        /**
         * The run thread calls this to copy all three fields at once under `textLock`.
         */
        public void apply(TextConfig other) {
            shadowRadius = other.shadowRadius;
            opacity = other.opacity;
            textSize = other.textSize;
        }
    }

    public static final class Filter {
        /**
         * `dispatchDue` shows due items only when this is exactly 1. Any other value polls and
         * drops them.
         */
        public int enabled = 1;
        public int danmakuType;

        public void copyFrom(Filter other) {
            enabled = other.enabled;
            danmakuType = other.danmakuType;
        }
    }

    /** What the controller was told before a dispatcher existed. */
    public static final class DanmakuConfig {
        public final TextConfig text = new TextConfig();
        public final Filter filter = new Filter();
        public int maxLines = 12;
        public int lineSpacing = 12;
        public int topLine;
        public float heightRatio = 1f;
        public int frameRate = 30;
        public float speed = 1f;
    }

    private final DanmakuPool pool;
    private final DanmakuEngine view;
    /**
     * `dispatchDue` treats the head as the next item to show and stops at the first head whose
     * `startTime` is after now.
     */
    final PriorityQueue<DanmakuRenderer> queue = new PriorityQueue<>();
    final Object pauseLock = new Object();
    /**
     * The run loop waits while this is true, and `flush` clears it.
     */
    final AtomicBoolean paused = new AtomicBoolean(false);
    final Object textLock = new Object();
    /**
     * This is the run thread's copy, read by `render`. It is refreshed from `textStyle` only when
     * `textChanged` is set.
     */
    final TextConfig textConfig = new TextConfig();
    final TextConfig textStyle = new TextConfig();
    final Filter filter = new Filter();
    IKTDanmakuImageLoader.IKTDmBitmapPool bitmapPool;
    /**
     * It becomes true once the surface is ready, and nothing here sets it back.
     */
    volatile boolean prepared;
    volatile boolean textChanged;
    volatile boolean quitting;
    volatile int maxLines = 12;
    volatile int lineSpacing = 12;
    volatile int topLine;
    volatile float heightRatio = 1f;
    volatile int frameRate = 30;
    /**
     * This speed factor multiplies each sprite's speed, and a value of zero or below counts as 1.
     */
    volatile float speed = 1f;

    DanmakuDispatcher(DanmakuPool pool, DanmakuEngine view) {
        this.pool = pool;
        this.view = view;
    }

    /**
     * Writing the value and raising the flag inside `textLock` means the run thread's
     * copy-and-clear cannot lose this update.
     */
    void setTextShadow(int radius) {
        synchronized (textLock) {
            textStyle.shadowRadius = radius;
            textChanged = true;
        }
    }

    void setOpacity(int opacity) {
        synchronized (textLock) {
            textStyle.opacity = opacity;
            textChanged = true;
        }
    }

    void setTextSize(int size) {
        synchronized (textLock) {
            textStyle.textSize = size;
            textChanged = true;
        }
    }

    /** Lets a paused dispatcher go on. */
    void flush() {
        synchronized (pauseLock) {
            paused.set(false);
            pauseLock.notifyAll();
        }
    }

    /**
     * Wakes threads waiting on `pauseLock` without clearing `paused`, so a paused run loop
     * rechecks and waits again. It also wakes the pool's waiters.
     */
    void wakeUp() {
        synchronized (pauseLock) {
            pauseLock.notifyAll();
        }
        pool.wakeWaiters();
    }

    /** After a seek the queued items belong to the old position. */
    void addOffset(long offset) {
        synchronized (queue) {
            // Only items already moved into the queue are dropped; items still in the pool are
            // taken on the next `dispatchDue`.
            queue.clear();
        }
    }

    @Override
    public void run() {
        while (!quitting) {
            synchronized (pauseLock) {
                while (paused.get() && !quitting) {
                    try {
                        // The 200 ms timeout lets a paused loop notice `quitting` even when nobody
                        // calls notify.
                        pauseLock.wait(200);
                    } catch (InterruptedException e) {
                        // An interrupt ends the thread for good.
                        return;
                    }
                }
            }
            if (quitting) {
                break;
            }
            // Nothing is dispatched until the surface has been ready once.
            if (!prepared && view.isSurfaceReady()) {
                prepared = true;
            }
            // The flag is read outside the lock as a cheap check, and cleared inside it together
            // with the copy.
            if (textChanged) {
                synchronized (textLock) {
                    textConfig.apply(textStyle);
                    textChanged = false;
                }
            }
            if (prepared) {
                dispatchDue(PlaybackClock.getInstance().now());
            }
            try {
                // At 30 fps this is 1000 / 30 = 33 ms. The `Math.max` stops a frame rate of 0 from
                // dividing by zero, giving 1000 ms instead.
                Thread.sleep(1000 / Math.max(1, frameRate));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Moves every item whose time has come from the pool to the view. */
    void dispatchDue(long now) {
        synchronized (queue) {
            // Drains every item the pool holds until `takeNext` returns null.
            for (DanmakuRenderer next; (next = pool.takeNext()) != null; ) {
                queue.add(next);
            }
        }
        List<DanmakuSprite> live = new ArrayList<>();
        // Sprites that have passed or have no bitmap are pruned. If any were pruned the sizes
        // differ, so the view gets the shorter list even when nothing new is added.
        for (DanmakuSprite sprite : view.getDanmakus()) {
            if (!sprite.isPassed() && sprite.bitmap != null) {
                live.add(sprite);
            }
        }
        boolean changed = live.size() != view.getDanmakus().size();
        while (true) {
            DanmakuRenderer item;
            synchronized (queue) {
                // The lock is held only to peek and poll, so rendering happens outside it.
                item = queue.peek();
                if (item == null || item.startTime > now) {
                    break;
                }
                queue.poll();
            }
            // Expired items, and all items while the filter is off, are already polled, so they
            // are dropped rather than requeued.
            if (now > item.expireTime || filter.enabled != 1) {
                continue;
            }
            DanmakuSprite sprite = render(item);
            // A sprite that finds no free line is dropped.
            if (sprite != null && placeOnLine(sprite, live)) {
                live.add(sprite);
                changed = true;
            }
        }
        if (changed) {
            view.setDanmakus(live);
        }
    }

    private DanmakuSprite render(DanmakuRenderer item) {
        // An item without a node yields no sprite.
        if (item.node == null) {
            return null;
        }
        item.bitmapPool = bitmapPool;
        item.prepared = true;
        // The scale is set before rendering so the bitmap is drawn at the view's size.
        item.setScale(view.getScaleX(), view.getScaleY());
        item.refreshSettings();
        item.renderBitmap();
        Bitmap bitmap = item.getCachedBitmap();
        if (bitmap == null) {
            return null;
        }
        DanmakuSprite sprite = new DanmakuSprite(bitmap);
        sprite.item = item;
        sprite.text = item.text;
        sprite.scrolling = true;
        sprite.setScale(view.getScaleX(), view.getScaleY());
        sprite.setOrigin((int) LAYOUT_WIDTH, (int) LAYOUT_HEIGHT);
        // With no speed of its own, the sprite covers the layout plus its own width over the
        // item's life: with width 200 and `maxLifeMs` 8000 that is (1920+200)/8000 = 0.265, and at
        // `speed` 1.5 it becomes 0.3975.
        float base = item.getScrollSpeed() > 0 ? item.getScrollSpeed() : (LAYOUT_WIDTH + sprite.width) / item.maxLifeMs;
        sprite.speedX = base * (speed > 0 ? speed : 1f);
        // An opacity of 150 gives alpha 1.0, and an opacity of 60 gives 0.6.
        sprite.setAlpha(Math.max(0, Math.min(100, textConfig.opacity)) / 100f);
        return sprite;
    }

    /**
     * A line is free when its last sprite has fully entered the view and left a gap; the sprite
     * takes the first free line, or is dropped when none is.
     */
    private boolean placeOnLine(DanmakuSprite sprite, List<DanmakuSprite> live) {
        // A sprite 40 high with spacing 12 gives a line height of 52.
        int lineHeight = Math.max(1, sprite.height) + lineSpacing;
        // With a ratio of 1, 1080/52 = 20.7, which truncates to 20, and `maxLines` 12 caps it at
        // 12. At least one line is always tried.
        int lines = Math.max(1, Math.min(maxLines, (int) (LAYOUT_HEIGHT * heightRatio / lineHeight)));
        for (int line = 0; line < lines; line++) {
            float top = (topLine + line) * lineHeight;
            boolean free = true;
            for (DanmakuSprite other : live) {
                // A sprite counts as on this line when its `progress` is within 1 of the line's
                // top. It blocks the line until its `positionX` reaches its width plus spacing,
                // e.g. 212 for a width of 200 and spacing of 12.
                if (Math.abs(other.progress - top) < 1f && other.positionX < other.width + lineSpacing) {
                    free = false;
                    break;
                }
            }
            if (free) {
                sprite.progress = top;
                sprite.positionX = 0;
                return true;
            }
        }
        return false;
    }
}
