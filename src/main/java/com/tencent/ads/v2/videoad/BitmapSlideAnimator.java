/*
 * Runs as a posted task that, given a non-null bitmap, puts it into the holder's slide image view,
 * attaches that view using the holder's layout params and starts a looping vertical translation on
 * it. The animation's duration comes from the shared service config.
 */
package com.tencent.ads.v2.videoad;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.ads.service.AdServiceConfig;

class BitmapSlideAnimator implements Runnable {
    final AdSlideHolder slideHolder;
    final Bitmap bitmap;

    BitmapSlideAnimator(AdSlideHolder adSlideHolder, Bitmap bitmap) {
        this.slideHolder = adSlideHolder;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // With a null bitmap nothing is attached or animated.
        if (this.bitmap != null) {
            this.slideHolder.imageHolder.slideImageView.setImageBitmap(this.bitmap);
            AdImageHolder adImageHolder = this.slideHolder.imageHolder;
            AdImageHolder.addChildView(adImageHolder, adImageHolder.slideImageView, this.slideHolder.layoutParams);
            AdImageHolder adImageHolder2 = this.slideHolder.imageHolder;
            adImageHolder2.addView(adImageHolder2.slideImageView, this.slideHolder.layoutParams);
            // Endlessly slides the image down and back
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.slideHolder.imageHolder.slideImageView, "translationY", 0.0f, AdCoreUtils.getValueRelativeTo1080P(this.slideHolder.imageHolder.context, 480));
            ofFloat.setDuration(AdServiceConfig.getInstance().getAnimationDuration());
            // A repeat count of -1 is ValueAnimator.INFINITE, and repeat mode 1 is RESTART, so
            // each cycle starts again from translation 0.
            ofFloat.setRepeatCount(-1);
            ofFloat.setRepeatMode(1);
            ofFloat.start();
        }
    }
}
