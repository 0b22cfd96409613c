/*
 * HandlerThread that logs its creation, start and quit; start() skips super.start() once the
 * thread is alive, so a repeated start while running does not throw.
 */
package com.tencent.qqlive.tvkplayer.tools.utils;

import android.os.HandlerThread;

public class TVKHandlerThread extends HandlerThread {
    public TVKHandlerThread(String name, int priority) {
        super(name, priority);
        TVKLogger.info("TVKPlayer[TVKHandlerThread]", "handlerThread create:" +name);
    }

    @Override
    public boolean quit() {
        TVKLogger.info("TVKPlayer[TVKHandlerThread]", "handlerThread quit:" +getName());
        return super.quit();
    }

    @Override
    public void start() {
        if (!isAlive()) {
            super.start();
        }

        TVKLogger.info("TVKPlayer[TVKHandlerThread]", "handlerThread start:" +getName());
    }
}
