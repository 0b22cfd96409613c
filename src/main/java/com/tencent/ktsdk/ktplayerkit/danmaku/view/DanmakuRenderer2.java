/*
 * Draws danmaku sprites onto a Canvas as bitmaps and passes the dispatcher's clear and resize
 * callbacks to the base renderer's surface methods. Each onDraw refreshes the base frame state and
 * moves every sprite sideways. It then recycles sprites that have passed and draws the rest unless
 * rendering is suspended.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tencent.ktsdk.ktplayerkit.danmaku.model.DanmakuSprite;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

import java.util.List;

/**
 * Bitmap 版的弹幕渲染器
 */
public final class DanmakuRenderer2 extends DanmakuRenderer implements DanmakuDispatcher.RenderListener {

    @Override
    public final void onClear() {
        super.onSurfaceDestroyed();
    }

    @Override
    public final void onUpdated(Canvas canvas, int width, int height) {
        super.onSurfaceChanged(width, height);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Runs before the loop, so the base fields speed and deltaTime are read only after this
        // call.
        super.updateFrame();
        List<DanmakuSprite> items = danmakus;
        for (int i = 0; i < items.size(); i++) {
            final DanmakuSprite item = items.get(i);
            float frameFactor = speed * deltaTime;
            float offsetX = item.speedY = item.speedX * frameFactor;
            // Position moves only when frameFactor is positive. For example, speedX 2, speed 1 and
            // deltaTime 16 add 32, while a zero time step leaves the sprite where it is.
            if (frameFactor > 0.0F) {
                item.positionX += offsetX;
            }
            if (item.isPassed()) {
                item.recycle();
                continue;
            }
            // Suspended frames still move and recycle sprites but skip marking and drawing them.
            if (suspended) {
                continue;
            }
            item.drawn = true;
            // 缓存内容有变化时重新取位图
            if (item.item.cacheVersion != item.item.drawnVersion) {
                item.bitmap = item.item.getCachedBitmap();
                item.updateSize();
            }
            // A sprite whose cache gives no bitmap is still marked drawn but paints nothing.
            if (item.bitmap != null) {
                canvas.drawBitmap(item.bitmap, -item.positionX * item.scaleX, (item.progress + item.speed) * item.scaleY, item.paint);
            }
        }

    }

    @Override
    public final void onDrawSized(Canvas canvas, int width, int height) {
        KTPlayerLog.info("KTPlayer-DM[DMLog]", "surfaceCreated ");
    }
}
