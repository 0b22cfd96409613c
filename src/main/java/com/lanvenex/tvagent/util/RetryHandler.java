/*
 * Calls a subclass's onRetry on a handler once per interval until it returns true, maxRetries
 * attempts have run, or stop is called. start schedules the first attempt one interval later, and
 * run reposts itself after each false result.
 */
package com.lanvenex.tvagent.util;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.HandlerUtils;

/**
 * 重试助手
 */
public abstract class RetryHandler implements Runnable{
    private final int maxRetries;
    private final long intervalMillis;
    private volatile boolean running;
    /**
     * Counts attempts across the object's life and is never reset, so calling start again after
     * maxRetries attempts runs nothing.
     */
    private int retryCount;

    public RetryHandler(int maxRetries, long intervalMillis) {
        this.maxRetries = maxRetries;
        this.intervalMillis = intervalMillis;
    }

    public void start(){
        Logger2.info("RetryHandler", "start RetryHandler");
        running = true;

        HandlerUtils.postDelayedTask(this, intervalMillis);
    }

    public void stop(){
        Logger2.info("RetryHandler", "stop RetryHandler");
        running = false;

        HandlerUtils.cancel(this);
    }

    @Override
    public void run() {
        if(! running) {
            return;
        }
        if(retryCount >= maxRetries){
            return;
        }
        retryCount ++;
        Logger2.info("RetryHandler", "retryTimes: " + retryCount);

        if(onRetry(retryCount)){
            return;
        }

        // running is checked again because onRetry may have called stop. Without this check, a
        // stopped handler would be posted once more.
        if(running){
            HandlerUtils.postDelayedTask(this, intervalMillis);
        }

    }

    /**
     * 重试执行的职责，由子类具体实现
     * @param retries 当前为第几次重试
     * @return true 表示停止重试，false 表示继续重试
     */
    protected abstract boolean onRetry(int retries);
}
