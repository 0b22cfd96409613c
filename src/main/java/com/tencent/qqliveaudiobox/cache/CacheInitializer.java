/*
 * Sets up the key-value layer once by handing KvProxyHolder an MMKV-backed store, Gson-based JSON
 * conversion and a context for running tasks later or off the current thread. init must run before
 * anything reads KvProxyHolder settings.
 */
package com.tencent.qqliveaudiobox.cache;

import com.google.gson.Gson;
import com.tencent.qqlive.modules.baseinjector.proxy.ProxyContext;
import com.tencent.qqlive.modules.baseinjector.proxy.ProxyState;
import com.tencent.qqliveaudiobox.basicapi.tick.Ticker;
import com.tencent.qqliveaudiobox.basicapi.tick.TickListener;
import com.tencent.qqliveaudiobox.basicapi.tick.TickerFactory;
import com.tencent.qqliveaudiobox.kv.KvProxyHolder;
import com.tencent.qqliveaudiobox.kvimpl.MmkvKvStore;

import java.util.concurrent.TimeUnit;

/**
 * 初始化缓存相关依赖
 */
public class CacheInitializer {
    public static void init() {
        KvProxyHolder.init(new MmkvKvStore(), new ProxyState() {
            @Override
            public String toJson(Object object) {
                // A new Gson instance is created for each conversion.
                return new Gson().toJson(object);
            }

            @Override
            public <T> T fromJson(String json, Class<T> clz) {
                return new Gson().fromJson(json, clz);
            }
        }, new ProxyContext() {
            @Override
            public void postDelayed(Runnable runnable, long delayMillis) {
                // Each delayed post creates its own scheduled ticker.
                Ticker ticker = TickerFactory.createScheduledTicker();
                ticker.addListener(new TickListener() {
                    @Override
                    public void onTick() {
                        // Stopping on the first tick makes this a one-shot delay even though the
                        // ticker is periodic.
                        ticker.stop();
                        runnable.run();
                    }
                });
                // The delay serves as both the initial delay and the period, so the first tick
                // fires after delayMillis.
                ticker.start(delayMillis, delayMillis, TimeUnit.MILLISECONDS);
            }

            @Override
            public void post(Runnable runnable) {
                // Runs once, off the caller's thread (KvStore.getAsync answers from here).
                new Thread(runnable, "kv-post").start();
            }
        });
    }
}
