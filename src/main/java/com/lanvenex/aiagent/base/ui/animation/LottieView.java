/*
 * LottieAnimationView subclass that records its animator listeners so they can be removed one by
 * one. It sets an animation with optional composition caching and falls back to plain calls when
 * the Lottie runtime lacks a method.
 */
package com.lanvenex.aiagent.base.ui.animation;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.List;

public class LottieView extends LottieAnimationView {

    public LottieView(Context context) {
        super(context);
    }

    public LottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Records the listeners passed to addAnimatorListener, so they can be removed one by one.
     */
    private List<Animator.AnimatorListener> listeners = new ArrayList<>();

    @Override
    public void addAnimatorListener(Animator.AnimatorListener listener) {
        // Only listeners added through this method are recorded for the fallback removal.
        listeners.add(listener);
        super.addAnimatorListener(listener);
    }

    @Override
    public void removeAllAnimatorListeners() {
        try {
            super.removeAllAnimatorListeners();
        } catch (NoSuchMethodError exception) {
            for (Animator.AnimatorListener listener : listeners) {
                super.removeAnimatorListener(listener);
            }
        }
        listeners.clear();
    }

    public void setAnimationWithCache(String assetName, int cache) {
        try {
            // Modes 1 and 2 turn composition caching on, while 0 or any other value turns it off,
            // so 2 behaves the same as 1.
            switch (cache) {
                case 0:
                    setCacheComposition(false);
                    setAnimation(assetName);
                    break;
                case 1:
                    setCacheComposition(true);
                    setAnimation(assetName);
                    break;
                case 2:
                    setCacheComposition(true);
                    setAnimation(assetName);
                    break;
                default:
                    setCacheComposition(false);
                    setAnimation(assetName);
            }
        } catch (NoClassDefFoundError | NoSuchFieldError | NoSuchMethodError error) {
            setAnimation(assetName);
        }
    }
}
