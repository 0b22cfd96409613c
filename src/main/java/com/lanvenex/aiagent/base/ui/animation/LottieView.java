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
     * Records the listeners passed to a, so they can be handed to o one by one.
     */
    private List<Animator.AnimatorListener> listeners = new ArrayList<>();

    @Override
    public void a(Animator.AnimatorListener listener) {
        listeners.add(listener);
        super.a(listener);
    }

    @Override
    public void n() {
        try {
            super.n();
        } catch (NoSuchMethodError exception) {
            for (Animator.AnimatorListener listener : listeners) {
                super.o(listener);
            }
        }
        listeners.clear();
    }

    public void setAnimationWithCache(String assetName, int cache) {
        try {
            switch (cache) {
                case 0:
                    setAnimation(assetName, CacheStrategy.None);
                    break;
                case 1:
                    setAnimation(assetName, CacheStrategy.Weak);
                    break;
                case 2:
                    setAnimation(assetName, CacheStrategy.Strong);
                    break;
                default:
                    setAnimation(assetName, CacheStrategy.None);
            }
        } catch (NoClassDefFoundError | NoSuchFieldError | NoSuchMethodError error) {
            setAnimation(assetName);
        }
    }
}
