/*
 * Callbacks a gesture view raises for taps and for left, right and horizontal scrolls;
 * GesturePanel implements them and passes each scroll delta on to its seek, volume and brightness
 * handling.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.business;

public interface GestureListener {
    void onLeftScrollStart();

    void onDoubleTap();

    void onHorizontalScroll(float deltaValue);

    void onRightScrollStart();

    void onLeftScrollEnd(float delta);

    void onHorizontalScrollEnd(float delta);

    void onRightScrollEnd(float delta);

    void onPlayPauseToggle();

    void onRightScroll(float delta);

    void onLeftScroll(float delta);

}
