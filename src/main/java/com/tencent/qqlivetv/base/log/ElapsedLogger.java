/*
 * Logs named checkpoints during a loop or multi-step process, each carrying the total time since
 * the first step. Each thread gets its own instance through a ThreadLocal, named after the thread.
 * Messages go through an ElapsedTimer whose callback forwards to the subclass's output. Instances
 * from forName discard all output, so current() prints nothing unless a subclass overrides output.
 */
package com.tencent.qqlivetv.base.log;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qqlivetv.base.utils.ElapsedTimer;

/**
 * 累积时间间隔日志打印，主要用于迭代过程中的日志打印记录 <br />
 */
public abstract class ElapsedLogger {

    /**
     * Lazily creates one logger per thread on first current() call, so instances are never shared
     * across threads.
     */
    private static final ThreadLocal<ElapsedLogger> CURRENT = new ThreadLocal<ElapsedLogger>() {
        @Override
        protected ElapsedLogger initialValue() {
            return forName(Thread.currentThread().getName());
        }
    };

    public static ElapsedLogger current() {
        return CURRENT.get();
    }

    public static ElapsedLogger forName(final String name) {
        return new ElapsedLogger() {

            @Override
            protected String loggerName() {
                return name;
            }

            @Override
            protected void output(String tag, String msg) {
            }
        };
    }

    /**
     * Built from loggerName() during field initialisation, e.g. "ETL1.main" for the main thread's
     * default logger.
     */
    private String tag = "ETL1." + loggerName();

    private ElapsedTimer timer = new ElapsedTimer(tag, new ElapsedTimer.LogCallback() {
        @Override
        public void log(String tag, String msg) {
            output(tag, msg);
        }
    });
    private String currentName;
    private long startMillis;

    /**
     * 迭代时开始打印
     * 
     * @param name 名字
     */
    public void step(String name) {
        // The first step call has no current name and starts timing; later calls log the
        // transition from the previous step to the new one.
        if (TextUtils.isEmpty(currentName)) {
            begin(name);
        } else {
            final long nowMillis = SystemClock.elapsedRealtime();
            final long totalElapsed = nowMillis - startMillis;
            // If begin ran when the clock read 1000 and this step runs at 1350, the message is
            // "[350] load ---> parse:".
            timer.logElapsed("[" + totalElapsed + "] " + currentName + " ---> " + name + ":");
            currentName = name;
        }
    }

    /**
     * 开始计时
     */
    public void begin(String name) {
        // startMillis is whatever timer.reset() returns, and totals in step are measured from it.
        startMillis = timer.reset();
        currentName = name;
        output(tag, " ---> " + name);
    }

    protected abstract String loggerName();

    /**
     * realize log output
     */
    protected abstract void output(String tag, String msg);
}
