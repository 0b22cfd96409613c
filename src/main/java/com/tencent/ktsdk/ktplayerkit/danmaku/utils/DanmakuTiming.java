/*
 * Holds static frame timing constants; only the frame rate and frame interval are exposed.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.utils;

import java.util.concurrent.TimeUnit;

public final class DanmakuTiming {

    private static final long timeoutMs = TimeUnit.SECONDS.toMillis(6); //6s

    private static int fps = 60;

    private static long frameIntervalMs = TimeUnit.MILLISECONDS.toMillis(33);

    /**
     * One second over 60 fps is 16666666 ns; fps must stay above this line, since static fields
     * initialize in textual order and a zero fps would divide by zero.
     */
    private static long frameIntervalNanos = TimeUnit.SECONDS.toNanos(1) / fps;

    private static long frameIntervalMillis = TimeUnit.NANOSECONDS.toMillis(frameIntervalNanos);

    private static long delayShort = TimeUnit.MILLISECONDS.toMillis(600);

    private static long delayMedium = TimeUnit.MILLISECONDS.toMillis(80);

    private static long delayLong = TimeUnit.MILLISECONDS.toMillis(100);

    private static long delayLonger = TimeUnit.MILLISECONDS.toMillis(400);

    public static int getFps() {
        return fps;
    }

    public static long getFrameIntervalNanos() {
        return frameIntervalNanos;
    }

}
