package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.business;

/**
 * Callbacks from the gesture view. GesturePanel passes its implementation to the view in
 * bindGestureView.
 */
public interface GestureListener {
    void onTap();

    void onDoubleTap();

    void onHorizontalScroll(float deltaValue);

    void onScrollEnd();

    void onLeftScrollEnd(float rightPercent);

    void onRightScrollStart(float rightPercent);

    void onLeftScrollStart(float rightPercent);

    void onPlayPauseToggle();

    void onScrollMove(float rightPercent);

    void onVolumeScroll(float rightPercent);

}
