/*
 * Base class for tick receivers: onTick is required, and onStop does nothing by default.
 */
package com.tencent.qqliveaudiobox.basicapi.tick;

public abstract class TickListener {
    public abstract void onTick();

    public void onStop() {
    }
}
