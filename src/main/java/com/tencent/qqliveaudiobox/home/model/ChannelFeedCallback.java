/*
 * Receives a channel feed result: a return code, an error message, the converted item cards and
 * the next page context.
 */
package com.tencent.qqliveaudiobox.home.model;

import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;

import java.util.ArrayList;

public interface ChannelFeedCallback {
    void onChannelFeed(int retCode, String errMsg, ArrayList<ItemData> itemList, String hasNext);
}
