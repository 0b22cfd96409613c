/*
 * Callbacks for start and stop, plus a hook that receives an AudioAttributes.Builder to adjust.
 */
package com.tencent.qqliveaudiobox.player.proxy;

import android.media.AudioAttributes;

public interface PlayerProxyListener {
    void onStart();

    void onStop();

    void configureAttributes(AudioAttributes.Builder customBuilder);
}
