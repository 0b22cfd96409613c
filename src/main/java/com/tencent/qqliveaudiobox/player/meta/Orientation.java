/*
 * Pairs landscape and portrait with integer codes 0 and 1, kept in a private field.
 */
package com.tencent.qqliveaudiobox.player.meta;

/**
 * 横竖屏模式
 *
 */
public enum Orientation {
    LANDSCAPE(0), PORTRAIT(1);

    private int value;

    Orientation(int value) {
        this.value = value;
    }
}
