/*
 * Single-method callback interface; onExPosure takes no arguments and returns nothing.
 */
package com.tencent.qqliveaudiobox.uicomponent.exposure;

public interface ExposureListener {
    void onExPosure();
}
