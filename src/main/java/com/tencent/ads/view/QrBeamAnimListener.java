/*
 * Moves the QR scan beam on each animator frame, using the offset that runs from 0 to the scaled
 * container height. For animation type STATE_1 it sets the beam view's top margin and requests
 * layout; for STATE_2 it rebuilds the owner's shared matrix and applies it to the beam image;
 * other types change nothing.
 */
package com.tencent.ads.view;

import android.animation.ValueAnimator;
import android.widget.FrameLayout.LayoutParams;

class QrBeamAnimListener implements ValueAnimator.AnimatorUpdateListener {
    final AdLegacyQrCodeView owner;
    final float scaleFactor;
    QrBeamAnimListener(AdLegacyQrCodeView view, float scale) {
        owner = view;
        scaleFactor = scale;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        int offset = (Integer) animator.getAnimatedValue();
        // The type is read on each frame from the owner, so it follows any later change to
        // animType.
        if (owner.animType == AdLegacyQrCodeView.STATE_1) {
            if (owner.scanBeamView.getLayoutParams()
                    != null
                    && owner.scanBeamView.getLayoutParams()
                    instanceof
                    LayoutParams) {
                LayoutParams params = (LayoutParams) owner.scanBeamView.getLayoutParams();
                params.topMargin = offset;
                owner.scanBeamView.requestLayout();
            }

        } else if (owner.animType == AdLegacyQrCodeView.STATE_2) {
            if (owner.beamMatrix != null) {
                owner.beamMatrix.reset();
                //offset
                owner.beamMatrix.postTranslate(0, offset);

                // Scaling after the translation leaves the vertical offset as is, since the y
                // factor is 1; a parent 540 pixels tall gives a factor of 0.5, halving the beam's
                // drawn width.
                owner.beamMatrix.postScale(scaleFactor, 1.0f);

                //apply
                owner.scanBeamView.setImageMatrix(owner.beamMatrix);
                owner.scanBeamView.invalidate();
            }
        }
    }
}
