/*
 * Reads current and maximum volume and brightness, and sets each from a float value.
 */
package com.tencent.qqliveaudiobox.carfeature;

public interface CarPlaybackControl {
    int getMaxVolume();

    int getVolume();

    void setVolume(float volume);

    int getCurrentBrightness();

    int getMaxBrightness();

    void setBrightness(float brightness);
}
