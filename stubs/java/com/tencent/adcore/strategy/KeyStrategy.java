// Stand-in for the AdCore SDK's key strategy (outside code, not served): a key sequence that
// triggers a strategy action.
package com.tencent.adcore.strategy;

public class KeyStrategy {
    private final int[] keys;
    private final AdStrategyManager.Action action;

    public KeyStrategy(int[] keys, AdStrategyManager.Action action) {
        this.keys = keys;
        this.action = action;
    }

    public int[] getKeys() {
        return keys;
    }

    public AdStrategyManager.Action getAction() {
        return action;
    }
}
