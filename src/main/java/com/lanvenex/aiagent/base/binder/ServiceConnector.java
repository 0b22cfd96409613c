package com.lanvenex.aiagent.base.binder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.lanvenex.aiagent.base.log.Logger2;

/**
 * A service connection that binds with an intent and binds again after the service goes away:
 * at most maxRetries times in a row, retryDelayMillis apart, and at most maxRebinds times within
 * rebindWindowMillis. Subclasses hear each retry (onRetry) and the final unbind (onUnbound).
 */
public abstract class ServiceConnector implements ServiceConnection {
    private final String tag;
    private final Context context;
    private final int maxRetries;
    private final int maxRebinds;
    private final long rebindWindowMillis;
    private final long retryDelayMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Intent intent;
    private int flags;
    private boolean bound;
    private boolean connected;
    private int retryCount;
    private int rebindCount;
    private long windowStart;

    protected ServiceConnector(String tag, Context context, int maxRetries, int maxRebinds,
                               long rebindWindowMillis, long retryDelayMillis) {
        this.tag = tag;
        this.context = context;
        this.maxRetries = maxRetries;
        this.maxRebinds = maxRebinds;
        this.rebindWindowMillis = rebindWindowMillis;
        this.retryDelayMillis = retryDelayMillis;
    }

    public void connect(Intent intent, int flags) {
        this.intent = intent;
        this.flags = flags;
        bind();
    }

    private void bind() {
        try {
            bound = context.bindService(intent, this, flags);
        } catch (Exception e) {
            Logger2.error(tag, "bindService error: " + e);
            bound = false;
        }
        Logger2.info(tag, "bindService " + intent + " bound=" + bound);
        if (!bound) {
            scheduleRetry();
        }
    }

    private void scheduleRetry() {
        if (retryCount >= maxRetries) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - windowStart > rebindWindowMillis) {
            windowStart = now;
            rebindCount = 0;
        }
        if (rebindCount >= maxRebinds) {
            return;
        }
        final int index = ++retryCount;
        rebindCount++;
        handler.postDelayed(() -> {
            onRetry(index);
            unbindQuietly();
            bind();
        }, retryDelayMillis);
    }

    public void disconnect() {
        handler.removeCallbacksAndMessages(null);
        unbindQuietly();
        connected = false;
        retryCount = 0;
        onUnbound();
    }

    private void unbindQuietly() {
        if (bound) {
            bound = false;
            try {
                context.unbindService(this);
            } catch (Exception e) {
                Logger2.error(tag, "unbindService error: " + e);
            }
        }
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger2.info(tag, "onServiceConnected " + name);
        connected = true;
        retryCount = 0;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger2.info(tag, "onServiceDisconnected " + name);
        connected = false;
        scheduleRetry();
    }

    public abstract void onUnbound();

    public abstract void onRetry(int index);
}
