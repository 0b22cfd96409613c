/*
 * Receives watch-history cards with a return code and a message; the list is null unless the code
 * is 0.
 */
package com.tencent.qqliveaudiobox.home.model;

import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;

import java.util.ArrayList;

public interface WatchRecordCallback {
    void onWatchRecord(int retCode, String errMsg, ArrayList<ItemData> itemList);
}
