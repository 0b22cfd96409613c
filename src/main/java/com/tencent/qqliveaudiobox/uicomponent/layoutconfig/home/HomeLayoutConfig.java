/*
 * Contract for card sizing in pixels: card height, card width and grid column count.
 */
package com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home;

public interface HomeLayoutConfig {
    int getHeight();

    int getWidth();

    int getColumnCount();

}
