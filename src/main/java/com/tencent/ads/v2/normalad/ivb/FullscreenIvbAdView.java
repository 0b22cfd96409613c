/*
 * Fullscreen variant of IvbAdView with a 30-second auto-hide delay and its own key handling. Keys
 * go to the base class first. Only keys it leaves unhandled are examined, and only while
 * windowMode is 0. Navigation, enter and play/pause keys go to the rich media view when it has
 * been pinged and no pause ad is on screen. When a pause ad is present, the key closes this ad
 * instead.
 */
package com.tencent.ads.v2.normalad.ivb;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.v2.normalad.pause.PauseAdView;

public class FullscreenIvbAdView extends IvbAdView implements FullscreenIvbAd {

    /**
     * Uses IvbAdView's simple name, so log lines from both classes share one tag.
     */
    private static final String TAG = IvbAdView.class.getSimpleName();

    public FullscreenIvbAdView(Context context, int adType) {
        super(context, adType);
    }

    @Override
    protected int getDelayMs() {
        return 30 * 1000;
    }

    @Override
    public boolean onCommandEvent(int command) {
        // Reports every command as unhandled.
        return false;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        if (event == null) {
            AdCoreLog.e(TAG, "ad received null key event");
            return false;
        }

        boolean isHandled = super.onKeyEvent(event);
        if (isHandled) {
            return isHandled;
        }

        if (this.windowMode != 0) {
            AdCoreLog.e(TAG, "ad received key event when is not fullscreen, mode["
                    + this.windowMode + "]adType[" + this.mAdType + "]");
            return false;
        }

        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                boolean isPauseAdViewExist = false;
                View rootView = getRootView();
                if (rootView != null) {
                    // Looks for a pause ad by searching the whole view tree for the id PauseAdView
                    // last assigned.
                    isPauseAdViewExist = rootView.findViewById(PauseAdView.lastViewId) != null;
                }

                if (this.isRichMediaPinged && !isPauseAdViewExist && mBaseMraidAdView != null) {
                    isHandled = mBaseMraidAdView.dispatchKeyEvent(event);
                }

                if (isPauseAdViewExist) {
                    close();
                }
                break;
        }

        AdCoreLog.d(TAG, "ad received keyevent mode[" + this.windowMode + "]adType[" + mAdType
                + "]keycode[" + keyCode + "]action[" + action + "]isHandled[" + isHandled
                + "]isPinged[" + isRichMediaPinged + "]");
        // False unless the base class or the rich media view consumed the key. Closing because of
        // a pause ad still returns false.
        return isHandled;
    }
}
