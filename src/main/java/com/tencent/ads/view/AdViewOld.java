package com.tencent.ads.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The ad view of the SDK's first generation, which AdView falls back to for ad types its config
 * does not give to the player ads (v2). Only the types the player ads share with it are here.
 */
public class AdViewOld extends FrameLayout {

    /** What kind of video ad is playing. */
    public enum SubType {
        normal, trueview, sponsored
    }

    /** Why an ad was skipped. */
    public enum SkipCause {
        USER_SKIP, USER_RETURN, REQUEST_TIMEOUT, APP_CLOSE, PLAY_FAILED, PLAY_STUCK, FORCE_SKIP, OTHER_REASON
    }

    public AdViewOld(Context context) {
        super(context);
    }

    /** Closes the debug panel (secret screen) shown over this view. */
    public void hideSecretScreen() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof DebugPanelView) {
                ((DebugPanelView) getChildAt(i)).unregisterLogListener();
                removeViewAt(i);
            }
        }
    }
}
