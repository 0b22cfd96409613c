package com.tencent.ads.view;

import android.view.MotionEvent;
import android.view.View;

/** Dims the highlighted skip text while it is pressed; the click itself still goes through. */
class SkipTouchListener implements View.OnTouchListener {
    final CountDownView countDownView;

    SkipTouchListener(CountDownView countDownView) {
        this.countDownView = countDownView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            v.setAlpha(0.6f);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            v.setAlpha(1f);
        }
        return false;
    }
}
