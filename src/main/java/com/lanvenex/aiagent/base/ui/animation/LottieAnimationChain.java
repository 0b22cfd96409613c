/*
 * Plays a sequence of Lottie assets one after another on a single LottieView. create builds the
 * head node. Each next call makes a node that reuses the head's view, stores it as the current
 * node's successor and returns it, so a chain is written as one expression. play() on a node loads
 * and starts its asset; when that asset ends, the node's listener runs and then the successor's
 * play(). Calling next twice on one node replaces the first successor.
 */
package com.lanvenex.aiagent.base.ui.animation;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.ui.animation.chain.AnimationCallbackListener;
import com.lanvenex.aiagent.base.ui.animation.chain.ChainAnimation;

public class LottieAnimationChain extends ChainAnimation {
    private LottieView lottieView;
    private String assetName;
    private boolean loop;

    public static LottieAnimationChain create(LottieView lottie, String assetZip) {
        return createInternal(lottie, assetZip, false, null);
    }

    public static LottieAnimationChain createWithListener(LottieView lottie, String assetZip, AnimationCallbackListener listener) {
        return createInternal(lottie, assetZip, false, listener);
    }

    public static LottieAnimationChain createLooping(LottieView lottieView, String assetName, boolean loop) {
        return createInternal(lottieView, assetName, loop, null);
    }

    public static LottieAnimationChain createInternal(LottieView lottieView, String assetName, boolean loop, AnimationCallbackListener listener) {
        return new LottieAnimationChain(null, lottieView, assetName, loop, listener);
    }

    /**
     * Loads each asset into a throwaway LottieView with caching on, so a later play of the same
     * name can reuse the cached composition.
     */
    public static void preload(Context context, String[] assets) {
        if (context == null || assets == null || assets.length <= 0) {
            return;
        }
        for (String asset : assets) {
            Logger2.info("LottieChain", "preload lottie: " + asset);
            new LottieView(context)
                    .setAnimationWithCache(asset, 2);
        }
    }

    /**
     * 构造当前节点。
     *
     * @param predecessor 前置动画对象。
     * @param lottieView  Lottie实例
     * @param assetName   本节点lottie对应的动画资源名
     * @param loop        是否循环播放
     * @param listener    本节点回调接口
     */
    private LottieAnimationChain(LottieAnimationChain predecessor, LottieView lottieView, String assetName, boolean loop, AnimationCallbackListener listener) {
        super(predecessor, null, listener);
        this.lottieView = lottieView;
        this.assetName = assetName;
        this.loop = loop;
    }

    @Override
    public void play() {
        // An empty name stops the chain here: nothing plays and the successor is never reached.
        if (TextUtils.isEmpty(assetName)) {
            Logger2.info("LottieChain", "mAssetName is null");
            return;
        }
        Logger2.info("LottieChain", "play mAssetName=" + assetName);
        // Without this, an earlier node's end callback would also fire for this asset and restart
        // its successor.
        lottieView.cancelAnimation();
        lottieView.removeAllAnimatorListeners();

        lottieView.setAnimationWithCache(assetName, 1);
        // With loop true the animation repeats without ending, so handleEnd is not reached and the
        // chain stays on this node.
        lottieView.loop(loop);
        lottieView.addAnimatorListener(new AnimationCallbackListener() {
            @Override
            public void handleStart() {
                Logger2.debug("LottieChain", "mAssetName=" + assetName + " onAnimationStart");
                // Callbacks are posted to the view's queue, so the node's listener and the next
                // play() run after Lottie's own listener dispatch has returned.
                lottieView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.handleStart();
                        }
                    }
                });
            }

            @Override
            public void handleEnd() {
                Logger2.debug("LottieChain", "mAssetName=" + assetName + " onAnimationEnd");
                lottieView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.handleEnd();
                        }
                        if (successor != null) {
                            successor.play();
                        }
                    }
                });
            }

            @Override
            public void handleRepeat() {
                Logger2.debug("LottieChain", "mAssetName=" + assetName + " onAnimationRepeat");
                lottieView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.handleRepeat();
                        }
                    }
                });
            }
        });
        lottieView.playAnimation();
    }

    public LottieAnimationChain next(String assetName, boolean loop) {
        return nextWithListener(assetName, loop, null);
    }

    public LottieAnimationChain nextWithListener(String assetName, boolean loop, AnimationCallbackListener listener) {
        // The new node keeps this node's view; only the asset, loop flag and listener differ.
        LottieAnimationChain chain = new LottieAnimationChain(this, lottieView, assetName, loop, listener);
        successor = chain;
        return chain;
    }
}
