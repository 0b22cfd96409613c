/*
 * Reads the current and maximum audio level, and sets a level from a float.
 */
package com.tencent.qqliveaudiobox.carfeature;

public interface CarAudioControl {
    int getLevel();

    int getMaxLevel();

    void setLevel(float level, boolean enableNotify);
}
