/*
 * Base engine that builds a renderer through the subclass hook, wraps it in a TvDanmakuController
 * with fixed defaults, and forwards start, stop and resume to that controller. A paused flag makes
 * start() call pause() once and stop() call unpause() once per cycle, so subclasses can hang
 * attach and detach work on those two hooks.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku;

import android.content.Context;
import android.util.DisplayMetrics;

import com.tencent.ktsdk.ktplayerkit.danmaku.controller.DanmakuController;
import com.tencent.ktsdk.ktplayerkit.danmaku.controller.TvDanmakuController;
import com.tencent.ktsdk.ktplayerkit.danmaku.model.ModelContext;
import com.tencent.ktsdk.ktplayerkit.danmaku.view.DanmakuRenderer;

public abstract class AbstractDanmaku {

    private Context context;
    DanmakuRenderer view;
    DanmakuController controller;
    private boolean paused;

    /**
     * createDanmakuView() runs inside this constructor, before any subclass field initialisers, so
     * implementations must not read their own fields.
     */
    AbstractDanmaku(Context context) {
        this.context = context;
        ModelContext.init(context);

        // create
        if (view == null) {
            view = createDanmakuView();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            view.setDisplayScale(dm.density);
        }
        if (controller == null) {
            controller = new TvDanmakuController(context, view);
        }

        // setting
        controller.setDisplayArea(0, 1.0f);
        controller.setMaxLines(12);
        controller.setFrameRate(30);
        controller.setDanmakuSpeed(2.0f);
    }

    abstract protected DanmakuRenderer createDanmakuView();

    /**
     * sets the flag checked by {@link #start()}
     */
    public void pause() {
        paused = true;
    }

    /**
     * clears the flag checked by {@link #stop()}
     */
    public void unpause() {
        paused = false;
    }

    /**
     * do Danmaku start job
     */
    public void start() {
        if (!controller.isRunning()) controller.start();
        // Runs after the controller is started; the flag guard keeps repeated start() calls from
        // re-running the pause() hook.
        if (!paused) pause();
    }

    /**
     * do Danmaku stop job
     */
    public void stop() {
        if (controller.isRunning()) controller.stop();
        if (paused) unpause();
    }

    /**
     * do Danmaku resume job
     */
    public final void resume() {
        controller.resume();
    }
}
