/*
 * Lazily creates one background HandlerThread and exposes its Handler for posting work off the
 * calling thread. The holder class defers creation until the first getHandler call, and class
 * loading makes that creation happen once. The thread is never quit.
 */
package com.tencent.qqliveaudiobox.utils;

import android.os.Handler;
import android.os.HandlerThread;

public class OperatorHandler {

    // 单例静态内部类
    private static final class SingletonHolder {
        private static final OperatorHandler INSTANCE = new OperatorHandler();
    }

    private final Handler handler;

    private OperatorHandler() {
        HandlerThread handlerThread = new HandlerThread("OperatorHandlerThread");
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper());
    }

    public static Handler getHandler() {
        return OperatorHandler.SingletonHolder.INSTANCE.handler;
    }

}
