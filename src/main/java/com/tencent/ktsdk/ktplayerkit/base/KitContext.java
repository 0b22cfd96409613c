/*
 * Holds a process-wide Context in a singleton reached through a nested holder class.
 */
package com.tencent.ktsdk.ktplayerkit.base;

import android.content.Context;

public final class KitContext {
    // 新Kit化模块是否开启
    private final boolean enabled = false;

    public static final class Holder
    {
        private static final KitContext instance = new KitContext();
        public static KitContext getInstance() { return instance; }
    }

    /**
     * Public and mutable; it stays null until some caller assigns it.
     */
    public Context context;

    public static KitContext getInstance() {
        return Holder.getInstance();
    }
}
