/*
 * Bridges DanmakuSurfaceView's draw callbacks to one RenderListener at a time. setListener may be
 * called from another thread: it only stores the new listener and raises a volatile flag. The swap
 * happens on the draw thread at the start of the next drawAfterUpdate, where the old listener is
 * cleared and the new one is sized before it draws. The size comes from drawResized and is cached,
 * so a listener attached later still receives it.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

public final class DanmakuDispatcher extends DispatcherBase implements DanmakuSurfaceView.CanvasRenderer {
    public interface RenderListener extends DispatcherBaseListener {
        void onDraw(Canvas canvas);
        void onDrawSized(Canvas canvas, int width, int height);
        void onUpdated(Canvas canvas, int width, int height);
        void onClear();
    }

    private RenderListener pendingListener; // 待生效的监听器
    private RenderListener activeListener;
    private volatile boolean listenerChanged;
    private int drawWidth;
    private int drawHeight;

    public final void setListener(DispatcherBaseListener l) {
        pendingListener = (RenderListener) l;
        listenerChanged = true;
    }

    @Override
    public final void drawAfterUpdate(Canvas canvas) {
        // Each frame starts from a fully transparent surface; CLEAR wipes the pixels instead of
        // blending over them.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.translate(drawWidth, 0);

        if (listenerChanged) {
            listenerChanged = false;
            RenderListener prev = pendingListener;
            RenderListener old = activeListener;
            if (old != null) {
                old.onClear();
            }
            activeListener = prev;
            // A null pending listener detaches the old one without attaching another.
            if (prev != null) {
                prev.onDrawSized(canvas, drawWidth, drawHeight);
                activeListener.onUpdated(canvas, drawWidth, drawHeight);
            }
        }

        if (activeListener != null) {
            activeListener.onDraw(canvas);
        }
    }

    @Override
    public final void drawContent(Canvas canvas) {
        if (activeListener != null) {
            activeListener.onDrawSized(canvas, drawWidth, drawHeight);
        }
    }

    @Override
    public final void drawResized(Canvas canvas, int newWidth, int newHeight) {
        this.drawWidth = newWidth;
        this.drawHeight = newHeight;
        if (activeListener != null) {
            activeListener.onUpdated(canvas, newWidth, newHeight);
        }
    }

    @Override
    public final void onStop() {
        if (activeListener != null) {
            activeListener.onClear();
        }
    }
}
