/*
 * A loading indicator that appears only after a delay. show queues message 1 on a main-looper
 * handler with a delay of `delay` milliseconds. If hide runs first, the message is removed, so
 * short loads never show the view. release detaches the handler, so messages still queued do
 * nothing.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.player.hierarchy.base.AbstractModule;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;

public class LoadingUnit extends AbstractModule {
    private LoadingHandler handler = new LoadingHandler(this);
    private TVLoadingView loadingView;
    /**
     * Milliseconds passed to sendEmptyMessageDelayed.
     */
    private int delay;

    public LoadingUnit(PlayerContext playerContext, int delay, int... viewIds) {
        super(playerContext, viewIds);
        this.delay = delay;
    }

    @Override
    public void show() {
        // Removing the earlier message makes a repeated show restart the timer instead of queuing
        // a second reveal.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, delay);
    }

    @Override
    public void hide() {
        super.hide();
        // Cancels a pending reveal, so a show issued before this hide cannot display the view
        // later.
        handler.removeMessages(1);
        loadingView.clearAnimation();
        DisplayUtils.setViewVisible(loadingView, false);
    }

    @Override
    public void release() {
        handler.removeMessages(1);
        // Nulls the back reference; any message already queued then returns early in
        // handleMessage.
        handler.detach();
        super.release();
    }

    @Override
    public void reset() {
        hide();
    }

    @Override
    public void onAttach(LayerContext layerContext, int... viewIds) {
        loadingView = (TVLoadingView) layerContext.findViewById(viewIds[0]);
    }

    /**
     * Static, so it holds the unit only through the clearable field, not an implicit outer
     * reference.
     */
    static class LoadingHandler extends Handler {
        LoadingUnit unit;

        LoadingHandler(LoadingUnit unit) {
            super(Looper.getMainLooper());
            this.unit = unit;
        }

        void detach() {
            unit = null;
        }

        @Override
        public void handleMessage(Message msg) {
            if (unit == null || unit.isReleased()) {
                return;
            }
            if (msg.what == 1) {
                // Sets the base class's visible flag here, because show does not call super.show.
                unit.visible = true;
                DisplayUtils.setViewVisible(unit.loadingView, true);
            }
        }
    }
}
