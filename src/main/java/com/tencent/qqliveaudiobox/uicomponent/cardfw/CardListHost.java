/*
 * Contract a card list host implements, exposing visible item positions, visible size, item clicks
 * by original position and a voice-scope visibility flag.
 */
package com.tencent.qqliveaudiobox.uicomponent.cardfw;

public interface CardListHost {
    int getInnerFirstVisibleItemPosition();
    void setCurrentFirstVisibleItemPosition(int pos);
    int getInnerLastVisibleItemPosition();
    int getVisibleSize();
    boolean handleItemClick(int originPos);
    boolean isVoiceScopeVisibile();
}
