package com.lanvenex.aiagent.base.ui.animation.chain;

/**
 * One step of a chain of animations: each step plays its successor when it ends, and
 * playFromRoot plays the chain from its first step.
 */
public abstract class ChainAnimation {
    protected final ChainAnimation predecessor;
    protected final Object tag;
    protected final AnimationCallbackListener listener;
    protected ChainAnimation successor;

    protected ChainAnimation(ChainAnimation predecessor, Object tag, AnimationCallbackListener listener) {
        this.predecessor = predecessor;
        this.tag = tag;
        this.listener = listener;
    }

    public abstract void play();

    public void playFromRoot() {
        ChainAnimation root = this;
        while (root.predecessor != null) {
            root = root.predecessor;
        }
        root.play();
    }
}
