/*
 * Plays a sequence of view animation resources one after another on one view. Each node holds a
 * resource id and its own listener. When a node's animation ends, its listener runs and then the
 * inherited successor, if any, plays.
 */
package com.lanvenex.aiagent.base.ui.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.ui.animation.chain.AnimationCallbackListener;
import com.lanvenex.aiagent.base.ui.animation.chain.ChainAnimation;

/**
 * view动画的链式调用者
 */
public class ViewAnimationChain extends ChainAnimation {

    private View view;
    private int animationResId;

    /**
     * 创建不带回调的view动画链。
     * @param view 设置动画的view，动画链中所有的动画都会设置到这个view上。
     * @param animationResId 动画id。
     * @return view动画链
     */
    public static ViewAnimationChain create(View view, int animationResId) {
        return new ViewAnimationChain(null, view, animationResId, null);
    }

    /**
     * 创建带回调的view动画链。
     * @param view 设置动画的view，动画链中所有的动画都会设置到这个view上。
     * @param animationResId 动画id。
     * @param listener 回调，可以监听到animation的开始，重复和结束。
     * @return  view动画链
     */
    public static ViewAnimationChain createWithListener(View view, int animationResId, AnimationCallbackListener listener) {
        return new ViewAnimationChain(null, view, animationResId, listener);
    }

    /**
     * 构造view动画链
     * @param predecessor 前置动画对象。
     * @param animationResId 本节点对应的动画资源id
     * @param listener 本节点回调接口
     */
    private ViewAnimationChain(ViewAnimationChain predecessor, View view, int animationResId, AnimationCallbackListener listener) {
        super(predecessor, null, listener);
        this.view = view;
        this.animationResId = animationResId;
    }

    /**
     * 播放动画
     */
    @Override
    public void play() {
        // A resource id of 0 stops here, so no animation plays and any successor is never reached.
        if (animationResId == 0) {
            Logger2.info("AnimationChain", "mAnimationResId is 0");
            return;
        }
        Logger2.info("AnimationChain", "play mAnimationResId=" + animationResId);
        // Clearing first drops the view's previous animation before the new one is attached.
        view.clearAnimation();
        // The Animation is loaded anew on each play, so a node can be replayed; loadAnimation
        // throws for an id that is not an animation resource.
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), animationResId);
        view.setAnimation(animation);

        // 设置播放的序列的回调
        animation.setAnimationListener(new AnimationCallbackListener() {
            @Override
            public void handleStart() {
                Logger2.info("AnimationChain", "mAnimationResId=" + animationResId + " onAnimationStart");
                // Callbacks are posted to the view's queue, so the listener and the next play()
                // run after the animation framework's callback has returned.
                view.post(new Runnable() {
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
                Logger2.info("AnimationChain", "mAnimationResId=" + animationResId + " onAnimationEnd");
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.handleEnd();
                        }
                        // If the resource repeats without end, this callback never comes and the
                        // chain stops at this node.
                        if (successor != null) {
                            successor.play();
                        }
                    }
                });
            }

            @Override
            public void handleRepeat() {
                Logger2.info("AnimationChain", "mAnimationResId=" + animationResId + " onAnimationRepeat");
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.handleRepeat();
                        }
                    }
                });
            }
        });
        // setAnimation above only attaches the animation; startAnimation starts it now.
        view.startAnimation(animation);
    }
}
